/*
 * Routes an internal URL by its last path segment, lowercased with the root locale so that
 * matching ignores the device language. "help" starts the CONTACT_SUPPORT module with no extras,
 * but only when a context is present. "privacypolicy" opens ControllerFactory's browser with a
 * resolved label and always reports the URL as handled. Any other segment, and "help" without a
 * context, returns false.
 */
package app.util

import com.pelnelio.scm.R

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.util4.StringResolver
import app.util.helpers.ControllerFactory
import java.util.Locale

object UrlHandler {
    fun handleInternalUrl(c: Context?, url: String): Boolean {
        val uri = Uri.parse(url)
        val seg = AppUtils.orEmpty(uri.lastPathSegment).lowercase(Locale.ROOT)

        var action: Pair<String, Bundle?>? = null
        when (seg) {
            "help" -> action = Pair("CONTACT_SUPPORT", null)
            "privacypolicy" -> {
                action = null
                c?.let { ctx ->
                    val how = StringResolver.getLabel(
                        R.string.app_need_help_contact_group_lbl_call_support,
                        R.string.app_need_help_contact_group_lbl_chat_with_us
                    )
                    ControllerFactory.openUbBrowser(ctx, 3, how, "", "")
                }

                return true // Handled here, with or without a context
            }
        }

        if (action != null && c != null) {
            UiHelper.startModuleActivity(c, action.first, action.second)
            return true
        }

        return false
    }
}
