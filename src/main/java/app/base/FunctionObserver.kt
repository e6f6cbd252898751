/*
 * Adapts a one-argument function into a LiveData Observer, passing each changed value straight to
 * it.
 */
package app.base

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(val kind: Int, val function: Function1<Any?, Unit>) : Observer<Any?>,
    FunctionAdapter {

    override fun onChanged(p0: Any?) {
        function(p0)
    }

    /**
     * Two adapters are equal when they wrap the same function, and hashCode agrees, so observers
     * built around one function compare as the same observer.
     */
    override fun equals(p0: Any?): Boolean {
        return p0 is Observer<*> && p0 is FunctionAdapter && function == (p0 as FunctionAdapter).getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
