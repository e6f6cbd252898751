/*
 * Kind 0 is acceptance: with a connection and the switch on, it saves the accepted flag and opens
 * login; otherwise it shows the retry action or an alert. Kinds 1 and 3 open wireless settings and
 * reload the terms, kinds 2 and 4 only reload, and any other kind calls
 * FormDataUtils.openAppStore.
 */
package app.main

import android.content.Intent
import android.provider.Settings
import android.view.View
import app.json.JsonWritable
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SupportLinks
import app.util.UiHelper
import app.views.ViewFinder
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.ActTermsAndCondition

// Click handler shared by the terms screen; kind selects the action performed.
class TermsClickListener(
    private val activity: ActTermsAndCondition,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Connectivity is read once so the two checks below never disagree; when offline,
                // the click ends after showing the action.
                val isConnected = AppUtils.isConnected(activity)
                if (!isConnected) {
                    // Its retry loads the terms again.
                    activity.showAction(JsonWritable { activity.loadTerms() })
                }
                if (isConnected) {
                    if ((activity.binding!!.switchButton as SCMSwitchButton).isChecked) {
                        ViewFinder.saveFlag((true), "term_and_condition_accepted_new")
                        val lIntent = Intent(activity, LoginActivity::class.java)
                        // The email the terms screen was started with is forwarded to login.
                        // finish then removes the terms screen, so Back from login does not return
                        // to it.
                        lIntent.putExtra(
                            "email",
                            activity.intent.getStringExtra("email")
                        )
                        activity.startActivity(lIntent)
                        activity.finish()
                    } else {
                        // showAlertDialog takes (message, activity, title): the terms prompt is the
                        // message and "Information" the title.
                        UiHelper.showAlertDialog(
                            activity.getFormattedString(R.string.ML_TermsCondition_Alert_MeunOpen, R.string.ML_TermsCondition_Alert_MeunOpen_two),
                            activity, activity.getFormattedString(R.string.ML_ALERT_Information, R.string.ML_ALERT_Okay)
                        )
                    }
                }

            }
            1 -> {
                val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                // launch does not wait for settings to close, so loadTerms runs straight away
                // rather than after the user returns.
                activity.settingsLauncher.launch(intent)

                activity.loadTerms()
            }
            2 -> {
                activity.loadTerms()
            }
            3 -> {
                val i = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                activity.settingsLauncher.launch(i)
                activity.loadTerms()
            }
            4 -> {
                activity.loadTerms()
            }
            else -> {
                FormDataUtils.openAppStore(activity)
            }
        }
    }
}
