package app.init2

import app.util.AppUtils
import android.app.Activity
import android.view.View
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.chat_view.ChatActivity
import app.common.ChatHost

/**
 * Click listener that ends the session for [activity] through
 * [GlobalAccess.showSessionTimeout].
 *
 * In mode 0, a [ChatHost] activity first ends its chat conversation in the web view.
 */
class ChatExitClickListener private constructor(
    private val mode: Int,
    private val activity: Activity,
    private val globalAccess: GlobalAccess
) : View.OnClickListener {

    // Mode 0: ends a running chat conversation first
    constructor(activity: Activity, globalAccess: GlobalAccess) : this(0, activity, globalAccess)

    // Mode 1: ends the session only
    constructor(globalAccess: GlobalAccess, activity: Activity) : this(1, activity, globalAccess)

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // End the chat conversation via JavaScript
                if (activity is ChatHost) {
                    // The ChatHost check is followed by a cast to ChatActivity; an activity
                    // implementing ChatHost that is not a ChatActivity throws ClassCastException
                    // here.
                    with(activity as ChatActivity) {
                        // The flag is set before the script runs so that it is already true when
                        // the page reacts to endConversation.
                        hasPendingLink = true
                        webView?.loadUrl("javascript:endConversation()")
                        progressBar?.let { AppUtils.showView(it) }
                    }
                }
                // Mode 0 still ends the session for any activity, whether or not it hosts a chat.
                globalAccess.showSessionTimeout(activity, false)
            }
            else -> {
                globalAccess.showSessionTimeout(activity, false)
            }
        }
    }
}
