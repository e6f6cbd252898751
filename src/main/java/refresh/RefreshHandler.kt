package refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.attachment.ui.NotificationInboxFragment
import ui.FragmentNotificationBinding

/**
 * The inbox's pull to refresh (kind 12): the selection is dropped, the current tab loads again from
 * its first page and the spinner stops.
 */
class RefreshHandler(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    val fragment: NotificationInboxFragment,
    val binding: FragmentNotificationBinding
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.selectedPosition = -1
        NotificationInboxFragment.trackEvent(fragment, "Refresh Action", "Refresh is clicked")
        fragment.selectNotificationType(fragment.selectedNotificationType)
        binding.swipeRefresh.isRefreshing = false
    }
}
