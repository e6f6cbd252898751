package message.thread

import android.view.View
import app.attachment.ui.AttachmentActionHandler
import app.attachment.ui.MessageThreadActionListener
import app.attachment.ui.MessageThreadFragment
import app.messages2.model.MessageItem
import app.util.SupportLinks
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.message.model.Attachment
import ui.AutoPayBinding

/**
 * The meaning and runtime types of item, binding and viewModels depend on kind, and each branch
 * casts them; a mismatched combination throws ClassCastException on click.
 */
class AttachmentOrMessageClickListener(val item: Any?, val binding: Any?, val viewModels: Any?, val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when(kind){
            0->{
                (item as AttachmentActionHandler?)?.onAttachmentAction(binding as Attachment, viewModels as String)
            }
            else ->{
                val message1: MessageItem = item as MessageItem
                val binding: AutoPayBinding = binding as AutoPayBinding
                val textView: IconTextView = binding.iconTextView as IconTextView

                // The label shows the action the tap just produced, so a read message now offers
                // the opposite toggle.
                if (message1.isRead) {
                    textView.text = SupportLinks.helper.getStringResource(com.pelnelio.scm.R.string.msg_page_icon_read)
                } else {
                    textView.text = SupportLinks.helper.getStringResource(com.pelnelio.scm.R.string.msg_page_icon_mark_as_read)
                }
                val threadActionListener: MessageThreadActionListener = viewModels as MessageThreadActionListener
                val fragment: MessageThreadFragment = threadActionListener.fragment
                // The fragment state is set before the status request so the result handler can
                // tell this was a read toggle and which direction.
                fragment.actionType = 2
                fragment.markAsRead = !message1.isRead
                val toggleStatus = message1.getToggleStatus()
                // Selection is cleared before the update is sent, so the request covers only this
                // one message.
                fragment.clearSelection()
                fragment.getViewModel().updateMessageStatuses(arrayOf(message1.messageId), arrayOf(toggleStatus))
            }
        }
    }
}
