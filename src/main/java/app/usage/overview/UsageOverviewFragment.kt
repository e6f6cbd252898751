/*
 * A bottom sheet where the user picks the unit, period, date range and meter for one utility
 * type's usage chart. It shows a UsageFilterHolder through its radio buttons, switches, calendar
 * and month picker. newInstance keeps the given holder as usageData and a UsageFilterDefaults copy
 * as pendingUsageData. onCreateView binds the layout, and onViewCreated queues TaskRunnable kind
 * 19 on the view. bindUsageData loads a holder into applyUsageState, which sets each control and
 * ends in updateCalendar and updateMonthlyOptions; these pick the calendar, month picker or
 * monthly range group from the checked period and keep selectedDate in step. Any method reading
 * binding!! must run between onCreateView and onDestroy.
 */
package app.usage.overview

import com.pelnelio.scm.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseBottomSheetDialogFragment
import app.base.DropDownMenu
import app.binding2.OptionsPanelBinding
import app.dispatch3.DispatchAdapter
import app.help.TaskRunnable
import app.usage.UsageFilterDefaults
import app.usage.UsageFilterHolder
import app.usage.meter.MeterSelectionListener
import app.util.AppUtils
import app.util.SessionManager
import app.util.addMonths
import app.util.clearTime
import app.util.formatDate
import app.util.isNextYear
import app.util4.StringResolver
import com.pelnelio.scm.module.usage.model.UsageMeterData
import java.util.Calendar
import java.util.Date
import java.util.Locale

class UsageOverviewFragment : BaseBottomSheetDialogFragment(), MeterSelectionListener {

    companion object {
        /**
         * The sheet created last, shared statically; onDestroy clears it only when it still points
         * at the sheet being destroyed.
         */
        var instance: UsageOverviewFragment? = null

        /**
         * The sheet for the filter of a utility type; the screen that opens it is the
         * listener's target and gets the applied filter.
         */
        fun newInstance(utilityType: Int, filterHolder: UsageFilterHolder, listener: DispatchAdapter?): UsageOverviewFragment {
            val sheet = UsageOverviewFragment()
            sheet.utilityType = utilityType
            sheet.usageData = filterHolder
            // usageData keeps the holder that was passed in, while pendingUsageData starts from
            // UsageFilterDefaults.copy of it.
            sheet.pendingUsageData = UsageFilterDefaults.copy(filterHolder)
            sheet.usageDataRepository = listener
            instance = sheet
            return sheet
        }
        fun applyUtilityTitle(
            usageOverviewFragment: UsageOverviewFragment,
            gaAction: String,
            gaEvent: String,
        ) {
            // Both strings get the same label, taken from the utility type in the sheet's
            // usageData filter selection; a template without "{UtilityType}" passes through
            // unchanged.
            val formattedGaAction = gaAction.replace(
                "{UtilityType}",
                AppUtils.getUtilityLabel(usageOverviewFragment.usageData?.filterSelection?.utilityType)
            )
            val formattedGaEvent = gaEvent.replace(
                "{UtilityType}",
                AppUtils.getUtilityLabel(usageOverviewFragment.usageData?.filterSelection?.utilityType)
            )
            // Sends the event under "Usage" / "Usage Overview" with a freshly generated session id
            // and a value of 1.
            logAnalyticsEvent(
                usageOverviewFragment,
                "Usage",
                "Usage Overview",
                formattedGaAction,
                formattedGaEvent,
                SessionManager.generateSessionId(),
                1
            )
        }
    }

    /**
     * Set only through newInstance, to the listener passed there.
     */
    var usageDataRepository: DispatchAdapter? = null

    /**
     * The date the sheet will apply; updated by updateCalendar, updateMonthlyOptions,
     * bindUsageData and the calendar and month picker listeners.
     */
    var selectedDate: Date? = null
    var usageData: UsageFilterHolder? = null
    var pendingUsageData: UsageFilterHolder? = null

