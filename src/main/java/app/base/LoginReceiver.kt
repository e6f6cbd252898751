package app.base

import app.result.EventObserver
import app.result.SCMEvent
import com.pelnelio.scm.application.GlobalAccess

/** App event 14 (a request was refused with code 106, the session is over): back to log-in. */
class LoginReceiver(private val activity: BaseActivity) : EventObserver() {
    override fun onEvent(subjectData: SCMEvent) {
        GlobalAccess.instance.onSessionExpired(activity, false)
    }
}
