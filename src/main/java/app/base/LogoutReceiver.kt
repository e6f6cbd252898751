package app.base

import app.result.EventObserver
import app.result.SCMEvent
import com.pelnelio.scm.application.GlobalAccess

/** App event 20 (a signed-in request was refused with 401/403): the session ends. */
class LogoutReceiver(private val activity: BaseActivity) : EventObserver() {
    override fun onEvent(subjectData: SCMEvent) {
        GlobalAccess.instance.onSessionExpired(activity, true)
    }
}
