/*
 * Handles a click in an attachment section, with behaviour fixed by the mode given at
 * construction. Mode 0 collapses the owner's root view, creates and attaches the attachment
 * adapter on the first click only, then asks the callback's fragment to open its file picker. Any
 * other mode builds a dialog whose callback is an action handler over this listener's callback and
 * owner, with the message editor's error handler as its validations.
 */
package app.attachment.ui

import android.view.View
import callback.ActionCallback
import app.attachment.adapter.MessageAttachmentAdapter
import app.binding.ActionHandler
import app.binding.DialogBuilder
import app.util.AppUtils
import app.base.BaseFragment

class ContactUsClickListener(private val owner: AttachmentSection, private val callback: ActionCallback?, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                AppUtils.collapse(owner.rootView)
                 // The adapter is kept on the owner, so later clicks reuse it and leave the list's
                 // adapter in place.
                 if (owner.attachmentsAdapter == null) {
                     owner.attachmentsAdapter =
                         MessageAttachmentAdapter(owner.attachments, owner.attachmentObserver.value as AttachmentActionHandler?)
                     owner.binding.recyclerView.adapter = owner.attachmentsAdapter
                 }

                // With a null callback, the collapse and the adapter setup still run, but no
                // picker opens.
                callback?.let {
                    // The cast assumes the callback's fragment is a BaseFragment. Any
                    // other host throws ClassCastException.
                    val fragment = it.fragment as BaseFragment
                    fragment.openFilePicker(fragment)
                }
            }
            else -> DialogBuilder(view.context).apply {
                this.callback = ActionHandler(6, this@ContactUsClickListener.callback, owner)
                setValidations(owner.messageEditor.errorHandler)
            }
        }
    }
}
