/*
 * Receives calls from the chat page's JavaScript and turns each into a runnable posted to the
 * activity's UI thread, since WebView calls these methods off the UI thread.
 */
package app.chat

import android.webkit.JavascriptInterface
import app.help.SwitchRunnable
import app.help.TaskRunnable
import app.util.AppUtils
import com.pelnelio.scm.module.chat_view.ChatActivity
import org.json.JSONObject
import redirection.RedirectionRequest

class ChatJsInterface(private val activity: ChatActivity) {

    @JavascriptInterface
    fun onConversationEnd() {
        activity.runOnUiThread(TaskRunnable(activity, 10))
    }

    @JavascriptInterface
    fun onRedirectRequestReceived(data: String) {

        // Malformed or null data falls back to an empty object, so both keys read as empty and a
        // request is still posted.
        val json = try {
            JSONObject(data)
        } catch (exc: Exception) {
            JSONObject()
        }

        val workflow = AppUtils.safeString(json.optString("workflow"))
        val module = AppUtils.safeString(json.optString("module"))

        val request = RedirectionRequest(workflow, module)

        activity.runOnUiThread(SwitchRunnable(14, activity, request))

    }

}
