/*
 * Click handler for dashboard views whose behaviour is picked by kind: 0 opens screen 6, 1 starts
 * biometric sign-in, and any other value opens the app store.
 */
package app.dashboard2

import androidx.biometric.BiometricManager
import app.util.FormDataUtils
import app.util.UiHelper
import com.pelnelio.scm.application.GlobalAccess
import dialogs.DialogActions
import com.pelnelio.scm.R

class DashboardClickListener(
    private val activity: com.pelnelio.scm.module.dashboard.view.DashboardActivity,
    private val kind: Int
) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View?) {
        if (kind == 0) {
            UiHelper.openScreen(6, activity, false)
        } else if (kind == 1) {
            val applicationContext = GlobalAccess.appContext!!.applicationContext
            // The status comes from the app-wide context, and a null GlobalAccess.appContext
            // throws here; statuses other than the two handled below, such as no hardware, do
            // nothing.
            val status = BiometricManager.from(applicationContext).canAuthenticate()
            if (status == BiometricManager.BIOMETRIC_SUCCESS) {
                activity.showFingerprintPrompt()
            } else if (status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                UiHelper.showAlertDialog(activity.getFormattedString(R.string.checked_change_title, R.string.dashboard_register_banner_title_default), activity,
                    positiveListener = DialogActions(2))
            }
        } else {
            FormDataUtils.openAppStore(activity)
        }
    }
}
