/*
 * Click handler for splash actions: kind 0 finishes the splash activity, and any other kind
 * requests the three startup tags again in the order shown.
 */
package app.main

import android.view.View
import com.pelnelio.scm.module.splash.view.SplashActivity

class SplashClickListener(
    private val activity: SplashActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            else -> {
                activity.fetchForTag("GET_UTILITY_INFO")
                activity.fetchForTag("GET_METRIC_SYSTEM_SETTING")
                activity.fetchForTag("GET_CONFIG_GET_FEATURES")
            }
        }
    }
}
