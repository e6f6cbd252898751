/*
 * Opens one of three help destinations from the login screen, chosen by the action code fixed at
 * construction. Action 0 and every code outside 0 to 3 build an SCMBrowserActivity intent with the
 * same extra keys. They differ only in the API type extra (3 versus 0), where the title comes
 * from, and the tracked screen name. Codes 1 to 3 all open the FAQ through UiHelper.
 */
package app.help

import android.content.Intent
import android.view.View
import com.pelnelio.scm.R
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import app.util4.StringResolver
import app.util.UiHelper
import app.binding2.BindingHolder

class LegalLinkClickListener constructor(
    private val binding: BindingHolder, private val activity: LoginActivity, private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // The title is read from the privacy policy link's visible text at click time, so
                // the browser heading matches what the user tapped.
                val title = binding.privacyPolicyLink.text.toString()
                val intent = Intent(activity, SCMBrowserActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("com.pelnelio.scm.KEY_URL_TYPE", 1)
                intent.putExtra("com.pelnelio.scm.KEY_API_TYPE", 3)
                intent.putExtra("com.pelnelio.scm.KEY_TITLE", title)
                intent.putExtra("com.pelnelio.scm.KEY_UB_MODULE_NAME", "")
                intent.putExtra("com.pelnelio.scm.KEY_UB_SubModule_Name", "")
                activity.startActivity(intent)
                // Tracking runs after startActivity and only labels the screen; the class name
                // value is left empty.
                activity.trackEvent(
                    classNameValue = "",
                    screenName = "Navigating to privacy policy"
                )
            }
            1, 2, 3 -> {
                UiHelper.openFaq(activity, binding.faqLink.text.toString())
            }
            else -> {
                // Unlike action 0, this title comes from string resources through StringResolver
                // rather than from a view.
                val title = StringResolver.resolve(R.string.login_register_terms, R.string.term_and_conditions)
                val intent = Intent(activity, SCMBrowserActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("com.pelnelio.scm.KEY_URL_TYPE", 1)
                intent.putExtra("com.pelnelio.scm.KEY_API_TYPE", 0)
                intent.putExtra("com.pelnelio.scm.KEY_TITLE", title)
                intent.putExtra("com.pelnelio.scm.KEY_UB_MODULE_NAME", "")
                intent.putExtra("com.pelnelio.scm.KEY_UB_SubModule_Name", "")
                activity.startActivity(intent)
                activity.trackEvent(
                    classNameValue = "",
                    screenName = "Navigating to term & condition"
                )
            }
        }
    }
}
