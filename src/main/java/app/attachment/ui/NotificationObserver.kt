/*
 * Applies results delivered to the notification inbox fragment to its state and views. One class
 * serves several result streams, and the caseIndex given to the constructor fixes which branch
 * every call runs. Each branch reads the content only if it has not been handled yet, so a
 * repeated delivery does nothing, and each branch dismisses the fragment's dialog before acting.
 * Case 0 appends a page of notifications, case 1 follows up a successful action according to
 * selectedPosition, case 2 rebuilds the filter categories, and any other index shows an error
 * alert.
 */
package app.attachment.ui

import app.error2.ApiErrorDetails
import app.messages.ModuleData
import message.model.NotificationCategory
import message.model.NotificationPage
import app.result.Resource
import app.util.AppUtils
import app.util.UiHelper
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.chooser.OptionItem

// One observer class for several of the fragment's results; caseIndex picks which result is handled.
class NotificationObserver(private val fragment: NotificationInboxFragment, private val caseIndex: Int) : kotlin.jvm.functions.Function1<Resource<*>, Unit> {
    override fun invoke(resource: Resource<*>) {
        when (caseIndex) {
            0 -> (resource.getContentIfNotHandled() as NotificationPage?)?.let { page ->
                fragment.dismissDialog()
                fragment.pageKey = page.pageKey
                // Moving pageIndex on means the next request asks for the following page; the page
                // key is kept in the fragment for that request.
                fragment.pageIndex++
                fragment.needsReload = false
                // If the default filter entry is in filterItems, it is removed by its index and
                // the removal is notified before the new page's rows are appended.
                fragment.filterItems.contains(fragment.defaultFilter.value)
                    .takeIf { it }
                    ?.also { fragment.filterItems.indexOf(fragment.defaultFilter.value).takeIf { it >= 0 }?.also { index -> fragment.filterItems.remove(fragment.defaultFilter.value); fragment.binding!!.recyclerView.adapter?.notifyItemRemoved(index) } }
                fragment.lastTimestamp = page.lastTimestamp
                // Notifications build up across pages: allNotifications gets the raw items and
                // filterItems gets each one wrapped in ModuleData for the list.
                fragment.allNotifications.addAll(page.notifications)
                fragment.filterItems.addAll(page.notifications.toList().map(::ModuleData))
                fragment.binding!!.recyclerView.adapter?.notifyDataSetChanged()
                // The no-data label shows only when filterItems is empty, for example after an
                // empty first page.
                if (fragment.filterItems.size > 0) AppUtils.hideView(fragment.binding!!.tvNoData) else AppUtils.showView(fragment.binding!!.tvNoData)
            }
            1->
                (resource.getContentIfNotHandled() as Boolean?)?.let {
                    fragment.dismissDialog()
                    // A selectedPosition of 1 means a save toggle, 2 means a delete, and any other
                    // value reloads the current notification type.
                    if(fragment.selectedPosition == 1) {
                        // When the starred type is shown, the selection is cleared and the type is
                        // selected again, so the list reflects the row's changed saved state.
                        if(fragment.selectedNotificationType.type == "MESSAGE_STARRED") {
                            fragment.clearSelection()
                            fragment.selectNotificationType(fragment.selectedNotificationType)
                        }
                        GlobalAccess.instance!!
                        // The label uses the saved state from before the toggle, so a saved row is
                        // reported as unsaved. The account part is "Account no. 123" for number
                        // 123, or empty when the number is null or empty.
                        fragment.trackNotificationEvent(if(fragment.selectedNotification?.isSaved == true) "{AccountNumber} row is unsaved".replace(
                            "{AccountNumber}",
                            AppUtils.nullToEmpty(fragment.selectedNotification?.accountNumber).takeIf { it.length > 0 }?.let { "Account no. $it" } ?: "",
                            false
                        ) else "{AccountNumber} row is saved".replace("{AccountNumber}", AppUtils.nullToEmpty(fragment.selectedNotification?.accountNumber).takeIf { it.length > 0 }?.let { "Account no. $it" } ?: "", false), if (fragment.selectedNotification?.isSaved == true) "Save icon is clicked" else "Save icon is clicked")
                    }else if(fragment.selectedPosition == 2){
                        fragment.trackNotificationEvent("Delete action submitted", "Continue button is clicked")
                        // The alert text is built from two string resources, and its positive
                        // button is handled by MessageActionClickListener with index 9.
                        UiHelper.showAlertDialog(fragment.formatResourceStrings(2131954668, 2131954669), fragment.requireActivity(), positiveListener = MessageActionClickListener(fragment,9))
                    }else {
                        fragment.clearSelection()
                        fragment.selectNotificationType(fragment.selectedNotificationType)
                    }
                }
            2 -> (resource.getContentIfNotHandled() as ArrayList<OptionItem>?)?.let {
                fragment.dismissDialog()
                // Both lists are cleared first, so the new options replace the old ones rather
                // than adding to them.
                fragment.items.clear()
                fragment.messageFilter?.categories?.clear()
                fragment.items.addAll(it.toList())
                fragment.items.forEach { item->
                    item.optionId?.let { count -> NotificationCategory(false, item.title, AppUtils.parseIntOrDefault(0, count)) }?.also { category->
                        fragment.messageFilter?.categories?.add(category)
                    }
                }
            }
            3 ->
                (resource.getContentIfNotHandled() as ApiErrorDetails?)?.let {
                    fragment.dismissDialog()
                    // The alert shows the message carried by the error details.
                    UiHelper.showAlertDialog(
                        message = it.message,
                        activity = fragment.requireActivity()
                    )
                }
            else ->
                (resource.getContentIfNotHandled() as ApiErrorDetails?)?.let {
                    fragment.dismissDialog()
                    UiHelper.showAlertDialog(
                        message = it.message,
                        activity = fragment.requireActivity()
                    )
                }
        }
    }
}