    var meterData: UsageMeterData? = null

    /**
     * Dismissed in onMeterSelected.
     */
    var meterPopup: DropDownMenu? = null

    var pendingRefresh = false

    var binding: OptionsPanelBinding? = null

    override fun getTitle(): String {
        return StringResolver.getPlaceholderTitle(
            R.string.atom_bup_title,
            R.string.atom_bup_lbl_title_placholder
        )
    }

    /**
     * Shows the day calendar and moves the calendar and month picker to date, then sets the
     * visible controls by the checked period button in rgDuration.
     */
    fun updateCalendar(date: Date) {
        with(binding!!) {
            AppUtils.hide(monthPicker)
            AppUtils.show(calendarView)

            // A date that isNextYear reports true for is not shown; the calendar falls back to
            // today, but selectedDate still takes the given date.
            calendarView.date =
                if (isNextYear(date)) Date().time else date.time
            selectedDate = date

            val calendar = Calendar.getInstance()
            calendar.time = date

            monthPicker.setActivatedMonth(calendar.get(Calendar.MONTH))
            monthPicker.setActivatedYear(calendar.get(Calendar.YEAR))

            // Hiding the net usage switch also unchecks it and clears netUsage in usageData's
            // filter selection, so a hidden switch never leaves net usage on.
            if (usageData?.showNetUsage == true) {
                AppUtils.show(swNetUsage)
            } else {
                AppUtils.hide(swNetUsage)
                swNetUsage.isChecked = false
                usageData?.filterSelection?.netUsage = false
            }

            AppUtils.hide(rgMonthlySelection)

            when (rgDuration.checkedRadioButtonId) {
                R.id.auo_rb_day, R.id.auo_rb_hour -> {
                    // For day or hour periods, the weather switch is shown only while usageData is
                    // dirty.
                    if (usageData?.isDirty == true) {
                        AppUtils.show(swWeather)
                    } else {
                        AppUtils.hide(swWeather)
                    }
                    AppUtils.show(calendarView)
                }
                // Month-to-date and seasonal swap the calendar and picker for the monthly range
                // group, then rebuild its labels and choice.
                R.id.auo_rb_month_to_date, R.id.auo_rb_seasonal -> {
                    AppUtils.hide(monthPicker)
                    AppUtils.hide(calendarView)
                    AppUtils.hide(swWeather)
                    AppUtils.show(rgMonthlySelection)

                    updateMonthlyOptions()
                }
                R.id.auo_rb_minute -> {
                    AppUtils.hide(swWeather)
                }
                R.id.auo_rb_bys -> {
                    AppUtils.hide(monthPicker)
                    AppUtils.hide(calendarView)
                    AppUtils.hide(swWeather)
                    AppUtils.show(rgMonthlySelection)

                    updateMonthlyOptions()
                }
                R.id.auo_rb_seasonal -> {
                    AppUtils.hide(monthPicker)
                    AppUtils.hide(calendarView)
                    AppUtils.hide(swWeather)
                    AppUtils.show(rgMonthlySelection)
                }
                else -> {
                    AppUtils.hide(swWeather)
                }
            }
        }
    }

