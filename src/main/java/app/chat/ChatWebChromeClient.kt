/*
 * Handles the chat page's requests to open and close pop-up windows. onCreateWindow builds a new
 * WebView coloured from the theme, adds it to the shared container and returns it through the
 * transport message. onCloseWindow delays its work by posting a runnable. Each child window gets
 * its own view client and a new chrome client with the same activity, host and container, so
 * nested pop-ups are handled the same way.
 */
package app.chat

import android.app.Activity
import android.graphics.Color
import android.os.Message
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.help.SwitchRunnable
import com.pelnelio.scm.R
import com.pelnelio.scm.module.chat_view.ChatActivity

class ChatWebChromeClient(
    private val activity: ChatActivity,
    val hostActivity: Activity,
    private val viewClient: WebViewClient,
    val container: ViewGroup?
) : WebChromeClient() {

    override fun onCloseWindow(window: WebView?) {

        // Posted 100 ms later on the container; with no container, nothing is scheduled.
        container?.postDelayed(
            SwitchRunnable(13, this, window),
            100
        )

    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultWeb: Message?
    ): Boolean {

        val newWeb = WebView(hostActivity)

        val value = TypedValue()

        hostActivity.theme.resolveAttribute(R.attr.com_chat_routerView_backgroundColor, value, true)


        // The themed colour is used only when the attribute resolves to a colour int; any other
        // type, including an unresolved attribute, gives white.
        newWeb.setBackgroundColor(

            when (value.type) {

                in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT -> value.data
                else -> Color.WHITE

            }

        )
        newWeb.settings.javaScriptEnabled = true
        newWeb.settings.setSupportZoom(true)
        newWeb.settings.builtInZoomControls = true

        newWeb.settings.mediaPlaybackRequiresUserGesture = true
        newWeb.settings.domStorageEnabled = true

        newWeb.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        newWeb.settings.loadsImagesAutomatically = true
        newWeb.settings.loadWithOverviewMode = true
        newWeb.settings.setSupportMultipleWindows(true)
        newWeb.settings.allowFileAccess = true
        newWeb.settings.useWideViewPort = true
        newWeb.settings.mediaPlaybackRequiresUserGesture = true

        newWeb.webViewClient = ChatWebViewClient(activity, this)

        container?.addView(newWeb)

        newWeb.webChromeClient = ChatWebChromeClient(activity, hostActivity, viewClient, container)

        (resultWeb?.obj as? WebView.WebViewTransport)?.webView = newWeb

        // Sending the message delivers the new WebView to the opener, and returning true tells
        // WebView the window was created.
        resultWeb?.sendToTarget()

        return true

    }

}
