/*
 * Handles one of two taps, chosen by kind: kind 0 passes an attachment tap to a handler, and any
 * other kind flips a message's saved state. For the flip, it relabels the icon, stores the pending
 * action and the new saved flag on the thread fragment, then asks the fragment's view model to
 * update that single message. All constructor arguments are untyped and are cast in onClick, so
 * each branch needs its expected types.
 */
package message.thread

import android.view.View
import app.attachment.ui.AttachmentActionHandler
import app.attachment.ui.MessageThreadActionListener
import app.attachment.ui.MessageThreadFragment
import message.model.MessageItem
import app.util.SupportLinks
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.message.model.Attachment
import ui.AutoPayBinding

class AttachmentOrMessageClickListener(val item: Any?, val binding: Any?, val viewModels: Any?, val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when(kind){
            // A null item skips the call, and the Attachment and String casts are evaluated only
            // when item is non-null.
            0->{
                (item as AttachmentActionHandler?)?.onAttachmentAction(binding as Attachment, viewModels as String)
            }
            else ->{
                // For any kind other than 0, the casts throw when item, binding or viewModels is
                // null or of another type.
                val messageItem: MessageItem = item as MessageItem
                val binding: AutoPayBinding = binding as AutoPayBinding
                val textView: IconTextView = binding.iconTextView

                // The label shows the action the tap just produced, so a saved message now offers
                // the opposite toggle.
                if (messageItem.isSaved) {
                    textView.text = SupportLinks.helper.getStringResource(com.pelnelio.scm.R.string.msg_page_icon_read)
                } else {
                    textView.text = SupportLinks.helper.getStringResource(com.pelnelio.scm.R.string.msg_page_icon_mark_as_read)
                }
                val threadActionListener: MessageThreadActionListener = viewModels as MessageThreadActionListener
                val fragment: MessageThreadFragment = threadActionListener.fragment
                // pendingAction 2 and the inverted saved flag are set before the request is sent,
                // so the fragment already holds them when the request starts.
                fragment.pendingAction = 2
                fragment.saved = !messageItem.isSaved
                val toggleStatus = messageItem.getToggleStatus()
                // The keyboard is closed before the update is sent; the request covers only this
                // one message.
                fragment.hideKeyboard()
                fragment.messageViewModel.updateMessageStatuses(arrayOf(messageItem.messageId), arrayOf(toggleStatus))
            }
        }
    }
}
