/*
 * Builds a helper for OutageFragment3 chosen by mode. Mode 0 gives an OutageHandler on the main
 * looper; any other mode gives a MultiTextWatcher bound to the fragment.
 */
package outage.view

import android.os.Looper
import app.callbacks.MultiTextWatcher

class OutageFactoryLambda(
    private val fragment: OutageFragment3,
    private val mode: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (mode) {
            0 -> OutageHandler(fragment, Looper.getMainLooper())
            else -> {
                MultiTextWatcher(fragment, 6)
            }
        }
    }
}
