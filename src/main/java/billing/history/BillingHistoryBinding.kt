package billing.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the billing and payment history screen (fragment_billing_history): the type and date
 * range it is filtered by, the list, its empty state and the export card.
 */
class BillingHistoryBinding(val root: View) {
    val nestedScrollView: NestedScrollView = root.findViewById<NestedScrollView>(R.id.nestedScrollView)!!
    val tvHistoryType: SCMTextView = root.findViewById<SCMTextView>(R.id.tvHistoryType)!!
    val tvDateRange: SCMTextView = root.findViewById<SCMTextView>(R.id.tvDateRange)!!
    val btnApplyFilters: View = root.findViewById<View>(R.id.btnApplyFilters)!!
    val applyFiltersText: SCMTextView = root.findViewById<SCMTextView>(R.id.applyFiltersText)!!
    val cvBillingHistory: MaterialCardView = root.findViewById<MaterialCardView>(R.id.cvBillingHistory)!!
    val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!
    val cvNoData: MaterialCardView = root.findViewById<MaterialCardView>(R.id.cvNoData)!!
    val tvNoData: SCMTextView = root.findViewById<SCMTextView>(R.id.tvNoData)!!
    val cvDownloadHistory: MaterialCardView = root.findViewById<MaterialCardView>(R.id.cvDownloadHistory)!!
    val downloadText: SCMTextView = root.findViewById<SCMTextView>(R.id.downloadText)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BillingHistoryBinding =
            BillingHistoryBinding(inflater.inflate(R.layout.fragment_billing_history, parent, attachToParent))
    }
}
