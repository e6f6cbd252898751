package app.base

import app.result.EventObserver
import app.result.SCMEvent

/** App event 3 (a signed-in screen came to the front): shows the maintenance dialog while one runs. */
class ResumeReceiver(private val activity: BaseActivity) : EventObserver() {
    override fun onEvent(subjectData: SCMEvent) {
        BaseActivity.showMaintenanceDialog(activity)
    }
}
