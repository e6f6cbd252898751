package app.util

import app.banner.CompareType
import app.billing.home.BillComparisonFragment
import app.billing.home.DateRangeListener
import app.billing.home.ModuleData
import chooser.ui.OptionItemCallback
import com.pelnelio.scm.application.chooser.OptionItem

/**
 * The choice of an option sheet. Kind 1, the bill comparison's "compare with" sheet: the chosen
 * LAST_MONTH or LAST_YEAR becomes the module's compare type and the comparison is fetched again.
 */
class OptionSelectionCallback(
    private val moduleData: Any?,
    private val owner: Any?,
    private val target: Any?,
    private val kind: Int,
) : OptionItemCallback {
    override fun onOptionSelected(item: OptionItem) {
        if (kind == 1) {
            val data = moduleData as ModuleData
            data.billCompareType = if (item.optionId() == "LAST_YEAR") CompareType.LAST_YEAR else CompareType.LAST_MONTH
            (owner as BillComparisonFragment).fetchData(target as DateRangeListener, data)
        }
    }
}
