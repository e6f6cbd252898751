package forgotusername

import com.pelnelio.scm.R
import android.view.View
import androidx.fragment.app.Fragment
import app.browser.BrowserLauncher
import app.util4.StringResolver

/** The terms link of a sign-in help screen ([kind] 0): opens the terms and conditions page. */
class TermsLinkHandler(private val fragment: Fragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> BrowserLauncher.start(fragment.requireContext(), 0, StringResolver.resolve(R.string.guest_user_source, R.string.ML_InAppbrowser_ApponmmEnergy_Lbl_TermsAndCo_default), "", "")
        }
    }
}
