package scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attachment.ui.NotificationInboxFragment

/**
 * Pages the inbox (kind 1): once the last row is on screen, no page is loading and every page so
 * far came back full (PAGE_SIZE messages), the next page is asked for.
 */
class ListScrollListener(private val fragment: NotificationInboxFragment, @Suppress("UNUSED_PARAMETER") kind: Int) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0 || fragment.needsReload) return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val lastVisible = manager.findLastVisibleItemPosition()
        val morePages = fragment.pageIndex > 0 && fragment.allNotifications.size == fragment.pageIndex * PAGE_SIZE
        if (morePages && lastVisible >= fragment.filterItems.size - 1) {
            fragment.loadNotifications()
        }
    }

    companion object {
        /** The page size the inbox asks for (MessageViewModel.fetchMessagesByUser). */
        const val PAGE_SIZE = 10
    }
}