    /**
     * Only for month-to-date, billing-period or seasonal periods: writes the two range labels and
     * picks one of them from selectedDate's year. Nothing changes while selectedDate is null,
     * except the second option's visibility.
     */
    private fun updateMonthlyOptions() {
        with(binding!!) {
            val id = rgDuration.checkedRadioButtonId
            if (id == R.id.auo_rb_month_to_date || id == R.id.auo_rb_bys || id == R.id.auo_rb_seasonal) {
                selectedDate?.let {
                    // Non-AMI meters end at the last day of the previous month
                    val maxDate = Calendar.getInstance()
                    if (meterData?.isAMI == true) {
                        maxDate.time
                    } else {
                        maxDate.add(Calendar.MONTH, -1)
                        maxDate[Calendar.DATE] = maxDate.getActualMaximum(Calendar.DATE)
                        maxDate.time
                    }

                    // The first label runs from the end month shifted by -11 to the end month, a
                    // twelve-month span, though the variable names are the other way round.
                    val min: String = formatDate(maxDate.time, "MMM yyyy", false)
                    val max: String =
                        formatDate(addMonths(maxDate, -11), "MMM yyyy", false)

                    // Reset to now and recomputed the same way before each derivation, so every
                    // shift starts from the same end month.
                    maxDate.time = Date()
                    if (meterData?.isAMI == true) {
                        maxDate.time
                    } else {
                        maxDate.add(Calendar.MONTH, -1)
                        maxDate[Calendar.DATE] = maxDate.getActualMaximum(Calendar.DATE)
                        maxDate.time
                    }
                    // The second label spans the end month shifted by -23 to the end month shifted
                    // by -12, the twelve months before the first label.
                    val maxMinDate: String =
                        formatDate(addMonths(maxDate, -23), "MMM yyyy", false)

                    maxDate.time = Date()
                    if (meterData?.isAMI == true) {
                        maxDate.time
                    } else {
                        maxDate.add(Calendar.MONTH, -1)
                        maxDate[Calendar.DATE] = maxDate.getActualMaximum(Calendar.DATE)
                        maxDate.time
                    }
                    val fromMinDate: String =
                        formatDate(addMonths(maxDate, -12), "MMM yyyy", false)

                    maxText.text = String.format("%s - %s", max, min)
                    rbMonthlySelectionOption2.text = String.format("%s - %s", maxMinDate, fromMinDate)

                    val inputDate = Date()
                    val calendarInput = Calendar.getInstance()
                    calendarInput.time = it
                    calendarInput.clearTime()

                    val inputCalendar = Calendar.getInstance()
                    inputCalendar.time = inputDate
                    inputCalendar.clearTime()

                    // Both calendars have their time cleared, and only the calendar years are
                    // compared: today's year minus selectedDate's year.
                    val yearDiff =
                        inputCalendar[Calendar.YEAR] - calendarInput[Calendar.YEAR]

                    // A selected date in the current year picks the first range and sets
                    // selectedDate to now. Any other year, for example last year (difference 1),
                    // picks the second range and sets selectedDate 12 months back from the last
                    // day of the current month.
                    if (yearDiff == 0) {
                        maxText.performClick()
                        selectedDate = Date()
                    } else {
                        rbMonthlySelectionOption2.performClick()

                        val selectedCalendar = Calendar.getInstance()
                        selectedCalendar[Calendar.DATE] =
                            selectedCalendar.getActualMaximum(Calendar.DATE)

                        selectedDate = addMonths(selectedCalendar, -12)
                    }
                }
                val minTwo = rbMonthlySelectionOption2
                // The second range option is hidden for billing periods, so they offer only the
                // first range.
                if (rgDuration.checkedRadioButtonId == R.id.auo_rb_bys) {
                    AppUtils.hide(minTwo)
                } else {
                    AppUtils.show(minTwo)
                }
            }
        }
    }

