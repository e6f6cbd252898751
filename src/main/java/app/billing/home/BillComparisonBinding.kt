package app.billing.home

import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMProgressBar
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the bill comparison card (layout item_bill_comparison): the chart of this bill against
 * the previous one (or the one a year before), its captions, the disclaimer and the loader.
 */
class BillComparisonBinding(
    val root: MaterialCardView,
    val billComparisionChart: CombinedChart,
    val iconInfo: IconTextView,
    val content: LinearLayout,
    val llDisclaimer: LinearLayout,
    val loader: SCMProgressBar,
    val tvTitle: SCMTextView,
    val tvLastMonthComparision: SCMTextView,
    val textView: SCMTextView,
    val tvLearnToLowerUsage: SCMTextView,
    val groupView: SCMTextView,
) {
    val headerView: MaterialCardView get() = root
    val tvUsageDisclaimer: LinearLayout get() = llDisclaimer
    val tvCompareOwn: TextView = root.findViewById<TextView>(R.id.tvCompareOwn)!!
}
