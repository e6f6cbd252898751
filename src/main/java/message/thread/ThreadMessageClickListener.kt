/*
 * Handles two taps on a message thread, chosen by kind. Kind 0 moves the thread's first message
 * into or out of the trash: it records the pending action on the fragment and sends that message's
 * status code through the fragment's view model. Any other kind logs the delete action with the
 * message's account number. If the fragment still has an activity, it then shows a delete
 * confirmation dialog. Listeners bound to the fragment handle the dialog's delete, cancel and
 * learn-more actions, and the delete listener also gets the message.
 */
package message.thread

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.attachment.ui.MessageThreadActionListener
import app.attachment.ui.MessageThreadFragment
import app.attachment.ui.ReplyClickListener as ThreadDialogListener
import app.common.DialogActionListener
import message.model.MessageItem
import app.util.AppUtils
import app.util.UiHelper

class ThreadMessageClickListener(
    val threadActionListener: MessageThreadActionListener,
    val message: MessageItem,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(kind){
            0 -> {
                val threadActionListener = threadActionListener
                val fragment: MessageThreadFragment = threadActionListener.fragment
                // pendingAction 3 (restore) or 1 (to the trash) marks the pending request so the fragment can handle its result as
                // this action.
                fragment.pendingAction = if (fragment.firstMessage.isTrashed) 3 else 1
                // Kind 0 acts on the fragment's first message, not on the message passed to this
                // listener, and sends that message's own status code.
                val firstMessage: MessageItem = fragment.firstMessage
                val statusCode = firstMessage.getStatusCode()
                fragment.hideKeyboard()
                fragment.messageViewModel.updateMessageStatuses(
                    arrayOf(firstMessage.messageId),
                    arrayOf(statusCode)
                )
            }
            else -> {
                val threadActionListener = threadActionListener
                val message = message
                val fragment: MessageThreadFragment = threadActionListener.fragment
                // The account number is formatted by AppUtils.toDisplayString and replaces the
                // {AccountNumber} placeholder. The final false makes the placeholder match
                // case-sensitive.
                fragment.logEvent("Delete action in reply page",
                    "Delete action is enabled for account no. {AccountNumber}".replace(
                        "{AccountNumber}", AppUtils.toDisplayString(message.accountNumber), false))
                val activity: FragmentActivity? = fragment.getActivity()
                // No dialog is shown when the fragment is detached from its activity.
                if (activity != null) {
                    // Each label is built by formatResourceStrings from a pair of string
                    // resources. Delete goes to DialogActionListener with code 14 and this
                    // message. Cancel and learn more go to ThreadDialogListener with codes 1 and
                    // 2. The dialog uses the layout_messages_dialog layout.
                    UiHelper.showAlertDialog(
                        fragment.formatResourceStrings(
                            com.pelnelio.scm.R.string.msg_delete_conv_title,
                            com.pelnelio.scm.R.string.msg_delete_conv_title_s
                        ),
                        activity,
                        fragment.formatResourceStrings(
                            com.pelnelio.scm.R.string.msg_delete_single_conv_body,
                            com.pelnelio.scm.R.string.msg_delete_single_conv_body_s
                        ),
                        false, 0,
                        fragment.formatResourceStrings(
                            com.pelnelio.scm.R.string.action_delete,
                            com.pelnelio.scm.R.string.action_delete_suffix
                        ),
                        DialogActionListener(14, fragment, message),
                        fragment.formatResourceStrings(
                            com.pelnelio.scm.R.string.action_cancel,
                            com.pelnelio.scm.R.string.action_cancel_suffix
                        ),
                        ThreadDialogListener(fragment, 1),
                        false, com.pelnelio.scm.R.layout.layout_messages_dialog,
                        fragment.getString(com.pelnelio.scm.R.string.msg_learn_more_text),
                        ThreadDialogListener(fragment, 2)
                    )
                }

            }
        }
    }
}
