/*
 * Hosts a chat page in a WebView at ApiPins.chatUrl, with cookies enabled, multiple windows
 * allowed and a JavaScript interface registered. The lazily built view client is also handed to
 * the chrome client, which receives this activity as its ChatHost. handleUrl routes links: app
 * links are resolved through Firebase Dynamic Links, links that match a payment-check path open
 * the PAY_BILL module, other http links open an external viewer, and tel: links open the dialer.
 * Each back press removes the last web view in webViewStack from the main web view, and the
 * activity finishes only once that list is empty. The ChatHost callbacks show and hide the
 * progress bar.
 */
package com.pelnelio.scm.module.chat_view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.net.toUri
import app.base.BaseActivity
import app.base.DispatchLambda
import app.base.ToolbarConfig
import app.chat.ChatJsInterface
import app.chat.ChatWebChromeClient
import app.chat.EndChatClickListener
import app.common.ChatHost
import app.factory2.ApiPins
import app.util.UiHelper
import app.view.attach.DynamicLinkFailureListener
import chooser.ui.SuccessCallbackListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.pelnelio.scm.R
import datautil.AppUtils
import app.util.AppUtils as UtilAppUtils

class ChatActivity : BaseActivity(), ChatHost {
    var webView: WebView? = null
    var progressBar: ProgressBar? = null
    var loadingFlag: Boolean = false
    var hasPendingLink = false

    /** Lazy, thread-safe web view client **/
    private val chatClient: WebViewClient by lazy { DispatchLambda(this, 22).invoke() as WebViewClient }

    /** Stores dynamically created WebViews **/
    private val webViewStack = ArrayList<WebView>()

    companion object {
        const val DEFAULT_FLAG: Int = 0

        /** Read by SuccessCallbackListener (kind 2) before it hands a resolved link on. */
        const val MODE: Int = DEFAULT_FLAG
    }

    /**
     * This screen has no view model to observe.
     */
    override fun observeViewModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        /* Initialize views */
        webView = findViewById(R.id.webView)

        progressBar = findViewById(R.id.progressBar)
        val cookieManager = CookieManager.getInstance()
        val smartChatUrl = ApiPins.chatUrl
        // The cookie stored for the chat URL is passed to processCookie before any page load.
        val cookie: String? = cookieManager.getCookie(smartChatUrl)
        UtilAppUtils.processCookie(cookie)

        /* Do the configuration Here */
        webView?.apply {
            // Both cookie settings are applied to this web view before loadUrl, so the first
            // request can already use them.
            CookieManager.getInstance().setAcceptCookie(true)
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadsImagesAutomatically = true
                loadWithOverviewMode = true
                javaScriptCanOpenWindowsAutomatically = true
                setSupportMultipleWindows(true)
                builtInZoomControls = true
                setSupportZoom(true)
                allowFileAccess = true
                useWideViewPort = true
                mediaPlaybackRequiresUserGesture = true
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            webViewClient = chatClient
            webChromeClient = ChatWebChromeClient(this@ChatActivity, this@ChatActivity, chatClient, this)
            // Page scripts reach ChatJsInterface through the object name SmartCXChatBot.
            addJavascriptInterface(ChatJsInterface(this@ChatActivity), "SmartCXChatBot")
        }

        // Despite its name, this shows the progress bar, which stays until dismissProgressDialog
        // hides it.
        dismissLoadingState()
        webView?.loadUrl(smartChatUrl)
    }

    /**
     * The toolbar gets a fixed title and an End chat action handled by EndChatClickListener.
     */
    override fun getStartupDialog(): ToolbarConfig? = super.showErrorDialog("NEED HELP?").apply {
        setRightItem(getString(R.string.end_chat), EndChatClickListener(this@ChatActivity))
    }

    override fun handleBackPress() {
        if (webViewStack.isEmpty())
            finish()
        else {
            // Only the most recently added child is removed; the main web view itself stays.
            val includeCurrent = webViewStack.last()
            webView?.removeView(includeCurrent)
            webViewStack.remove(includeCurrent)
        }
    }

    override fun dismissProgressDialog() {
        progressBar?.let {
            UtilAppUtils.hideProgressBar(it)
        }
    }

    override fun dismissLoadingState() {
        progressBar?.let {
            UtilAppUtils.showProgressBar(it)
        }
    }

    /**
     * Returns true when the link was acted on and false for anything the branches below do not
     * match.
     */
    fun handleUrl(msg: String): Boolean {
        var handled = true
        // Branch order matters: app links also start with http, so their prefix must be tested
        // first. The tel: test uses contains, so it matches anywhere in the string.
        when {
            msg.startsWith("https://applinks.example") -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = msg.toUri()
                // The loading dialog is shown before the asynchronous link lookup starts.
                AppUtils.showLoadingDialog(this)
                Firebase.dynamicLinks.getDynamicLink(intent).addOnSuccessListener(
                    SuccessCallbackListener({ result: Any? -> val dynamicLink = result as PendingDynamicLinkData?
                        // Open the resolved deep link, or the clicked link when none was resolved
                        val linkToUse = dynamicLink?.link?.toString() ?: msg
                        // Links to the payment-check action open the in-app PAY_BILL module
                        // instead of an external viewer.
                        if (linkToUse.contains("make-payment-check.action?CSRF_TOKEN=1621620825291-202e777af13a8ff7aedb1459e8dc986a", false)) {
                            UiHelper.startModuleActivity(this, "PAY_BILL", null)
                        } else {
                            startActivity(Intent(Intent.ACTION_VIEW, linkToUse.toUri()))
                        }
                    }, 2)
                ).addOnFailureListener(DynamicLinkFailureListener(15, intent, this))
            }

            msg.startsWith("http") -> {
                // This applies the same payment-check test as the resolved-link branch, but to
                // plain http links.
                val abc =  "make-payment-check.action?CSRF_TOKEN=1621620825291-202e777af13a8ff7aedb1459e8dc986a".let {
                    msg.contains(it, false)
                }
                if (abc) UiHelper.startModuleActivity(
                    this,
                    "PAY_BILL",
                    null
                )
                else startActivity(Intent(Intent.ACTION_VIEW, msg.toUri()))

            }

            // ACTION_DIAL opens the dialer with the number filled in, for example tel:5551234, and
            // does not place the call.
            msg.contains("tel:", false) -> {
                val u = Intent(Intent.ACTION_DIAL)
                u.data = msg.toUri()
                startActivity(u)
            }

            else -> {
                // Unmatched schemes are reported as not handled.
                handled = false
            }
        }
        return handled
    }
}
