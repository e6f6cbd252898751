/*
 * Handles taps on buttons of the message filter sheet for MessageFilterFragment. The apply path
 * collects the checked categories into a NotificationFilterState, may log an analytics event when
 * the choice differs from the applied filter, passes the state to the inbox listener and dismisses
 * the sheet; the reset path empties the fragment's category list and unchecks every chip.
 */
package app.attachment.ui

import android.os.Bundle
import android.view.View
import app.base.BaseBottomSheetDialogFragment.Companion.logAnalyticsEvent
import message.model.NotificationCategory
import message.model.NotificationFilterState
import app.util.SessionManager
import com.google.android.material.chip.ChipGroup

/** Kind 0 applies the selected categories as the inbox filter; any other kind resets the selection. */
class FilterClickListener(
    private val kind: Int,
    private val fragment: MessageFilterFragment,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                Bundle()
                var newCategories = NotificationFilterState()
                val selectedIds = ArrayList<NotificationCategory>()
                fragment.allCategories.forEach {
                    if (it.isSelected) selectedIds.add(it)
                }
                newCategories.categories = selectedIds
                val oldCategories = fragment.appliedFilter
                if (oldCategories != null) {
                    oldCategories.categories?.let { list ->
                        if (selectedIds.isNotEmpty() && !list.containsAll(selectedIds)) {
                            logAnalyticsEvent(
                                fragment,
                                "Notification",
                                "Notification",
                                "Category filtered",
                                "On Category changed",
                                SessionManager.generateSessionId(),
                                1
                            )
                        }
                    }
                }
                val maybeListener = fragment.listener
                if (maybeListener != null) {
                    // This cast throws ClassCastException if the listener is any other type.
                    val listener = maybeListener as NotificationInboxFragment
                    listener.messageFilter = newCategories
                    // Re-selects the current type after the filter is set so the inbox uses the
                    // new filter.
                    listener.selectNotificationType(listener.selectedNotificationType)
                }
                fragment.dismissFilter()
            }
            else -> {
                fragment.categories.clear()
                // The !! throws if the binding is already null.
                fragment.binding!!.chipGroup.clearCheck()
            }
        }
    }
}
