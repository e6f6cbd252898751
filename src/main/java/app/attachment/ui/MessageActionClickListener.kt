/*
 * Runs one of the inbox fragment's actions when its view is clicked, choosing the action by the
 * code given at construction. Every branch reads and changes state held by the owning
 * NotificationInboxFragment, chiefly selectedNotifications measured against allNotifications,
 * selectedNotificationType and selectedPosition. Afterwards it refreshes that fragment's list,
 * bottom sheet or buttons. Code 2 builds further instances with codes 4, 5 and 6 as the listeners
 * of its confirmation dialog, so a delete takes two clicks: code 2, then code 4. Any code outside
 * 0 to 8 clears the selection and reselects the current notification type.
 */
package app.attachment.ui

import android.os.Bundle
import android.view.View
import app.util.UiHelper.showAlertDialog
import com.pelnelio.scm.R

class MessageActionClickListener(
    private val owner: NotificationInboxFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Toggles against the current counts. With 3 of 5 selected this is true, and all 5
                // rows become checked and selected. With 5 of 5 selected, or 0 of 0, it is false
                // and every row is unchecked.
                val selectAll = owner.selectedNotifications.size != owner.allNotifications.size
                // The selection is rebuilt from scratch, so no row is ever added twice.
                owner.selectedNotifications.clear()
                owner.allNotifications.forEach { item ->
                    item.checked = selectAll
                    if (selectAll) {
                        owner.selectedNotifications.add(item)
                    }
                }
                // Assumes the fragment's view binding is still alive when the click arrives.
                val fragmentNotificationBinding = owner.binding!!
                val adapter = fragmentNotificationBinding.recyclerView.adapter
                // Every row's checkbox may have changed, so the whole adapter is redrawn rather
                // than single items.
                adapter?.notifyDataSetChanged()
                val trackingLabel = if (selectAll) "Select all is checked" else "Select all is unchecked"
                NotificationInboxFragment.trackNotificationEvent(owner, "Select all is clicked", trackingLabel)
                owner.refreshBottomSheet()
                owner.updateActionButtons()
            }
            1 -> {
                // With nothing selected, an info alert is shown instead of acting.
                if (owner.selectedNotifications.isNotEmpty()) {
                    val notificationCategory = owner.selectedNotificationType.code
                    // In the trash category the selection is moved at once and selectedPosition
                    // becomes 4. In any other category only selectedPosition is set, to 1.
                    if (notificationCategory == "MESSAGE_TRASHED") {
                        owner.selectedPosition = 4
                        // map keeps selection order, so index i of messageIds and numericIds
                        // refers to the same message.
                        val messageIds = owner.selectedNotifications.map { it.id }.toTypedArray()
                        val numericIds = owner.selectedNotifications.map { it.numericId() }.toTypedArray()
                        owner.hideKeyboard()
                        owner.notificationViewModel.moveMessages(messageIds, numericIds)
                    } else {
                        owner.selectedPosition = 1
                    }
                } else {
                    val title = owner.formatResourceStrings(R.string.lbl_notification_message_no_row_selected, R.string.lbl_CBA_Approve_Reject_Info)
                    val activity = owner.requireActivity()
                    showAlertDialog(title, activity)
                }
            }
            2 -> {
                if (!owner.selectedNotifications.isEmpty()) {
                    NotificationInboxFragment.trackNotificationEvent(owner, "Delete Action", "Delete is clicked")
                    // If the fragment has no activity at this moment, no dialog appears and
                    // nothing else happens.
                    owner.activity?.let { activity ->
                        val title = if (owner.selectedNotificationType.code == "MESSAGE_TRASHED") {
                            owner.formatResourceStrings(R.string.lbl_notification_message_delete_dialog_description_desc, R.string.lbl_notification_delete_dialog_prompt)
                        } else {
                            owner.formatResourceStrings(R.string.lbl_message_dialog_description, R.string.lbl_delete_dialog_prompt)
                        }
                        val dialogTitle = owner.formatResourceStrings(R.string.lbl_clear_comment_dialog_title, R.string.lbl_duplicate_section_dialog_title)
                        val deleteButtonText = owner.formatResourceStrings(2131952335, 2131952336)
                        val cancelButtonText = owner.formatResourceStrings(2131952301, 2131952302)
                        // The delete button gets code 4, the cancel button code 5 and the last
                        // listener code 6. Codes 5 and 6 both only log a cancel event.
                        showAlertDialog(
                            title,
                            activity,
                            dialogTitle,
                            false,
                            0,
                            deleteButtonText,
                            MessageActionClickListener(owner, 4),
                            cancelButtonText,
                            MessageActionClickListener(owner, 5),
                            false,
                            R.layout.twa_alert_dialog,
                            owner.getString(R.string.ui_helper_icon_text),
                            MessageActionClickListener(owner, 6)
                        )
                    }
                } else {
                    val title = owner.formatResourceStrings(R.string.lbl_notification_message_no_row_selected, R.string.lbl_CBA_Approve_Reject_Info)
                    val activity = owner.requireActivity()
                    showAlertDialog(title, activity)
                }
            }
            3 -> {
                // Logs an unchecked select-all only when every notification was selected, for
                // example 5 of 5, and then clears the selection in either case.
                if (owner.selectedNotifications.size == owner.allNotifications.size) {
                    NotificationInboxFragment.trackNotificationEvent(owner, "Select all is clicked", "Select all is unchecked")
                }
                owner.clearSelection()
            }
            4 -> {
                // This is the confirmed delete. Both paths set selectedPosition to 2 first.
                // Trashed messages then go to deleteMessages with true, and others are moved along
                // with their numeric ids.
                val isTrashed = owner.selectedNotificationType.code == "MESSAGE_TRASHED"
                owner.selectedPosition = 2
                val messageIds = owner.selectedNotifications.map { it.id }.toTypedArray()
                if (isTrashed) {
                    owner.hideKeyboard()
                    owner.notificationViewModel.deleteMessages(messageIds, true)
                } else {
                    val numericIds = owner.selectedNotifications.map { it.numericId() }.toTypedArray()
                    owner.hideKeyboard()
                    owner.notificationViewModel.moveMessages(messageIds, numericIds)
                }
            }
            5 -> NotificationInboxFragment.trackNotificationEvent(owner, "Cancel button is clicked", "Cancelled delete action")
            6 -> NotificationInboxFragment.trackNotificationEvent(owner, "Cancel button is clicked", "Cancelled delete action")
            7 -> {
                val fragmentManager = owner.childFragmentManager
                val filter = owner.messageFilter
                val categories = owner.items
                // Passes the current filter, when there is one, and the category list under the
                // keys that MessageFilterFragment reads in onViewCreated.
                val args = Bundle().apply {
                    if (filter != null) {
                        putParcelable("com.pelnelio.scm.FILTER", filter)
                    }
                    putParcelableArrayList("com.pelnelio.scm.CATEGORIES", categories)
                }
                val dialogFragment = MessageFilterFragment().apply { arguments = args }
                val tag = "MessageFilterFragment"
                val existing = fragmentManager.findFragmentByTag(tag)
                // The sheet is shown only if no fragment with this tag is already added, so
                // repeated clicks do not stack copies. Otherwise the new instance is never shown.
                if (existing?.isAdded != true) {
                    dialogFragment.show(fragmentManager, tag)
                }
            }
            8 -> {
                // Does nothing when the fragment has no fragmentCommListener.
                owner.fragmentCommListener?.openModule(null, "NOTIFICATION_PREFF")
            }
            else -> {
                // Clears the selection first, then reselects the same type so its list is loaded
                // again.
                owner.clearSelection()
                owner.selectNotificationType(owner.selectedNotificationType)
            }
        }
    }
}
