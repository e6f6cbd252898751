package app.binding

import app.callback.DemandResponseFragment
import app.databinding.EnrollmentBinding
import app.menu2.ListFragment
import app.menu2.MenuItem2

/**
 * The unit menu of the demand response summary: energy (entry "1") in kWh, cost ("2") and
 * incentives ("3") in [currency]; a choice sets the unit the chart's axis shows and redraws it.
 */
class ModuleHost(
    val binding: EnrollmentBinding,
    val fragment: DemandResponseFragment,
    val currency: String
) : ListFragment {
    override fun onItemSelected(item: MenuItem2) {
        fragment.currentDate = if (item.action == "1") "kWh" else currency
        fragment.refreshList()
    }
}
