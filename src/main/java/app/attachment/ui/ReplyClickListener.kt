/*
 * Handles clicks in the message thread screen, with the type given at construction choosing the
 * action. Type 0 resets and opens the reply bottom sheet, but only if the first message allows
 * replying. Type 5 marks the sheet expanded and moves it to state 4. Types 1 and 2 only log, 3 and
 * 4 navigate back, and any other type reopens the sheet with auto-close on. Each branch that
 * touches the sheet does nothing when replySheet is null.
 */
package app.attachment.ui

import android.view.View
import com.pelnelio.scm.application.widget.bottomnavigation.AutoCloseBottomSheetBehavior
import app.util.AppUtils
import app.attachment.adapter.MessageAttachmentAdapter

class ReplyClickListener(
    private val fragment: MessageThreadFragment,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val msg = fragment.firstMessage
                // Replying is allowed when the flag is set or the mode is 2 or 3
                if (msg.isMuted || msg.mode == 2 || msg.mode == 3) {
                    fragment.logEvent("Reply Action", "Reply action is enabled")
                    fragment.replySheet?.let {
                        it.isExpanded = false
                        // Cleared before the new adapter is built, so a reopened reply starts
                        // without attachments from the previous one.
                        it.attachments.clear()
                        val behavior = it.bottomSheetBehavior
                        if (behavior is AutoCloseBottomSheetBehavior) {
                            behavior.outsideTouchListener = it.attachmentListener
                            behavior.autoCloseEnabled = true
                        }
                        it.messageEditor.setText("")
                        it.updateAddAttachmentView()
                        val presenter = fragment.backCallback
                        it.presenter = presenter
                        val binding = it.binding
                        AppUtils.show(binding.layoutAddAttachment.llAddAttachment)
                        // The add-attachment row gets ContactUsClickListener type 0 and send gets
                        // type 1, both sharing the same presenter.
                        binding.layoutAddAttachment.llAddAttachment
                            .setOnClickListener(ContactUsClickListener(it, presenter, 0))
                        val listener = ContactUsClickListener(it, presenter, 1)
                        binding.btnSend.setOnClickListener(listener)
                        // The cast throws ClassCastException if attachmentObserver holds any other
                        // type.
                        val attachmentActionHandler = it.attachmentObserver.value as AttachmentActionHandler
                        val messageAttachmentAdapter = MessageAttachmentAdapter(it.attachments, attachmentActionHandler)
                        it.attachmentsAdapter = messageAttachmentAdapter
                        binding.rvAttachments.adapter = messageAttachmentAdapter
                        it.attachmentsAdapter.notifyDataSetChanged()
                        // State is set whether or not behavior is an AutoCloseBottomSheetBehavior;
                        // only the outside-touch and auto-close settings depend on that subclass.
                        behavior.state = 3
                    }
                }
            }
            5 -> {
                fragment.logEvent("Reply Action", "Reply Action is removed")
                fragment.replySheet?.let {
                    it.isExpanded = true
                    it.bottomSheetBehavior.state = 4
                }
            }
            1, 2 -> {
                fragment.logEvent("Cancel delete action in reply page", "Delete action dialog is cancelled")
            }
            3, 4 -> {
                fragment.goBack()
            }
            else -> {
                fragment.replySheet?.let {
                    val behavior = it.bottomSheetBehavior
                    if (behavior is AutoCloseBottomSheetBehavior) {
                        behavior.autoCloseEnabled = true
                    }
                    behavior.state = 3
                }
            }
        }
    }
}