    /**
     * Sets every control from the given filter. Unit codes map as follows: "D" checks applyText;
     * "kWh", "W" or "C" check the second unit; "G" checks the third. Period codes M, D, H, MI, S
     * and B check month, day, hour, minute, seasonal and billing period.
     */
    private fun applyUsageState(
        utilityType: Int,
        unitCode: String,
        usageData: UsageFilterHolder,
        date: Date?,
        netUsage: Boolean,
        periodCode: String,
    ) {
        this.utilityType = utilityType

        with(binding!!) {
            val calendar = calendarView
            val picker = monthPicker
            date?.let {
                val calendarDate = Calendar.getInstance()
                calendarDate.time = it
                calendar.date =
                    if (isNextYear(it)) Date().time else calendarDate.timeInMillis
                picker.setActivatedMonth(calendarDate[Calendar.MONTH])
                picker.setActivatedYear(calendarDate[Calendar.YEAR])
            }

            swNetUsage.isChecked = netUsage
            swWeather.isChecked = usageData.filterSelection.weather

            if (usageData.showNetUsage) {
                AppUtils.show(swNetUsage)
            } else {
                AppUtils.hide(swNetUsage)
                swNetUsage.isChecked = false
                usageData.filterSelection.netUsage = false
            }

            // Weather is offered only for a dirty filter with a day ("D") or hour ("H") period;
            // otherwise the switch is unchecked and the weather flag in the filter selection is
            // cleared.
            if (usageData.isDirty && ("D" == periodCode || "H" == periodCode)) {
                AppUtils.show(swWeather)
            } else {
                AppUtils.hide(swWeather)
                swWeather.isChecked = false
                usageData.filterSelection.weather = false
            }
            val usageType1 = applyText
            usageType1.text =
                getFormattedString(
                    R.string.atom_bup_lbl_auo_usage_type,
                    R.string.atom_bup_lbl_auo_usage_type_placeholder
                )
            if (usageData.showUnitType1) {
                AppUtils.show(usageType1)
            } else {
                AppUtils.hide(usageType1)
            }
            val usageType2 = rbUsageUnitType2
            if (usageData.showUnitType2) {
                AppUtils.show(usageType2)
            } else {
                AppUtils.hide(usageType2)
            }

            val usageType2Text: String =
                when (utilityType) {
                    3 -> StringResolver.getPlaceholderTitle(
                        R.string.atom_bup_lbl_auo_therms,
                        R.string.atom_bup_lbl_auo_therms_placeholder
                    ).uppercase(Locale.getDefault())
                    2 -> StringResolver.getPlaceholderTitle(
                        R.string.atom_bup_lbl_auo_therms,
                        R.string.atom_bup_lbl_auo_therms_placeholder
                    ).uppercase(Locale.ROOT)
                    else -> StringResolver.getPlaceholderTitle(
                        R.string.atom_bup_lbl_watt_kwh,
                        R.string.atom_bup_lbl_watt_kwh_placeholder
                    )
                }

            usageType2.text = usageType2Text

            val usageType3 = rbUsageUnitType3

            usageType3.text =
                StringResolver.getPlaceholderTitle(
                    R.string.atom_bup_lbl_auo_dollars,
                    R.string.atom_bup_lbl_auo_dollars_placeholder
                )
            if (usageData.showUnitType3) {
                AppUtils.show(usageType3)
            } else {
                AppUtils.hide(usageType3)
            }

            usageType1.isChecked = "D" == unitCode
            usageType2.isChecked =
                ("kWh" == unitCode || "W" == unitCode || "C" == unitCode)
            usageType3.isChecked = "G" == unitCode

            val monthText = rbMonth
            if (usageData.showMonth) {
                AppUtils.show(monthText)
            } else {
                AppUtils.hide(monthText)
            }
            val dayText = rbDay
            if (usageData.showDay) {
                AppUtils.show(dayText)
            } else {
                AppUtils.hide(dayText)
            }
            val hourText = rbHour
            if (usageData.showHour) {
                AppUtils.show(hourText)
            } else {
                AppUtils.hide(hourText)
            }
            val minuteText = rbMinute
            if (usageData.showMinute) {
                AppUtils.show(minuteText)
            } else {
                AppUtils.hide(minuteText)
            }
            val seasonalText = rbSeasonal
            if (usageData.showSeasonal) {
                AppUtils.show(seasonalText)
            } else {
                AppUtils.hide(seasonalText)
            }
            val biMonthlyText = rbBiMonthly
            if (usageData.showBillingPeriod) {
                AppUtils.show(biMonthlyText)
            } else {
                AppUtils.hide(biMonthlyText)
            }
            // The period heading and group are hidden only when all six period flags are off.
            if (usageData.showMonth || usageData.showDay || usageData.showHour || usageData.showSeasonal
                || usageData.showMinute || usageData.showBillingPeriod
            ) {
                AppUtils.show(selectPeriodTv)
                AppUtils.show(rgDuration)
            } else {
                AppUtils.hide(selectPeriodTv)
                AppUtils.hide(rgDuration)
            }

            monthText.isChecked = "M" == periodCode
            dayText.isChecked = "D" == periodCode
            hourText.isChecked = "H" == periodCode
            minuteText.isChecked = "MI" == periodCode
            seasonalText.isChecked = "S" == periodCode
            biMonthlyText.isChecked = "B" == periodCode
            // Installed after the period buttons are checked, so setting them here does not reach
            // the new listener.
            rgDuration.setOnCheckedChangeListener(DateRangeListener(this@UsageOverviewFragment, 1))

            // With no date, yesterday is passed to updateCalendar, which also stores it as
            // selectedDate.
            val calendarDate =
                if (date == null) Calendar.getInstance().also { it.add(Calendar.DATE, -1) }.time else date
            updateCalendar(calendarDate)

            val title: String =
                if (usageData.items.size > 1) StringResolver.getPlaceholderTitle(R.string.atom_bup_lbl_auo_all_usage, R.string.atom_bup_lbl_auo_all_usage_placeholder)
                else StringResolver.getPlaceholderTitle(R.string.atom_bup_lbl_auo_usage, R.string.atom_bup_lbl_auo_usage_placeholder)
            // With a meter, the title is its display name plus a trailing space; without one it
            // falls back to the all-usage label. The subtitle uses the all-usage label only when
            // there is more than one item.
            val footer =
                if (meterData != null) meterData!!.displayName + " "
                else StringResolver.getPlaceholderTitle(R.string.atom_bup_lbl_auo_all_usage, R.string.atom_bup_lbl_auo_all_usage_placeholder)

            titleText.text = footer
            subtitleText.text = title

            val iconView = icRightArrow
            // The arrow appears for more than one item, the same condition under which
            // setupListeners makes the meter row clickable.
            if (usageData.items.size > 1) {
                AppUtils.show(iconView)
            } else {
                AppUtils.hide(iconView)
            }

            // Billing, month and seasonal periods hide both the calendar and the picker; every
            // other code shows the calendar. updateMonthlyOptions below then fills the range
            // group.
            if ("B" != periodCode && "M" != periodCode && "S" != periodCode) {
                AppUtils.hide(monthPicker)
                AppUtils.show(calendar)
            } else {
                AppUtils.hide(monthPicker)
                AppUtils.hide(calendar)
            }
            // 7 * 4 gives a month range gap of 28.
            picker.setMonthRangeWithGap(7 * 4)
            // The unit and duration container is hidden only when both the duration group and the
            // toggle group report GONE.
            if (rgDuration.visibility == View.GONE && toggleButtonGroup.visibility == View.GONE) {
                AppUtils.hide(unitDurationContainer)
            } else {
                AppUtils.show(unitDurationContainer)
            }
            updateMonthlyOptions()
        }
    }

