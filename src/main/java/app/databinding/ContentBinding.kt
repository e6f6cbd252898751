package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMVerticalTextView

/**
 * Views of the full-screen (landscape) usage chart (layout fragment_usage_chart_landscape): the
 * unit label, the no-data card, the chart, its legend, and the info and close controls.
 */
class ContentBinding(val root: ConstraintLayout) {
    val usageUnit: SCMVerticalTextView = find(R.id.usageUnit)
    val cvNoUsageData: MaterialCardView = find(R.id.cvNoUsageData)
    val usageChart: CombinedChart = find(R.id.usageChartLandscape)
    val legendLayout: FlexboxLayout = find(R.id.legendLayout)
    val infoIcon: IconTextView = find(R.id.infoIcon)
    val closeButton: AppCompatImageView = find(R.id.closeButton)

    val noUsageCard: MaterialCardView get() = cvNoUsageData
    val legendContainer: FlexboxLayout get() = legendLayout
    val closeText: IconTextView get() = infoIcon
    val closeIcon: AppCompatImageView get() = closeButton

    private fun <T : View> find(id: Int): T = root.findViewById(id)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ContentBinding =
            ContentBinding(inflater.inflate(R.layout.fragment_usage_chart_landscape, parent, false) as ConstraintLayout)
    }
}
