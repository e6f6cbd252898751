/*
 * Builds one of three search helpers for the fragment by kind: 0 gives a countdown timer, 1 a
 * main-thread search handler, and any other value a text watcher.
 */
package outage.view

import app.callbacks.MultiTextWatcher
import app.login.otp.OtpCountDownTimer
import android.os.Looper

class SearchComponentFactory (val fragment: OutageFragment, val kind: Int): () -> Any {
    override fun invoke(): Any = when(this.kind) { 0 -> OtpCountDownTimer(this.fragment)
        1 -> SearchHandler(this.fragment, Looper.getMainLooper())
        else -> MultiTextWatcher (this.fragment, 4)
    }
}