    var utilityType = -1

    /** Logs a usage filter event ("{UtilityType}" filled in). */
    fun applyUtilityTitle(gaAction: String, gaEvent: String) = applyUtilityTitle(this, gaAction, gaEvent)
    /** The utility type the sheet shows (the name TaskRunnable kind 19 reads). */
    val chartMode: Int get() = utilityType

    /** The working copy of the filter that the sheet edits until it is applied. */
    var filterCopy: UsageFilterHolder?
        get() = pendingUsageData
        set(value) { pendingUsageData = value }

    /** Shows [usageData] for [chartMode] (bindUsageData under TaskRunnable kind 19's name). */
    fun applyFilter(chartMode: Int, usageData: UsageFilterHolder) = bindUsageData(chartMode, usageData)

    /** Wires the sheet's controls to the shown filter. */
    fun refreshUsage() = setupListeners()

    /**
     * Stores the holder and its meter. A null filter date becomes now; the stored unit, net usage
     * and period codes are then pushed into the controls.
     */
    fun bindUsageData(utilityType: Int, filterHolder: UsageFilterHolder) {
        usageData = filterHolder
        meterData = filterHolder.meterData
        if (filterHolder.filterSelection.date == null) {
            selectedDate = Date()
        } else {
            selectedDate = filterHolder.filterSelection.date
        }
        applyUsageState(
            utilityType,
            filterHolder.filterSelection.unitCode, filterHolder,
            selectedDate,
            filterHolder.filterSelection.netUsage, filterHolder.filterSelection.periodCode
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.lyt_bup_usage_options, container, false)

        binding = OptionsPanelBinding.bind(view)
        return view
    }

