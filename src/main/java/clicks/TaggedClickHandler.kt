package clicks

import android.view.View
import androidx.fragment.app.Fragment
import app.util.UiHelper

/**
 * The link of a notice screen: [kind] 27 (the dashboard without an active account) opens the
 * contact-us module, where the customer reaches the utility about the account.
 */
class TaggedClickHandler(private val fragment: Fragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = fragment.context ?: return
        if (kind == 27) UiHelper.startModuleActivity(context, "CONTACT_US", null)
    }
}
