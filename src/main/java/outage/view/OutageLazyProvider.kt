/*
 * Builds the object a lazy property needs: code 0 gives a main-looper OutageHandler2, and any
 * other code gives a MultiTextWatcher.
 */
package outage.view

import android.os.Looper
import app.callbacks.MultiTextWatcher

class OutageLazyProvider(private val fragment: OutageFragment2, private val type: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (type) {
            0 -> {
                OutageHandler2(fragment, Looper.getMainLooper())
            }
            else -> {
                MultiTextWatcher(fragment, 5)
            }
        }
    }
}
