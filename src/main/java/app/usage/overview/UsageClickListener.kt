/*
 * Handles three kinds of click on the usage filter panel, chosen by event. Event 0 opens a
 * drop-down of the fragment's meters. Event 1 copies the panel's radio and switch choices into the
 * fragment's usageData filter, reports each difference from pendingUsageData through
 * applyUtilityTitle, and pushes the result to the screen held by usageDataRepository. Any other
 * event resets usageData to defaults and rebinds the panel. All state is read from and written to
 * the fragment, and binding must be non-null when any click arrives.
 */
package app.usage.overview

import com.pelnelio.scm.R

import app.adapter.AdapterDelegates
import android.support.v4.media.session.b_2
import android.view.View
import app.adapterdelegate.DelegatedAdapter
import app.base.DropDownMenu
import app.usage.CompareColors
import app.usage.MeterItem
import app.util.formatDate
import billing.extension.ExtensionDismissListener
import com.pelnelio.scm.application.widget.IconTextView
import java.util.Date
import app.chart.UsageOverviewFragment as UsageHomeFragment
import app.usage.UsageFilterDefaults

class UsageClickListener(val fragment: UsageOverviewFragment, val event: Int) :

    View.OnClickListener {

    override fun onClick(view: View?) {
        when (event) {
            0 -> {
                // Wraps each meter of usageData in a MeterItem; with no usageData or no items, the
                // list stays empty.
                val meterItems: MutableList<MeterItem> = ArrayList()
                fragment.usageData?.items?.forEach { meterData ->
                    meterItems.add(MeterItem(meterData))
                }
                val listContainer = AdapterDelegates()
                // Registers DelegatedAdapter under view type 1 in the container handed to the
                // menu.
                listContainer.addDelegate(1, DelegatedAdapter(fragment))

                // The popup is stored on the fragment as meterPopup. It is anchored on
                // llSelectedMeter, and dismissals go to ExtensionDismissListener with code 2.
                fragment.meterPopup = DropDownMenu(
                    (fragment.requireContext()), meterItems, listContainer,
                    fragment.binding!!.llSelectedMeter, ExtensionDismissListener(fragment, 2)
                )
                fragment.meterPopup?.showAsDropDown(fragment.binding!!.llSelectedMeter)
                (fragment.binding!!.iconView as IconTextView).text =
                    fragment.binding!!.filterLayout.context.getString(R.string.selectmeter)
            }

            1 -> {
                var compareCode: String?
                when (fragment.binding!!.sortPanel.checkedButtonId) {
                    R.id.rbUsageUnitType1 -> compareCode = "D"
                    R.id.rbUsageUnitType2 -> when (fragment.utilityType) {
                        1 -> compareCode = "kWh"
                        4 -> compareCode = "kWh"
                        else -> compareCode = "C"
                    }

                    else -> compareCode = "G"

                }
                var newSelection: String?
                when (fragment.binding!!.radioGroupTwo.checkedRadioButtonId) {
                    R.id.rbDay -> newSelection = "D"
                    R.id.rbBiWeekly -> newSelection = "B"
                    R.id.rbHour -> newSelection = "H"
                    R.id.rbMin -> newSelection = "MI"
                    R.id.rbMonth -> newSelection = "M"
                    R.id.rbSeason -> newSelection = "S"
                    else -> newSelection = "M"
                }
                // Throws if usageData or its filter selection is null. The fields are written
                // before any comparison below, so later reads from usageData see the new values.
                val filterManager = fragment.usageData?.getFilterSelection()!!
                filterManager.apply {
                    netUsage = fragment.binding!!.switchView.isChecked
                    // Weather overlay survives only for day (D) and hour (H) periods; with M it
                    // becomes false even if the switch is on.
                    weatherOverlay =
                        fragment.binding!!.advancedView.isChecked
                                && (newSelection == "D" || newSelection == "H")
                    periodType = newSelection
                    unitType = compareCode
                    selectedDate = fragment.selectedDate
                    fragment.usageData?.meterData = fragment.meterData
                }
                val urcmModel =
                    fragment.usageData?.getFilterSelection()
                val oldValuePlaceHolder = urcmModel?.periodType
                val refreshPending = fragment.pendingUsageData
                val pendingValuesNew = refreshPending?.getFilterSelection()
                // oldValuePlaceHolder was read after the write, so it holds the new period. On a
                // change from the pending filter, the new code is looked up in
                // CompareColors.colors, and an entry's two strings go to applyUtilityTitle. For
                // example, pending M and new D uses the D entry; a code with no entry reports
                // nothing.
                if (pendingValuesNew?.periodType != oldValuePlaceHolder) {
                    val selection = CompareColors.colors[oldValuePlaceHolder]
                    selection?.let { (first, second) ->
                        fragment.applyUtilityTitle(
                            first, second
                        )

                    }
                }

                // A missing pending filter yields null here, which differs from any written flag,
                // so the label pair is sent.
                if (fragment.pendingUsageData?.getFilterSelection()?.weatherOverlay != urcmModel?.weatherOverlay) {
                    fragment.applyUtilityTitle("{UtilityType}-Weather Overlay", "Clicked on {UtilityType}-weather overlay")
                }
                if (fragment.pendingUsageData?.getFilterSelection()?.netUsage != urcmModel?.netUsage) {
                    fragment.applyUtilityTitle("{UtilityType}-Net Usage", "Clicked on {UtilityType}-Net Usage")
                }
                val alertSummary =
                    fragment.pendingUsageData
                val testSample = alertSummary?.getFilterSelection()
                val filterManager1 =
                    fragment.usageData?.getFilterSelection()
                val oldValuePlaceHolder2 = filterManager1?.unitType
                // Same lookup as the period check, keyed by the newly written unit code instead.
                if (testSample?.unitType != oldValuePlaceHolder2) {
                    val item = CompareColors.colors[oldValuePlaceHolder2]
                    item?.let { (first, second) ->
                        fragment.applyUtilityTitle(
                            first, second
                        )
                    }
                }
                val firstGroup = fragment.pendingUsageData
                val d1 = firstGroup?.getFilterSelection()?.selectedDate
                val selectedDate = fragment.usageData?.getFilterSelection()
                val d2 = selectedDate?.selectedDate

                // Date changes are reported only for D, H and MI periods; under M or any other
                // period a changed date is not reported here.
                if (d1 != d2 && listOf("D", "H", "MI").contains(selectedDate?.periodType)) {

                    // A missing date falls back to the current time, so the message always has two
                    // values to format.
                    val datet1 = fragment.pendingUsageData?.getFilterSelection()?.selectedDate
                        ?: Date()
                    val datet2 = selectedDate?.selectedDate
                        ?: Date()

                    // Placeholders are filled in two passes, case-sensitively (the false
                    // argument): the old date here, the new one in the call below. Both use full
                    // month name, two-digit day and four-digit year.
                    val timeDuration =
                        "Select to Date change From <{oldValuePlaceHolder}> to To <{newValuePlaceHolder}>".replace(
                            "{oldValuePlaceHolder}",
                            formatDate(datet1, "MMMM dd, yyyy", false), false
                        )
                    fragment.applyUtilityTitle(
                        "", timeDuration.replace(
                            "{newValuePlaceHolder}",
                            formatDate(datet2, "MMMM dd, yyyy", false), false
                        )
                    )
                }
                // Fires when the chosen period is M and pendingRefresh is still true, which
                // DateRangeListener sets for its event 0.
                if (oldValuePlaceHolder == "M" && fragment.pendingRefresh) {
                    fragment.applyUtilityTitle(
                        "{UtilityType}-GraphDuration",
                        "Clicked on {UtilityType}-GraphDuration"
                    )
                }
                val preview = fragment.pendingUsageData?.meterData?.getMeterNumber()

                val previewInfo = fragment.usageData?.meterData?.getMeterNumber()
                // Two null meter numbers count as equal; a null on one side only sends the
                // message.
                if (preview != previewInfo) {
                    fragment.applyUtilityTitle(
                        "Meter Selection",
                        "According to the changed meter number, data will appear"
                    )
                }
                val callback = fragment.usageDataRepository
                // Skipped entirely when usageDataRepository is null; otherwise its target must be
                // the chart package's UsageOverviewFragment, or the cast throws.
                callback?.let { delegate ->
                    val model = fragment.usageData!!
                    val usageFragment =
                        delegate.target as UsageHomeFragment
                    usageFragment.filterHolder = model
                    usageFragment.selectedMeter = model.meterData
                    usageFragment.updateAlertVisibility()
                    usageFragment.selectedMeter?.let {
                        // A date range is built only when the target has a selected meter;
                        // otherwise its previous dateRange is left as it was.
                        val dateRange = usageFragment.buildDateRange(it)
                        usageFragment.dateRange = dateRange
                    }
                    // Header, usage reset and period text are refreshed after the date range, and
                    // alert visibility is recomputed last.
                    usageFragment.updateHeader()
                    usageFragment.resetUsage()
                    usageFragment.updatePeriodText()
                    usageFragment.updateAlertVisibility()
                }
            }

            else -> {
                val filterState = fragment.usageData
                if (filterState != null) {
                    // Fresh defaults keep the current period type and both flags, plus the meter
                    // list, with its first meter selected, or none when it is empty.
                    val newFst = UsageFilterDefaults.create(
                        filterState.periodType,
                        filterState.flagOne,
                        filterState.flagTwo
                    )
                    newFst.meterData = filterState.items.firstOrNull()
                    newFst.items = filterState.items
                    fragment.usageData = newFst
                    fragment.binding!!.apply {
                        // Listeners are cleared before setPeriod and bindUsageData update the
                        // widgets; setupListeners is called only after binding finishes.
                        llSelectedMeter.setOnClickListener(null)
                        dateSelector.negativeButton.setOnClickListener(null)
                        dateSelector.positiveButton.setOnClickListener(null)
                        toggleGroup.setOnCheckedChangeListener(null)
                        monthPicker.setOnMonthChangedListener(null)
                        calendarContainer.setOnDateChangeListener(null)

                        // Only the first meter is asked isAMI; an empty list passes false.
                        fragment.usageData?.setPeriod(
                            fragment.utilityType,
                            filterState.items.firstOrNull()?.isAMI() == true
                        )
                        fragment.bindUsageData(
                            filterState.periodType,
                            fragment.usageData!!
                        )
                        fragment.setupListeners()
                    }
                }
            }
        }
    }
}
