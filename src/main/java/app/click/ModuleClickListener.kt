package app.click

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentManager
import app.banner.CompareType
import app.billing.home.BillComparisonFragment
import app.billing.home.DashboardBillProvider
import app.billing.home.DateRangeListener
import app.billing.home.ModuleData
import app.util.SupportLinks
import com.pelnelio.scm.R

/**
 * Click on the bill comparison card's icon (kind 2): lets the customer pick the period the bill is
 * compared with (the previous bill or the bill a year before) and reloads the card for it.
 */
class ModuleClickListener(
    private val module: BillComparisonFragment,
    private val fragmentManager: FragmentManager,
    private val moduleData: ModuleData,
    private val viewModel: DashboardBillProvider,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind != 2 || fragmentManager.isStateSaved) return
        val types = CompareType.values()
        val labels = arrayOf<CharSequence>(
            SupportLinks.resolveString(R.string.lastmonthly, R.string.lastm_uwp),
            SupportLinks.resolveString(R.string.lastyearly, R.string.lastyearly_uwp)
        )
        AlertDialog.Builder(v.context)
            .setSingleChoiceItems(labels, types.indexOf(moduleData.billCompareType)) { dialog, which ->
                dialog.dismiss()
                moduleData.billCompareType = types[which]
                module.fetchData(DateRangeListener(viewModel::setupAutoPay), moduleData)
            }
            .show()
    }
}
