/*
 * Handles a click whose argument must be a View, taking the context from it: mode 0 opens the
 * browser launcher with a message resolved from two string resources, and any other mode opens the
 * module activity named by title.
 */
package app.login.otp

import android.view.View
import app.util.UiHelper
import app.browser.BrowserLauncher
import com.pelnelio.scm.R
import kotlin.jvm.internal.Lambda
import app.util4.StringResolver

class LinkClickListener(val title: String, val mode: Int) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(data: Any?) {
        // Any argument that is not a View throws ClassCastException here, whatever the mode.
        val arg = data as View
        when (mode) {

            0 -> {
                val context = arg.getContext()
                BrowserLauncher.start(
                    context,
                    0,
                    StringResolver.resolve(R.string.msgMobileOtpError, R.string.msgSCM),
                    "",
                    ""
                )
            }
            else -> {
                val context = arg.getContext()
                UiHelper.startModuleActivity(context, title, null)
            }
        }
    }
}
