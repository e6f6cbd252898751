/*
 * Routes navigation and page-lifecycle callbacks to the hosting screen. Kind selects the branch: 0
 * is the terms screen, 1 the in-app browser, 2 the chat screen, and any other value the attachment
 * viewer. Every branch casts host to its own screen class, so kind and host must match or a
 * callback's cast throws ClassCastException. Link overrides sort URLs by scheme or suffix into the
 * PDF viewer, the dialer, an external app or the same WebView. Page start and finish toggle that
 * screen's loading indicator, and chat's finished page also receives a JSON object of device and
 * session details.
 */
package app.main

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.net.toUri
import app.util5.SelectedAccountHolder
import app.account2.CustomerAccount
import app.context.CommonUtils
import coroutines2.IoDispatcher
import app.delegate.ScreenHost
import resources.ResourceUtils
import app.util.AppUtils
import app.util.SessionManager
import app.util.SupportLinks
import app.util.UiHelper
import app.util.UrlHandler
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.chat_view.ChatActivity
import com.pelnelio.scm.module.common.view.AttachmentViewerActivity
import com.pelnelio.scm.module.splash.view.ActTermsAndCondition
import java.util.Calendar
import org.json.JSONObject

// WebViewClient shared by several screens; kind selects the hosting screen's behaviour.
class BrowserWebViewClient(
    private val host: ScreenHost,
    private val kind: Int
) : WebViewClient() {

    /** The in-app browser's client (kind 1). */
    constructor(activity: SCMBrowserActivity) : this(activity, 1)

    /**
     * Only chat handles this older String overload. It passes the URL through AppUtils.nullToEmpty
     * to handleUrl and returns that answer: true stops the WebView loading the URL, false lets it
     * load. Other kinds keep the default behaviour.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        when (kind) {
            2 -> {
                ResourceUtils.logDebug("Override URL OLD: ", AppUtils.nullToEmpty(url), "msg")
                return (host as ChatActivity).handleUrl(AppUtils.nullToEmpty(url))
            }
            else -> {
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    /**
     * In the request overload, returning true means the URL was dealt with here and the WebView
     * stays on its page; false means the WebView loads the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        when (kind) {
            0 -> {
                // On the terms screen, a URL rejected by AppUtils.isValidUrl returns false below,
                // so the WebView loads it in place.
                if (AppUtils.isValidUrl(request?.url?.toString())) {
                    val open = when {
                        request?.url.toString().endsWith(".pdf") -> {
                            SupportLinks.openPdfViewer((host as ActTermsAndCondition), request?.url.toString(), "")
                            true
                        }
                        request?.url.toString().startsWith("tel:") -> {
                            (host as ActTermsAndCondition).startActivity(
                                Intent(
                                    Intent.ACTION_DIAL,
                                    request?.url.toString().toUri()
                                )
                            )
                            true
                        }
                        // Web links are handed to another app with ACTION_VIEW, and returning true
                        // keeps the terms page showing. Any other scheme returns false and loads
                        // in this WebView.
                        request?.url.toString().startsWith("http://") || request?.url.toString().startsWith("https://") -> {
                            (host as ActTermsAndCondition).startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    request?.url.toString().toUri()
                                )
                            )
                            true
                        }
                        else -> false
                    }
                    return open
                }
                return false
            }
            1 -> {
                val handled = when {
                    // In the in-app browser, an invalid URL gives false and loads in this WebView.
                    // Valid URLs are sorted in the order below, and the first match wins.
                    AppUtils.isValidUrl(request?.url?.toString()) -> {
                        when {
                            request?.url.toString().endsWith(".pdf") -> {
                                SupportLinks.openPdfViewer((host as SCMBrowserActivity), request?.url.toString(), (host as SCMBrowserActivity).pageTitle)
                                true
                            }
                            request?.url.toString().startsWith("tel:") -> {
                                (host as SCMBrowserActivity).startActivity(Intent(Intent.ACTION_DIAL,
                                    request?.url.toString().toUri()))
                                true
                            }
                            // The contains test is case-sensitive and matches anywhere in the URL.
                            // A URL whose query is q=scm is reloaded in this WebView with loadUrl,
                            // while one with SCM is not. Because this test comes before the
                            // mailto: test, a mailto: address containing either word lands here as
                            // well.
                            request?.url.toString().contains("idoxs", ignoreCase = false) || request?.url.toString().contains("scm", ignoreCase = false) -> {
                                (host as SCMBrowserActivity).binding!!.webView.loadUrl(request?.url.toString())
                                true
                            }
                            request?.url.toString().startsWith("mailto:") -> {
                                val intent = Intent(Intent.ACTION_SENDTO, request?.url.toString().toUri())
                                val activity1 = host as SCMBrowserActivity
                                // An e-mail app is tried first with ACTION_SENDTO. If none
                                // resolves, the same URI is offered to any app that can view it.
                                if (intent.resolveActivity(activity1.packageManager) != null) {
                                    activity1.startActivity(intent)
                                } else {
                                    try {
                                        val openLinkInBrowser = Intent(Intent.ACTION_VIEW, request?.url.toString().toUri())
                                        // The app is started from the application context rather
                                        // than an activity, which requires FLAG_ACTIVITY_NEW_TASK.
                                        openLinkInBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        // When resolveActivity finds no app, the link is skipped,
                                        // yet true is still returned so the WebView does not load
                                        // it.
                                        if (openLinkInBrowser.resolveActivity(CommonUtils.getAppContext().packageManager) != null) {
                                            CommonUtils.getAppContext().startActivity(openLinkInBrowser)
                                        }
                                    } catch (e: Exception) { }
                                }
                                true
                            }
                            else -> {
                                // Any other valid link is first offered to
                                // UrlHandler.handleInternalUrl with the WebView's context. If that
                                // returns false, the link is opened outside the app the same way
                                // as the mailto: fallback above. Both paths return true, so the
                                // in-app browser never navigates to such a link itself.
                                if (UrlHandler.handleInternalUrl(view?.context, request?.url.toString())) {
                                    true
                                } else {
                                    try {
                                        val openLinkInBrowser = Intent(Intent.ACTION_VIEW, request?.url.toString().toUri())
                                        openLinkInBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        if (openLinkInBrowser.resolveActivity(CommonUtils.getAppContext().packageManager) != null) {
                                            CommonUtils.getAppContext().startActivity(openLinkInBrowser)
                                        }
                                    } catch (e: Exception) { }
                                    true
                                }
                            }
                        }
                    }
                    else -> false
                }
                return handled
            }
            2 -> {
                ResourceUtils.logDebug("Override URL: ", AppUtils.nullToEmpty(request?.url.toString()), "msg")
                return (host as ChatActivity).handleUrl(AppUtils.nullToEmpty(request?.url.toString()))
            }
            else -> {
                // For the attachment viewer and any unlisted kind, valid PDF and tel: links are
                // handled here. Everything else, valid or not, gets the default override.
                return if (AppUtils.isValidUrl(request?.url?.toString())) {
                    when {
                        request?.url.toString().endsWith(".pdf") -> {
                            val activity1 = host as AttachmentViewerActivity
                            val url1 = request?.url.toString()
                            val attachment = activity1.attachment
                            // The attachment must be set before a PDF link is followed, or the !!
                            // throws. The third argument here is the attachment's URL rather than
                            // a title.
                            SupportLinks.openPdfViewer(activity1, url1, attachment!!.getAttachmentUrl())
                            true
                        }
                        request?.url.toString().startsWith("tel:") -> {
                            (host as AttachmentViewerActivity).startActivity(Intent(Intent.ACTION_DIAL,
                                request?.url.toString().toUri()))
                            true
                        }
                        else -> super.shouldOverrideUrlLoading(view, request)
                    }
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
    }

    /**
     * The host's loading indicator appears when the page starts: the terms screen and chat use a
     * progress dialog, and the browser uses its progress bar. onPageFinished hides the same
     * indicator, and other kinds show none.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        when (kind) {
            0 -> {
                super.onPageStarted(view, url, favicon)
                (host as ActTermsAndCondition).showProgressDialog()
            }
            1 -> {
                super.onPageStarted(view, url, favicon)
                AppUtils.showView((host as SCMBrowserActivity).binding!!.progressBar)
            }
            2 -> {
                super.onPageStarted(view, url, favicon)
                ResourceUtils.logDebug("Page Started: ", url, "msg")
                (host as ChatActivity).showProgressDialog()
            }
            else -> super.onPageStarted(view, url, favicon)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        when (kind) {
            0 -> {
                super.onPageFinished(view, url)
                (host as ActTermsAndCondition).dismissProgressDialog()
            }
            1 -> {
                super.onPageFinished(view, url)
                AppUtils.hideView((host as SCMBrowserActivity).binding!!.progressBar)
            }
            2 -> {
                super.onPageFinished(view, url)
                ResourceUtils.logDebug("Page Finished: ", url, "msg")
                val chatActivity = host as ChatActivity
                chatActivity.dismissProgressDialog()
                // Pass the device and session details to the chat page once per activity.
                if (!chatActivity.loadingFlag) {
                    // ldcOfDomain and division are put twice with the same value; JSONObject.put
                    // simply replaces an existing key.
                    val str = JSONObject()
                    str.put("osType", "Android")
                    str.put("browser", SupportLinks.getDeviceName())
                    str.put("browserVersion", Build.VERSION.RELEASE)
                    str.put("sourceurl", "")
                    // getOffset gives the milliseconds ahead of UTC at the current instant,
                    // including daylight saving. Dividing by 60000 gives minutes and the sign is
                    // flipped, so UTC+5:30 is sent as "-330" and UTC-5 as "300". This is the sign
                    // convention of JavaScript's getTimezoneOffset.
                    str.put(
                        "timeOffset",
                        ((Calendar.getInstance().timeZone.getOffset(System.currentTimeMillis()) / 60000) * -1).toString()
                    )
                    str.put("ldcOfDomain", "VjEx:fe766fca-9b83-45f0-b28e-f471bc3d9bc6")
                    str.put("division", "VjEx:fe766fca-9b83-45f0-b28e-f471bc3d9bc6")

                    // isAuthenticated is sent as a Boolean. The account and user fields below are
                    // added only for a logged-in session that has login data and a selected
                    // account; otherwise the page gets just the device fields above.
                    str.put("isAuthenticated", SessionManager.isLoggedIn())
                    str.put("utilityId", 1)
                    str.put("personaId", AppUtils.buildPersonaId(1, "1"))
                    if (SessionManager.isLoggedIn()) {
                        val loginData = SessionManager.getLoginData()
                        if (!(loginData == null)) {
                            // If no account has been chosen yet, the accounts from loadAccounts
                            // are searched for the first one with defaultAccount set. If none is
                            // flagged, the first account is taken, and an empty list yields null.
                            // The choice is stored in SelectedAccountHolder, so this search is
                            // skipped once a selection exists.
                            if (SelectedAccountHolder.selectedAccount == null) {
                                val accounts =
                                    ResourceUtils.loadAccounts(2, null, IoDispatcher.instance) as List<CustomerAccount>
                                var selected: CustomerAccount? = null
                                val it = accounts.iterator()
                                // For example, [A, B(default), C] stops at B, while [A, B] runs
                                // the iterator out and falls back to A.
                                while (true) {
                                    if (it.hasNext()) {
                                        val next = it.next()
                                        if (next.defaultAccount) {
                                            selected = next
                                            break
                                        }
                                    } else {
                                        selected = accounts.firstOrNull()
                                        break
                                    }
                                }
                                SelectedAccountHolder.selectedAccount = selected
                            }
                            if (!(SelectedAccountHolder.selectedAccount == null)) {
                                loginData.let {
                                    str.put(
                                        "serviceaccountnumber",
                                        SelectedAccountHolder.selectedAccount!!.getServiceAccountNumber()
                                    )
                                    str.put("firstname", AppUtils.nullToEmpty(loginData.firstName))
                                    str.put("lastname", AppUtils.nullToEmpty(loginData.lastName))
                                    str.put("vlgSession", "")
                                    str.put("xsrfToken", "")
                                    str.put("ldcOfDomain", "VjEx:fe766fca-9b83-45f0-b28e-f471bc3d9bc6")
                                    str.put("division", "VjEx:fe766fca-9b83-45f0-b28e-f471bc3d9bc6")
                                    str.put("premiseId", "")
                                    str.put("friendlyName", SelectedAccountHolder.selectedAccount!!.accountNickName)
                                    str.put("uuId", loginData.uuid)
                                    str.put("uuid", loginData.uuid)
                                    str.put("accessToken", AppUtils.nullToEmpty(SessionManager.authTokens?.accessToken))
                                    str.put("refreshToken", AppUtils.nullToEmpty(SessionManager.authTokens?.refreshToken))
                                }
                            }
                        }
                    }
                    // The JSON text is spliced directly into the script as the argument of the
                    // page's updateActivityData, so the loaded page must already define that
                    // function. The null callback discards any result.
                    view?.evaluateJavascript("updateActivityData($str);", null)
                    // Setting loadingFlag after the script means any later page finish in this
                    // chat activity, such as a redirect or reload, skips the whole block.
                    chatActivity.loadingFlag = true
                }
            }
            else -> super.onPageFinished(view, url)
        }
    }

    /**
     * Only chat reacts to load errors, by dismissing its progress dialog so it does not stay up
     * after a failed load. Other kinds keep the default handling.
     */
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        when (kind) {
            2 -> {
                super.onReceivedError(view, request, error)
                (host as ChatActivity).dismissProgressDialog()
            }
            else -> super.onReceivedError(view, request, error)
        }
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        response: WebResourceResponse?
    ) {
        when (kind) {
            // Only the terms screen reacts here. HTTP errors for subresources, or a null request,
            // go straight to the default. A main-frame error closes the progress dialog and shows
            // a snackbar that stays until acted on.
            0 -> if (request?.isForMainFrame != true) super.onReceivedHttpError(view, request, response) else {
                (host as ActTermsAndCondition).dismissProgressDialog()
                val access = GlobalAccess.G
                // The message depends on GlobalAccess's connectivity state. A validated network
                // means the server answered with an error, so the snackbar shows its reason phrase
                // and Reload (kind 2) loads the terms again. A missing checker, missing state or
                // unvalidated network reports no connection, and Enable Data (kind 3) opens
                // wireless settings.
                val networkState = access?.connectivityChecker?.value?.getNetworkState()
                if (networkState?.isValidated == true) {
                    UiHelper.showActivitySnackbar(
                        activity = (host as ActTermsAndCondition),
                        message = ResourceUtils.formatMessage(
                            "HttpError : ",
                            AppUtils.nullToEmpty(response?.reasonPhrase)
                        ),
                        duration = Snackbar.LENGTH_INDEFINITE,
                        actionText = "Reload",
                        actionListener = TermsClickListener(
                            (host as ActTermsAndCondition),
                            2
                        )
                    )
                } else {
                    UiHelper.showActivitySnackbar(
                        (host as ActTermsAndCondition),
                        "No Internet Connection found.",
                        Snackbar.LENGTH_INDEFINITE,
                        "Enable Data",
                        TermsClickListener((host as ActTermsAndCondition), 3)
                    )
                }
                super.onReceivedHttpError(view, request, response)
            }
            else -> super.onReceivedHttpError(view, request, response)
        }
    }
}
