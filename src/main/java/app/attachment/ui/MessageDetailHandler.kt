/*
 * Reacts to each result the thread screen observes, choosing its branch by the kind it was built
 * with: 0 for a status update, 1 for the fetched thread page, 2 for an attachment, 3 for a
 * finished upload, 4 for a sent reply and anything else for an error payload. Every branch ignores
 * a Resource whose data is null. It reads and writes the fragment's shared fields, mainly
 * pendingAction, which carries the user's last action from the status-update branch through the
 * refetch. Delete and restore dialogs appear right after the status update, while the save dialog
 * waits for the refetched page; each path resets the value to -1.
 */
package app.attachment.ui

import app.common2.BankNameDetails
import app.error2.ApiErrorDetails
import app.result.Resource
import app.views.ViewFinder as AndroidUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.formatValue
import app.util.hasValue
import app.util.reformatDate
import app.util4.StringResolver
import com.pelnelio.scm.R
import message.model.MessageItem
import com.pelnelio.scm.module.message.model.Attachment
import message.model.MessageReplyResponse
import message.model.NotificationPage
import message.model.SearchQuery

/**
 * Instances are handed to LiveData observers, and kind decides for life which Resource type invoke
 * casts the value to, so a handler must be registered only on the stream whose type matches its
 * kind.
 */
