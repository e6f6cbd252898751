/*
 * Intercepts every navigation in a chat WebView. URLs the activity handles stay in the app, and
 * any other URL opens through a browsable ACTION_VIEW intent from the host activity. It always
 * returns true, so the WebView never loads a link itself.
 */
package app.chat

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.AppUtils
import app.error.ErrorReporter
import com.pelnelio.scm.module.chat_view.ChatActivity

class ChatWebViewClient(private val activity: ChatActivity, private val webChromeClient: ChatWebChromeClient) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

        val url = AppUtils.safeString(request?.url.toString())



        if (!activity.handleUrl(url)) {

            val context = webChromeClient.hostActivity

            val url = request?.url?.toString()
            val fixedUrl = AppUtils.safeString(url)



            context?.apply {

                val i = Intent(Intent.ACTION_VIEW, Uri.parse(fixedUrl))
                i.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing the component and selector keeps the intent implicit, so only the URL
                // and the browsable category pick the target.
                i.component = null
                i.selector = null
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                if (i.resolveActivity(packageManager) != null) {
                    startActivity(i)
                }
                else {

                    // When nothing resolves, the launch is still tried, and a failure is reported
                    // rather than thrown.
                    try {
                        startActivity(i)
                    }
                    catch (exc : Exception) {
                        ErrorReporter.getInstance().report(exc)
                    }

                }

            }

        }

        return true
    }

}
