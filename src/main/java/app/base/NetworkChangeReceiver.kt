package app.base

import app.result.EventObserver
import app.result.SCMEvent
import app.util4.StringResolver

/** App event 0 (network state changed): a lost connection shows the activity's no-connection dialog. */
class NetworkChangeReceiver(private val activity: BaseActivity) : EventObserver() {
    override fun onEvent(subjectData: SCMEvent) {
        val state = subjectData.data as? StringResolver ?: return
        if (!state.isValidated && activity.supportFragmentManager.findFragmentByTag("NoConnectionDialogFragment") == null) {
            activity.showAction(null)
        }
    }
}
