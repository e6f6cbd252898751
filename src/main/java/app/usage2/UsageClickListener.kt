package app.usage2

import android.os.Bundle
import android.view.View
import app.adapter.AdapterDelegates
import app.adapterdelegate.DelegatedAdapter
import app.base.DropDownMenu
import app.remote2.ApiUrlsHolder
import app.usage.MeterItem
import app.util.SessionManager
import app.util.UiHelper
import app.util.formatDate
import billing.history.HistoryDateRangeDialogFragment

/**
 * The clicks of the Green Button download screen, by [kind]: 0 cancel (back to the first meter
 * and the default range), 1 submit (checks the range has data, then downloads), 2 the meter
 * picker, 3 the date range picker.
 */
class UsageClickListener(private val fragment: UsageOverviewFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.resetSelection()
            1 -> {
                val range = fragment.getHistoryFilter()
                if (range.endDate.before(range.startDate)) {
                    fragment.activity?.let { UiHelper.showAlertDialog(fragment.invalidRangeMessage(), it) }
                    return
                }
                fragment.showProgress()
                val params = HashMap<String, Any?>()
                params["accountNumber"] = SessionManager.getSelectedAccountNumber()
                params["meterNumber"] = fragment.selectedMeter()?.meterNumber.orEmpty()
                params["startDate"] = formatDate(range.startDate, "yyyy-MM-dd", false)
                params["endDate"] = formatDate(range.endDate, "yyyy-MM-dd", false)
                params["serviceType"] = fragment.serviceTypeName()
                fragment.chartViewModel().api.makeRequest(ApiUrlsHolder.greenButtonCount, "GET_GREEN_BUTTON_DATA_COUNT", params)
            }
            2 -> {
                val items = fragment.metersOfType().map { MeterItem(it) }
                if (items.isEmpty()) return
                val delegates = AdapterDelegates().apply { addDelegate(1, DelegatedAdapter(fragment)) }
                val anchor = fragment.meterFieldView() ?: view
                fragment.meterMenu = DropDownMenu(fragment.requireContext(), items, delegates, anchor, null).apply {
                    showAsDropDown(anchor)
                }
            }
            else -> {
                if (fragment.childFragmentManager.findFragmentByTag("HistoryDateRangeDialogFragment")?.isAdded == true) return
                HistoryDateRangeDialogFragment().apply {
                    arguments = Bundle().apply { putParcelable("com.pelnelio.scm.FILTER", fragment.getHistoryFilter()) }
                }.show(fragment.childFragmentManager, "HistoryDateRangeDialogFragment")
            }
        }
    }
}
