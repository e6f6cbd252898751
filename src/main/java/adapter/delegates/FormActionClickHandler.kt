/*
 * Handles a click on a form link. It first picks an analytics category and tag name from the kind
 * of hosting fragment, with start, stop and transfer service screens mapped to "Services" and
 * everything else to empty strings. It then dispatches on the action's type to the terms page, the
 * privacy page, an external or in-app URL, or the FAQ screen. The terms, privacy, in-app and FAQ
 * paths take their context from the holder's third view, which must be an SCMTextView.
 */
package adapter.delegates

import com.pelnelio.scm.R

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import account.model.AccountInfo2
import app.network.NetworkRequestHandler
import app.stopservice.StartServiceFragment
import app.stopservice.StopServiceFragment
import app.stopservice.TransferServiceFragment
import app.context.CommonUtils
import app.util.UiHelper
import app.util.helpers.BrowserNavigator
import com.pelnelio.scm.application.widget.SCMTextView
import app.model3.TargetInfo as FormActionData
import app.util4.StringResolver

class FormActionClickHandler(
    private val module: AccountInfo2,
    private val fragmentManager: Fragment?,
    val formData: FormActionData,
    private val holder: NetworkRequestHandler
) : Function1<View, Unit> {


    override fun invoke(view: View) {
        val category: String
        val tagName: String
        // The fragment is matched by runtime type; null or any other fragment falls to the else
        // branch, giving empty analytics values.
        when (fragmentManager) {
            is StartServiceFragment -> {
                category = "Services"
                tagName = "Start Service"
            }

            is StopServiceFragment -> {
                category = "Services"
                tagName = "Stop Service"
            }

            is TransferServiceFragment -> {
                category = "Services"
                tagName = "Transfer Service"
            }

            else -> {
                category = ""
                tagName = ""
            }
        }
        val type = formData.type
        val title = formData.title
        val linkType = formData.linkType
        val url = formData.url
        // Types other than the four listed do nothing.
        when (type) {
            "terms" -> {
                // Terms uses a resolved string resource as its title, shadowing the action's own
                // title, which privacy uses instead.
                val title = StringResolver.resolve(
                    R.string.ML_InAppbrowser_ApponmmEnergy_Lbl_TermsAndCo,
                    R.string.ML_InAppbrowser_ApponmmEnergy_Lbl_TermsAndCo_default
                )
                BrowserNavigator.openPage(
                    (holder.third as SCMTextView).context,
                    0, title, category, tagName
                )
            }

            "privacy" -> {
                BrowserNavigator.openPage(
                    (holder.third as SCMTextView).context,
                    3, title, category, tagName
                )
            }
            "other" -> {
                // Only "externalLink" and "inAppLink" are handled; any other linkType under
                // "other" does nothing.
                if (linkType.equals("externalLink")) {
                    try {
                        val webpage: Uri = Uri.parse(url)
                        val intHome =
                            Intent(Intent.ACTION_VIEW, webpage)
                        // The intent is started from the application context rather than an
                        // activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                        intHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val launchBrowser: Boolean
                        launchBrowser =
                            intHome.resolveActivity(CommonUtils.getAppContext().packageManager) != null
                        if (launchBrowser) CommonUtils.getAppContext()
                            .startActivity(intHome)
                    } catch (ignored: Exception) {
                    }
                } else if (linkType.equals("inAppLink")) {
                    BrowserNavigator.openUrl(
                        (holder.third as SCMTextView).context, url, title
                    )
                }
            }

            "faq" -> {
                UiHelper.openFaq((holder.third as SCMTextView).context, title)
            }
        }
    }
}
