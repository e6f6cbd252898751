/*
 * Turns the terms request's result into what the terms screen shows. Both branches dismiss the
 * progress dialog only inside their null check, so a null payload leaves it showing. Content is
 * wrapped in a small HTML page titled with the activity's title and loaded into the WebView.
 * Errors map their status code to an action, snackbar or alert.
 */
package app.main

import app.browser.BrowserContent
import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.UiHelper
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.module.splash.view.ActTermsAndCondition
import app.util4.StringResolver

// Observer for the terms screen; kind 0 shows the loaded content, any other kind handles errors.
class TermsStateObserver(private val activity: ActTermsAndCondition, private val kind: Int) :
    (kotlin.Any?) -> Unit {
    override fun invoke(resource: Any?) {
        when (kind) {
            0 -> {
                val conditions = (resource as Resource<*>).data as BrowserContent?
                conditions?.let {
                    activity.dismissProgressDialog()
                    val mVMTitle = activity.title
                    // The body is inserted as is, so it must already be HTML markup. The viewport
                    // meta tag makes the page fit the device width.
                    val str = "<!DOCTYPE html>\n" +
                            "<html lang=\"en\">\n" +
                            "\n" +
                            "<head>\n" +
                            "\t<meta charset=\"utf-8\">\n" +
                            "\t<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                            "\t<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                            "\t<!-- The above 3 meta tags *must* come first in the head; any other head content must come *after* these tags -->\n" +
                            "\n" +
                            "\t<title>$mVMTitle</title>\n" +
                            "</head>\n" +
                            "\n" +
                            "<body>\n" +
                            it.body +
                            "</body>\n" +
                            "\n" +
                            "</html>\n"
                    // A null base URL gives the document about:blank as its origin, so relative
                    // links in the body have no server to resolve against. UTF-8 matches the
                    // charset meta tag.
                    activity.binding!!.webView.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null)
                }
            }
            else -> {
                val apiErrorDetails = (resource as Resource<*>).data as ApiErrorDetails?
                apiErrorDetails?.let {
                    activity.dismissProgressDialog()
                    // 105 shows the screen's action with no retry callback. 102 and 103 offer a
                    // snackbar whose action (kind 4) reloads the terms, and 106 one whose action
                    // (kind 5) calls FormDataUtils.openAppStore. Other codes get an alert with the
                    // message.
                    when (apiErrorDetails.statusCode) {
                        105 -> activity.showAction(null)
                        102 -> UiHelper.showActivitySnackbar(
                            activity,apiErrorDetails.message,
                            Snackbar.LENGTH_INDEFINITE,StringResolver.resolve(
                                2131953610,
                                2131953611),
                            TermsClickListener(activity, 4)
                        )
                        103 -> UiHelper.showActivitySnackbar(
                            activity,apiErrorDetails.message,
                            Snackbar.LENGTH_INDEFINITE,StringResolver.resolve(
                                2131953610,
                                2131953611),
                            TermsClickListener(activity, 4)
                        )
                        106 -> UiHelper.showActivitySnackbar(
                            activity,apiErrorDetails.message,
                            Snackbar.LENGTH_INDEFINITE,StringResolver.resolve(
                                2131953715,
                                2131953717),
                            TermsClickListener(activity, 5)
                        )
                        else -> UiHelper.showAlertDialog(apiErrorDetails.message, activity)
                    }
                }
            }
        }
    }
}
