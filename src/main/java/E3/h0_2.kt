package E3

import android.os.Bundle
import app.dispatch2.CallbackDispatcher

/** A queued event of app [appId]: when the worker runs it, the measurement of [dispatcher]'s client records it. */
class h0_2(private val dispatcher: CallbackDispatcher, private val appId: String?, private val name: String?, private val params: Bundle?) : Runnable {
    override fun run() {
        val measurement = (dispatcher.target as? F1_2)?.C ?: return
        measurement.z.E.e("Logging event", appId, name, params)
    }
}