internal class MessageDetailHandler(
    private val fragment: MessageThreadFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                // pendingAction values 1, 3 and 2 are read here as delete, restore and save,
                // matching the analytics text each logs; any other value, such as 0 from the
                // automatic state update in the thread branch, logs nothing.
                val data = (result as Resource<Boolean>).data
                if (data != null) {
                    fragment.dismissDialog()
                    fragment.actionTaken = true
                    if (fragment.pendingAction == 1) {
                        val rawNumber = fragment.firstMessage.link.formatValue()
                        fragment.logEvent(
                            "Delete button is clicked",
                            "Delete action is submitted for account no. {AccountNumber}"
                                .replace("{AccountNumber}", rawNumber)
                        )
                    } else if (fragment.pendingAction == 3) {
                        // An empty formatted link gives an empty label, so the event then reads
                        // just " row is restored" without the "Account no." prefix.
                        val message =
                            if (fragment.firstMessage.link
                                .formatValue().length > 0
                            ) "Account no. " + fragment.firstMessage.link.formatValue()
                            else ""
                        fragment.logEvent(
                            "Restore icon is clicked",
                            "{AccountNumber} row is restored"
                                .replace("{AccountNumber}", message)
                        )
                    } else if (fragment.pendingAction == 2) {
                        val message =
                            if (fragment.saved) "Account no. {AccountNumber} row is saved"
                                .replace("{AccountNumber}", fragment.firstMessage.link.formatValue())
                            else "Account no. {AccountNumber} row is unsaved"
                                .replace("{AccountNumber}", fragment.firstMessage.link.formatValue())
                        fragment.logEvent("Save icon clicked in reply page", message)
                    }
                    // The thread is refetched for every pending action; for save the value 2 is
                    // left in place so the thread branch shows the saved or unsaved dialog once
                    // the fresh page arrives.
                    fragment.fetchMessageDetail()
                    // For delete and restore the success dialog is shown here and pendingAction is
                    // cleared; when the fragment has no activity both the dialog and the reset are
                    // skipped, so the value survives until a later result.
                    if (fragment.pendingAction == 1) {
                        val activity = fragment.activity
                        if (activity != null) {
                            fragment.pendingAction = -1
                            UiHelper.showDialog(
                                fragment.formatResourceStrings(
                                    R.string.SCM_notification_delete_success_msg,
                                    2131954669
                                ),
                                activity,
                                onPositiveClick = ReplyClickListener(fragment, 3)
                            )
                        }
                    } else if (fragment.pendingAction == 3) {
                        val activity = fragment.activity
                        if (activity != null) {
                            fragment.pendingAction = -1
                            UiHelper.showDialog(
                                fragment.formatResourceStrings(
                                    R.string.SCM_454_notification_restore_sucess,
                                    2131954661
                                ),
                                activity,
                                onPositiveClick = ReplyClickListener(fragment, 4)
                            )
                        }
                    }
                    fragment.refreshBottomSheet()
                }
                return
            }

            1 -> {
                val data = (result as Resource<NotificationPage>).data
                if (data != null) {
                    fragment.dismissDialog()
                    val messages = data.messages
                    // firstMessage takes the first item of the unfiltered page, even when the
                    // filter below drops it; an empty page keeps the previous firstMessage.
                    messages.firstOrNull()?.let { fragment.firstMessage = it }
                    fragment.refreshBottomSheet()
                    // The trashed category shows only locked items, and every other category shows
                    // only unlocked ones.
                    val list: List<MessageItem> =
                        if (fragment.messageCategory == "MESSAGE_TRASHED") {
                            messages.filter { it.locked }
                        } else {
                            messages.filter { !it.locked }
                        }
                    // Clearing and refilling the fragment's list in place keeps the adapter, which
                    // holds this same list object, in step with the data.
                    fragment.messages.clear()
                    // The header texts are rewritten for each kept item, so they end up showing
                    // the last item the filter kept; with an empty list they keep their old
                    // values.
                    for (item in list) {
                        item.let {
                            val binding = fragment.binding!!
                            binding.dateText.text =
                                it.caption
                                    .reformatDate(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                        "MMMM dd, yyyy hh:mm a",
                                        true
                                    )
                                    .uppercase()
                            binding.subjectText.text = it.path
                            // The status reads as the status label plus either the archived-by-you
                            // text, when the item's note equals the logged-in user name, or the
                            // note itself.
                            val stringValue = fragment.formatResourceStrings(
                                R.string.SCM_455_notification_status,
                                2131954703
                            ) + " " + (if (it.note == SessionManager.getLoginData()?.userName) fragment.formatResourceStrings(
                                R.string.SCM_notification_status_archived_by_you,
                                2131954657
                            ) else it.note)
                            binding.statusText.text = stringValue

                            fragment.messages.add(it)
                        }
                    }
                    if (fragment.messagesAdapter != null) {
                        fragment.messagesAdapter?.notifyDataSetChanged()
                    }
                    // Each disabled item's state code is flipped once, with enabled in bit 0,
                    // visible in bit 1 and locked in bit 2; for example a code of 2 becomes 3,
                    // giving enabled and visible true and locked false.
                    if (!fragment.statesApplied) {
                        val updates = mutableMapOf<String, Int>()
                        fragment.messages.forEachIndexed { index, messageItem ->
                            if (!messageItem.enabled) {
                                // Items in editing mode keep their code in rotation and others in
                                // baseRotation, and the new code is written back to the same field
                                // it came from.
                                val current =
                                    if (messageItem.isEditing) messageItem.rotation
                                    else messageItem.baseRotation
                                // Toggle the lowest bit of the state code; the other bits stay.
                                val next = when (current) {
                                    0 -> 1; 1 -> 0; 2 -> 3; 3 -> 2
                                    4 -> 5; 5 -> 4; 6 -> 7; 7 -> 6
                                    else -> current
                                }
                                updates[messageItem.id] = next
                                if (messageItem.isEditing) messageItem.rotation = next
                                else messageItem.baseRotation = next
                                // The three flags are rebuilt from the new code; a code outside 0
                                // to 7 passes through unchanged and leaves all three false.
                                messageItem.enabled =
                                    next == 1 || next == 3 || next == 5 || next == 7
                                messageItem.visible =
                                    next == 2 || next == 3 || next == 6 || next == 7
                                messageItem.locked =
                                    next == 4 || next == 5 || next == 6 || next == 7
                                fragment.messagesAdapter?.notifyItemChanged(index)
                            }
                        }
                        // Changed codes go to the server as two parallel arrays in map order, and
                        // statesApplied stays false. The status-update result then arrives with
                        // pendingAction 0, refetches the thread and this block runs again. A pass
                        // that finds no disabled item sets statesApplied and ends the cycle.
                        if (updates.isNotEmpty()) {
                            val ids = mutableListOf<String>()
                            val statuses = mutableListOf<Int>()
                            updates.forEach { entry ->
                                ids.add(entry.key)
                                statuses.add(entry.value)
                            }
                            fragment.pendingAction = 0
                            fragment.statesApplied = false
                            fragment.hideKeyboard()
                            fragment.messageViewModel.updateMessageStatuses(
                                ids.toTypedArray(),
                                statuses.toTypedArray()
                            )
                        } else {
                            fragment.statesApplied = true
                        }
                    }
                    // The save dialog waits for this refetched page; saved picks the saved or
                    // unsaved text, and a null resource string becomes an empty message.
                    if (fragment.pendingAction == 2) {
                        val stringResource1 =
                            if (fragment.saved) StringResolver.getStringResource(
                                R.string.SCM_452_sent_msg_recrd_saved,
                                2131954653
                            )
                            else StringResolver.getStringResource(
                                R.string.SCM_453_sent_msg_recrd_unsavd,
                                2131954655
                            )
                        // requireActivity throws IllegalStateException if the fragment is no
                        // longer attached when the page arrives.
                        val activity = fragment.requireActivity()
                        UiHelper.showDialog(stringResource1.orEmpty(), activity)
                        fragment.pendingAction = -1
                    }
                }
                return
            }

            2 -> {
                // An attachment result only closes the progress dialog; its content is not used
                // here.
                val data = (result as Resource<String>).data
                if (data != null) {
                    fragment.dismissDialog()
                }
                return
            }

            3 -> {
                val data = (result as Resource<String>).data
                // A finished upload triggers the reply submit, sending the current editor text, or
                // an empty string, together with the sheet's attachment list; without a sheet or a
                // presenter nothing is sent.
                if (data != null) {
                    val replySheet = fragment.replySheet
                    if (replySheet != null) {
                        val presenter = replySheet.presenter
                        if (presenter != null) {
                            val obj = replySheet.messageEditor.editText.text?.toString() ?: ""
                            val arrayList = replySheet.attachments
                            presenter.submit(
                                SearchQuery(obj, arrayList)
                            )
                        }
                    }
                }
                return
            }

            4 -> {
                val data = (result as Resource<MessageReplyResponse>).data
                // A successful reply collapses the sheet, clears its attachment list and refreshes
                // the attachment view before the success toast.
                if (data != null) {
                    fragment.dismissDialog()
                    fragment.actionTaken = true
                    val replySheet = fragment.replySheet
                    if (replySheet != null) {
                        replySheet.isExpanded = true
                        replySheet.bottomSheetBehavior.setState(4)
                    }
                    fragment.replySheet?.apply {
                        attachments.clear()
                        attachmentsAdapter.notifyDataSetChanged()
                        updateAddAttachmentView()
                    }
                    BankNameDetails.showToast(
                        fragment.requireContext(),
                        fragment.formatResourceStrings(
                            R.string.SCM_Message_Reply_Success,
                            2131954667
                        )
                    )
                    val replyMessage = fragment.replyMessage
                    // When replyMessage has items, they are uploaded against the returned
                    // messageId with the stored login token; the thread is refetched directly only
                    // when there is nothing to upload.
                    if (replyMessage != null && replyMessage.items.isNotEmpty()) {
                        val itemCount = data.messageId
                        if (itemCount.hasValue()) {
                            val currentItems = replyMessage.items
                            // The cast to String throws unless the stored preference value is a
                            // String.
                            val token =
                                AndroidUtils.getPreference("", "com.pelnelio.scm.login_token") as String
                            fragment.replyViewModel.uploadAttachments(
                                itemCount,
                                token,
                                currentItems as ArrayList<Attachment>
                            )
                        }
                    } else fragment.fetchMessageDetail() // no upload to wait for: the thread shows the reply now
                    fragment.logEvent(
                        "Send button is clicked",
                        "Reply for account no. {AccountNumber} is submitted"
                            .replace("{AccountNumber}", fragment.firstMessage.link.formatValue())
                    )
                }
                return
            }

            else -> {
                // Any other kind treats the value as an error payload: its message is shown and
                // pendingAction is cleared, so a later status update shows no delete or restore
                // dialog.
                val data = (result as Resource<ApiErrorDetails>).data
                if (data != null) {
                    fragment.dismissDialog()
                    val activity = fragment.requireActivity()
                    UiHelper.showDialog(data.message, activity)
                    fragment.pendingAction = -1
                }
                return
            }
        }
    }
}
