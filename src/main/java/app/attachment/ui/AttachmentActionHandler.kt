/*
 * Routes attachment row taps and remove clicks to whichever screen owns the rows, chosen by kind.
 * The target is held as Any and cast to the screen type that kind stands for, so a kind paired
 * with the wrong target throws ClassCastException on first use. Opening either hands a local or
 * linked attachment to UiHelper.openAttachment or, for thread messages and saved contact-us
 * requests, shows progress and starts a download inside the owning fragment's lifecycleScope.
 * Removal deletes the item from the owner's list and tells its adapter which position went away.
 */
package app.attachment.ui

import androidx.lifecycle.lifecycleScope
import com.pelnelio.scm.module.message.model.Attachment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.dialog.FeedbackFragment
import app.util.UiHelper
import app.util.isValid

class AttachmentActionHandler(
    val target: Any,
    val kind: Int,
) {
    /** The contact-us form's attachment rows (kind 2). */
    constructor(fragment: ContactUsFragment) : this(fragment, 2)

    /**
     * Kinds 0 and 2 open an attachment directly only when it has a local uri or a valid url, so a
     * row with neither is ignored; kind 1 always downloads.
     */
    fun onAttachmentAction(attachment: Attachment, id: String) {
        when (kind) {
            0 -> if (attachment.attachmentUri != null || attachment.attachmentUrl.isValid()) {
                UiHelper.openAttachment(attachment)
            }
            1 -> {
                val fragment = target as MessageThreadFragment
                fragment.showProgress()
                val scope = fragment.lifecycleScope
                scope.launch {
                    openAttachmentAsync(attachment, id, fragment, scope)
                }
            }
            // A non-empty attachmentId takes the download path; a null or empty one falls through
            // to opening a local uri or valid url.
            2 -> if (!attachment.attachmentId.isNullOrEmpty()) {
                val fragment = target as ContactUsFragment
                fragment.showProgress()
                fragment.lifecycleScope.launch {
                    uploadPendingAttachments(fragment, attachment, id)
                }
            } else if (attachment.attachmentUri != null || attachment.attachmentUrl.isValid()) {
                UiHelper.openAttachment(attachment)
            }
            3 -> {
                // The section's attachmentListener only gates the open; it is not called here.
                val action = (target as AttachmentSection).attachmentListener
                if (action != null) {
                    UiHelper.openAttachment(attachment)
                }
            }
            else -> UiHelper.openAttachment(attachment)
        }
    }

    fun remove(attachment: Attachment) {
        when (kind) {
            2 -> {
                val fragment = target as ContactUsFragment
                // The index is taken before removal because notifyItemRemoved needs the old
                // position; -1 means the item is not in the list, and nothing changes.
                val index = fragment.attachments.indexOf(attachment)
                if (index != -1) {
                    fragment.attachments.removeAt(index)
                    fragment.attachmentAdapter.notifyItemRemoved(index)
                    fragment.updateAttachmentVisibility()
                }
            }
            3 -> {
                val section = target as AttachmentSection
                val index = section.attachments.indexOf(attachment)
                if (index != -1) {
                    // remove(attachment) drops the first equal element, the same one indexOf
                    // found.
                    section.attachments.remove(attachment)
                    section.attachmentsAdapter.notifyItemRemoved(index)
                    section.updateAddAttachmentView()
                }
            }
            // Kind 1 removes nothing: it only logs an event whose message has the attachment label
            // in place of the placeholder.
            1 -> {
                val message = "{AttachmentName} is removed".replace("{AttachmentName}", attachment.attachmentLabel, false)
                (target as MessageThreadFragment).logEvent("File remove icon is clicked", message)
            }
            0 -> {
                val fragment = target as ContactUsFragment2
                val index = fragment.selectedAttachments.indexOf(attachment)
                if (index != -1) {
                    fragment.selectedAttachments.removeAt(index)
                    fragment.attachmentAdapter!!.notifyItemRemoved(index)
                    fragment.updateAttachmentVisibility()
                }
            }
            else -> {
                val fragment = target as FeedbackFragment
                val index = fragment.attachments.indexOf(attachment)
                if (index != -1) {
                    fragment.attachments.removeAt(index)
                    fragment.attachmentAdapter.notifyItemRemoved(index)
                    fragment.updateAttachmentVisibility()
                }
            }
        }
    }

    /** Downloads a thread's attachment and opens it (AttachmentDownloadLauncher2); an error ends only this download. */
    private suspend fun openAttachmentAsync(attachment: Attachment, id: String, fragment: MessageThreadFragment, scope: CoroutineScope) =
        coroutineScope { AttachmentDownloadLauncher2(attachment, id, fragment, this).invoke(this) }

    /** A saved request's attachment is on the server: it is downloaded, then opened (AttachmentDownloadLauncher). */
    private fun uploadPendingAttachments(fragment: ContactUsFragment, attachment: Attachment, id: String) =
        AttachmentDownloadLauncher(fragment.lifecycleScope, attachment, fragment, id.ifEmpty { fragment.savedRequest?.messageId.orEmpty() }).download()
}
