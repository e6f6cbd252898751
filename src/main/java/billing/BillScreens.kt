package billing

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import unnamed.BillSection

/**
 * The bill list screen as TaggedDelegate sets it up once its labels load: the list view, the
 * observers, the data load and the section shown first.
 */
abstract class BillListFragment : BaseFragment() {
    abstract val binding: ListBinding?

    abstract fun initObservers()

    abstract fun loadData()

    abstract fun selectSection(section: BillSection)

    /** The screen's list. */
    class ListBinding(val recyclerView: RecyclerView)
}

/** A bill summary screen whose empty state TaggedDelegate fills when no summary exists. */
abstract class BillSummaryFragment : BaseFragment() {
    abstract val binding: SummaryBinding?

    class SummaryBinding(val emptyState: EmptyState)

    /** The empty state's message view. */
    class EmptyState(val emptyMessage: View)
}
