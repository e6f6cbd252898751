/*
 * One listener class serves both steps of ending a chat. Action 0 shows a confirm dialog whose
 * positive button is a listener with action 1. Any other action runs the page's endConversation
 * script and shows the progress bar.
 */
package app.chat

import android.view.View
import app.util.AppUtils
import app.util.UiHelper
import com.pelnelio.scm.module.chat_view.ChatActivity

class EndChatClickListener(private val activity: ChatActivity, private val action: Int) :
    View.OnClickListener {

    /** The toolbar's End chat: asks first (action 0). */
    constructor(activity: ChatActivity) : this(activity, 0)

    override fun onClick(v: View) {

        when (action) {

            0 -> {

                UiHelper.showAlertDialog(
                    msg = "Would you like to end this conversation?",
                    activity = activity,
                    title = "End Chat?",
                    positiveText = "Confirm End Chat",
                    positiveButtonClickListener = EndChatClickListener(activity, 1),
                    negativeText = "Go Back"
                )

            }

            else -> {

                // webView and progressBar may be null, and each step is skipped if so.
                activity.webView?.loadUrl("javascript:endConversation()")
                activity.progressBar?.let { AppUtils.show(it) }

            }

        }

    }

}
