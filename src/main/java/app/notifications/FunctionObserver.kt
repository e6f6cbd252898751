/*
 * Adapts a one-argument function into a LiveData Observer: each onChanged passes the value to that
 * function, and equality and hashing both follow the function.
 */
package app.notifications

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val kind: Int, private val function: Function1<*, Unit>) :
    Observer<Any?>,
    FunctionAdapter {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // The handlers take (Any) or (Any?): each is given the value its LiveData holds.
        (function as Function1<Any?, Unit>)(value)
    }

    /**
     * Any other Observer that is also a FunctionAdapter matches when its delegate equals this one,
     * so two wrappers around the same function compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other !is Observer<*> -> false
            other !is FunctionAdapter -> false
            else -> {
                getFunctionDelegate() == other.getFunctionDelegate()
            }
        }
    }

    override fun getFunctionDelegate() = function

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
