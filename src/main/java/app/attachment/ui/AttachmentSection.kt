/*
 * Builds the bottom-sheet reply section on a CardView: a validated multi-line message editor, a
 * list of attachments shown through MessageAttachmentAdapter, and the handlers that the adapter
 * and the sheet report to. The attachments list is the same instance the adapter displays. Code
 * that edits it must therefore notify attachmentsAdapter itself, as AttachmentActionHandler.remove
 * does, and then call updateAddAttachmentView to refresh the add-attachment row.
 */
package app.attachment.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.module.message.model.Attachment
import app.attachment.adapter.MessageAttachmentAdapter
import app.base.DispatchLambda
import app.binding.AttachmentSectionBinding
import callback.ActionCallback
import app.component.AddAttachmentBinding
import app.component.SectionAction
import app.font.FormField
import app.util4.StringResolver as LabelProvider
import app.lazy.LazyValue
import app.util.activate
import app.util.deactivate
import validation2.RequiredFieldRule

class AttachmentSection(cardView: CardView) {
    /**
     * BottomSheetBehavior.from throws IllegalArgumentException unless the card's layout params
     * carry a BottomSheetBehavior, so the card must sit in a CoordinatorLayout with that behavior.
     */
    val bottomSheetBehavior: BottomSheetBehavior<CardView> = BottomSheetBehavior.from(cardView)
    val rootView: View = cardView
    val binding = AttachmentSectionBinding.bind(cardView)
    val messageEditor: FormField
    val attachments = ArrayList<Attachment>()
    var isExpanded = false
    var bottomSheetState: Int
    var attachmentsAdapter: MessageAttachmentAdapter
    var attachmentListener: ActionCallback? = null
    val sectionAction: SectionAction
    /** The handler of the attachment rows (open, remove). */
    val attachmentObserver: LazyValue<Any?>
    /** Sends what the editor holds (the thread's reply presenter, set when the sheet opens). */
    var presenter: ActionCallback? = null

    init {
        val context = rootView.context
        val editText = binding.eltMessage.let { messageView ->
            FormField(context, messageView).apply {
                this.editText.id = R.id.textEditor
                setInputMode(9, 1)
                setMaxLength(966)
                // Validation uses a RequiredFieldRule built from the looked-up required-field
                // error label.
                addValidators(RequiredFieldRule(LabelProvider.getLabel(R.string.required_field_error_message_text, R.string.required_field_error_message), true))
            }
        }
        messageEditor = editText

        // bottomSheetState starts as the sheet's state at construction time.
        bottomSheetState = bottomSheetBehavior.state
        val sheetCallback = ServiceRequestAction(this, 0)
        sectionAction = SectionAction(this, 24)
        attachmentObserver = LazyValue(DispatchLambda(this, 21))
        // Reading attachmentObserver.value here forces the lazy handler during construction, and
        // the cast throws ClassCastException unless DispatchLambda(this, 21) yields an
        // AttachmentActionHandler.
        attachmentsAdapter = MessageAttachmentAdapter(attachments, attachmentObserver.value as AttachmentActionHandler)
        bottomSheetBehavior.addBottomSheetCallback(sheetCallback)
        editText.editText.minLines = 4
        messageEditor.setHint(LabelProvider.getLabel(R.string.msg_type_your_question_here, R.string.MSG_TYPE_YOUR_QUESTION_HERE_))
        rootView.context.apply {
            binding.rvAttachments.layoutManager = LinearLayoutManager(this)
        }
    }

    fun updateAddAttachmentView() {
        val addAttachment: AddAttachmentBinding = binding.addAttachment
        // With no attachments the add row is enabled; once the list holds any, it is disabled, and
        // each case shows its own label.
        if (attachments.isEmpty()) {
            val layout: LinearLayout = addAttachment.llAddAttachment
            layout.activate()
            val label: TextView = addAttachment.tvAttachmentLabel
            label.text = LabelProvider.getLabel(2131954611, 2131954612)
        } else {
            val layout: LinearLayout = addAttachment.llAddAttachment
            // The add option is turned off once an attachment is present.
            if (attachments.size >= 1) {
                layout.deactivate()
            } else {
                layout.activate()
            }
            val label: TextView = addAttachment.tvAttachmentLabel
            label.text = LabelProvider.getLabel(2131954609, 2131954610)
        }
    }
}
