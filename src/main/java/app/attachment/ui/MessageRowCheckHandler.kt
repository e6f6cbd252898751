/*
 * Reacts to a row's checkbox being toggled in the inbox. On the first toggle it puts the list into
 * display mode 2. It keeps owner.selectedNotifications in step with the row, logs the change, and
 * then refreshes the fragment's action buttons and bottom sheet.
 */
package app.attachment.ui

import message.model.MessageItem

class MessageRowCheckHandler(
    private val owner: NotificationInboxFragment
) {
    val fragment: NotificationInboxFragment get() = owner

    fun onRowChecked(message: MessageItem, position: Int) {
        // The first toggle switches the mode and redraws every row; later toggles redraw only the
        // row at position.
        if (owner.selectionState.displayMode != 2) {
            owner.selectionState.displayMode = 2
            owner.binding!!.recyclerView.adapter?.notifyDataSetChanged()
            owner.updateFilterVisibility()
        } else {
            owner.binding!!.recyclerView.adapter?.notifyItemChanged(position)
        }
        if (message.checked) {
            // Matching by id keeps a message from being added twice.
            val existing: Any? = owner.selectedNotifications.firstOrNull { it.id == message.id }
            if (existing == null) {
                owner.selectedNotifications.add(message)
            }
            NotificationInboxFragment.trackNotificationEvent(
                owner,
                "Row checkbox action",
                "Row is checked"
            )
        } else {
            // Removal relies on the list's equality check on the message object, not on its id.
            owner.selectedNotifications.remove(message)
            NotificationInboxFragment.trackNotificationEvent(
                owner,
                "Row checkbox action",
                "Row is unchecked"
            )
        }
        owner.updateActionButtons()
        owner.refreshBottomSheet()
    }
}
