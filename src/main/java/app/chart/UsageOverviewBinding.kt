package app.chart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the usage overview (layout fragment_usage_dashboard).
 */
class UsageOverviewBinding(val root: NestedScrollView) {
    val cvMeters: MaterialCardView = find(R.id.cvMeters)
    val tvUtilityType: SCMTextView = find(R.id.tvUtilityType)
    val arrowIcon: IconTextView = find(R.id.arrowIcon)
    val tvSelectedMeter: SCMTextView = find(R.id.tvSelectedMeter)
    val btnUsageFilter: SCMButton = find(R.id.btnUsageFilter)
    val btnPreviousRange: SCMButton = find(R.id.btnPreviousRange)
    val tvUsagePeriod: SCMTextView = find(R.id.tvUsagePeriod)
    val btnNextRange: SCMButton = find(R.id.btnNextRange)
    val chartPrimary: CombinedChart = find(R.id.usageChart)
    val tvNoUsageData: SCMTextView = find(R.id.tvNoUsageData)
    val btnExpandChart: SCMButton = find(R.id.btnExpandChart)
    val legendLayout: FlexboxLayout = find(R.id.legendLayout)
    val tvUsageSoFar: SCMTextView = find(R.id.tvUsageSoFar)
    val tvProjectedUsage: SCMTextView = find(R.id.tvProjectedUsage)
    val tvHighestUsage: SCMTextView = find(R.id.tvHighestUsage)
    val tvAverageUsage: SCMTextView = find(R.id.tvAverageUsage)
    val btnUsageAlert: SCMButton = find(R.id.btnUsageAlert)
    val btnUsageRates: SCMButton = find(R.id.btnUsageRates)
    val btnGreenButton: SCMButton = find(R.id.btnGreenButton)
    val btnExportCsv: SCMButton = find(R.id.btnExportCsv)
    val btnExportExcel: SCMButton = find(R.id.btnExportExcel)
    val btnResetUsage: SCMButton = find(R.id.btnResetUsage)

    // The names of the screen's labels-loaded setup (app.attachment.ui.SelectionPayload's usage branch):
    // its buttons are the ones its UsageActionClickListener kinds serve, its labels the matching texts.
    val segmentedGroup: com.pelnelio.scm.application.widget.SegmentedGroup = find(R.id.sgUsageMode)
    val radioOption: com.pelnelio.scm.application.widget.SCMRadioButton = find(R.id.rbUsageOption)
    val radioAlternate: com.pelnelio.scm.application.widget.SCMRadioButton = find(R.id.rbUsageAlternate)
    val recyclerView: androidx.recyclerview.widget.RecyclerView = find(R.id.rvUsagePeriods)
    val tvViewAll: SCMTextView = find(R.id.tvViewAll)
    val iconText: View get() = btnUsageFilter
    val cvRatesLink: View get() = btnUsageRates
    val cardRight: View get() = btnUsageAlert
    val secondaryButton: SCMButton get() = btnPreviousRange
    val primaryButton: SCMButton get() = btnNextRange
    val tertiaryButton: SCMButton get() = btnGreenButton
    val cardMiddle: View get() = cvMeters
    val imageView: View get() = btnExpandChart
    val titleText: SCMTextView get() = tvUtilityType
    val labelUnit: SCMTextView get() = tvSelectedMeter
    val labelStart: SCMTextView get() = tvUsagePeriod
    val labelCaption: SCMTextView get() = tvUsagePeriod
    val labelValue: SCMTextView get() = tvUsageSoFar
    val labelTotal: SCMTextView get() = tvProjectedUsage
    val labelHint: SCMTextView get() = tvNoUsageData

    private fun <T : View> find(id: Int): T = root.findViewById(id)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): UsageOverviewBinding =
            UsageOverviewBinding(inflater.inflate(R.layout.fragment_usage_dashboard, parent, false) as NestedScrollView)
    }
}