    /**
     * binding is cleared here, not when the view is destroyed, so calls through binding!! fail
     * after this point.
     */
    override fun onDestroy() {
        binding = null
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding!!) {
            AppUtils.setupLayout(filterContainer)
            AppUtils.clearPadding(llSelectedMeter)

            val calendar = Calendar.getInstance()
            // Adding zero days keeps now, so the calendar cannot go past the current moment.
            calendar.add(Calendar.DATE, 0)

            calendarView.maxDate = calendar.timeInMillis

            // Queued on the view, so it runs on the UI thread after onViewCreated returns rather
            // than inside it.
            view.post(TaskRunnable(this@UsageOverviewFragment, 19))
        }
    }

    /**
     * Connects the sheet's controls to listeners. The meter row gets a click listener only when
     * there is more than one item; otherwise any earlier listener is removed.
     */
    fun setupListeners() {
        val usageData = usageData
        with(binding!!) {
            if ((usageData?.items?.size ?: 0) > 1) {
                val meterChange = UsageClickListener(this@UsageOverviewFragment, 0)
                llSelectedMeter.setOnClickListener(meterChange)
            } else {
                llSelectedMeter.setOnClickListener(null)
            }

            val updateDate = DateRangeListener(this@UsageOverviewFragment, 0)
            rgMonthlySelection.setOnCheckedChangeListener(updateDate)

            val addToCartClick = UsageClickListener(this@UsageOverviewFragment, 1)
            dateSelector.applyButton.setOnClickListener(addToCartClick)

            // Sets the year, month and day on a calendar for now, so selectedDate keeps the
            // current time of day.
            calendarView.setOnDateChangeListener { _, year, month, day ->
                selectedDate = Calendar.getInstance().apply { set(year, month, day) }.time
            }

            val cancelSelection = UsageClickListener(this@UsageOverviewFragment, 2)
            dateSelector.resetButton.setOnClickListener(cancelSelection)

            // A month pick always stores the first day of that month.
            monthPicker.setOnMonthChangedListener { month, year ->
                selectedDate = Calendar.getInstance().apply { set(year, month, 1) }.time
            }
        }
    }

    /**
     * Keeps the chosen meter and closes the popup. If a filter is loaded, it resets the period for
     * the utility type and the meter's AMI flag, then redraws the controls with the current
     * selectedDate.
     */
    override fun onMeterSelected(meterData: UsageMeterData) {
        this.meterData = meterData
        meterPopup?.dismiss()

        val meter = this.meterData
        val filterHolder = usageData
        if (meter != null && filterHolder != null) {
            filterHolder.setPeriod(this@UsageOverviewFragment.utilityType, meter.isAMI)
            applyUsageState(
                this@UsageOverviewFragment.utilityType,
                filterHolder.filterSelection.unitCode,
                filterHolder, selectedDate,
                filterHolder.filterSelection.netUsage, filterHolder.filterSelection.periodCode
            )
        }
    }

    /**
     * Compares meter numbers ignoring case; with no current meter, the result is false.
     */
    override fun isSameMeter(meterData: UsageMeterData): Boolean {
        return meterData.meterNumber.equals(this.meterData?.meterNumber, true)
    }
}
