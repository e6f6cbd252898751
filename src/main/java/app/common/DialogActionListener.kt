package app.common

import android.view.View
import app.attachment.ui.MessageThreadFragment
import message.model.MessageItem

/**
 * The confirming button of a delete dialog (kind 14: one message of a thread): the message goes to
 * the trash, or for good when it is in the trash already; MessageDetailHandler reports the result.
 */
class DialogActionListener(@Suppress("UNUSED_PARAMETER") kind: Int, private val fragment: MessageThreadFragment, private val message: MessageItem) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.messages.remove(message)
        fragment.pendingAction = 1
        fragment.showProgress()
        fragment.messageViewModel.deleteMessages(arrayOf(message.id), message.isTrashed)
    }
}
