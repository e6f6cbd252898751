/*
 * Passkey listener bound to the dashboard activity: a true result shows the loading dialog, false
 * dismisses the progress dialog, and failures are ignored.
 */
package app.dashboard2

import android.app.Activity
import webauthn.PasskeyListener

class DashboardCallback(private val activity: com.pelnelio.scm.module.dashboard.view.DashboardActivity) :
    PasskeyListener {
    override fun getActivity(): Activity {
        return activity
    }

    override fun onResult(state: Boolean) {
        if (state) {
            datautil.AppUtils.showLoadingDialog(activity)
        } else {
            activity.dismissProgressDialog()
        }
    }

    override fun onFailure(error: Exception) {
    }
}
