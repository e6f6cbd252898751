/*
 * Routes each asynchronous result for the usage overview screen to the fragment, with caseIndex
 * fixed at construction choosing how invoke casts and handles the value. Most branches unwrap
 * Resource.data and update fragment state such as rawUsageData, usageDataSet, graphValues or
 * meterOptions. They then either issue the next request (usage, net usage, demand, load factor) or
 * finish by dismissing loading and redrawing the chart. pendingRequest links branches: 7 sets it,
 * 1 clears it and 10 reads it, so arrival order decides whether a load factor request follows.
 */
package app.chart

import android.os.Bundle
import android.os.Parcelable
import app.error2.ApiErrorDetails
import callback.FragmentCallback
import com.pelnelio.scm.module.usage.model.UsageMeterData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import app.util4.StringResolver
import app.alert.model.NotificationPref
import app.result.Resource
import app.usage.BudgetBilling as CompareSummary
import app.usage.UsageRecord as DemandRecord
import app.usage.MeterReading
import app.usage.MeterType2
import app.usage.UsageChartData
import app.usage.UsageChartItem as UsageItem
import app.usage.UsageRecord
import usagerepository.UsageApi
import app.util.DateUtils
import utility.ReadingsLoader
import app.util.SessionManager
import app.util.UiHelper
import utility.ValueUtils
import java.math.BigDecimal
import java.util.Calendar

/**
 * Casts check only the outer class; generic element types are unchecked, so a mismatched list
 * payload fails later, where an element is used.
 */
class UsageFragmentCallback(private val fragment: UsageOverviewFragment, private val caseIndex: Int) : (Any?) -> Unit {

    /**
     * Load of readings started by branch 13, kept so a newer result can cancel the previous load;
     * null until branch 13 first runs.
     */
    private var readingsJob: Job? = null

    override fun invoke(it: Any?) {
        when (caseIndex) {
            // Replaces the chart items directly; this value is not wrapped in a Resource, unlike
            // every other branch.
            0 -> fragment.usageDataSet.items = it as ArrayList<UsageItem>
            1 -> {
                // A null data field leaves the fragment untouched, including the loading
                // indicator; the same holds in every Resource branch.
                val records = (it as Resource<ArrayList<UsageRecord>>).data
                if (records != null) {
                    // Clearing before reassigning also empties the previous list object, so any
                    // other holder of that list sees it empty.
                    fragment.rawUsageData.clear()
                    fragment.rawUsageData = records
                    UsageOverviewFragment.groupUsageByPeriod(fragment, records)

                    // Solar accounts with at least one AMI meter of the current type also fetch
                    // monthly load factor data; that request does not alter the chain that
                    // follows.
                    if (fragment.isSolarAccount) {
                        val hasAmi = fragment.meterListForType.any { it.isAMI() }

                        if (hasAmi) {
                            // Calculate Date Range (Last 12 Months) and fetch Monthly Load Factor
                            val calendar = Calendar.getInstance()
                            val endDate = calendar.time
                            calendar.add(Calendar.MONTH, -11)
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
                            val startDate = calendar.time

                            val viewModel = fragment.overviewViewModel
                            val meterNum = fragment.resolveStrings(2131955670, 2131955671)
                            val from = DateUtils.formatDate(startDate, "yyyy-MM-dd", false)
                            val to = DateUtils.formatDate(endDate, "yyyy-MM-dd", false)
                            val repository = viewModel.repository
                            val params = HashMap<String, String>()
                            // With no selected account an empty account number is sent.
                            params["accountNumber"] = SessionManager.getSelectedAccount()?.accountNumber ?: ""
                            val defaultVal = StringResolver.resolve(2131955670, 2131955671)
                            // meterNumber is sent only when the fragment's resolved string
                            // differs, ignoring case, from what StringResolver yields for the same
                            // pair of IDs.
                            if (!meterNum.equals(defaultVal, true)) {
                                params["meterNumber"] = meterNum
                            }
                            params["from"] = from
                            params["to"] = to
                            params["uom"] = "kWh"
                            params["periodicity"] = "MO"

                            // The request is tagged with the string key; its response is not
                            // handled in this branch.
                            repository.makeRequest(UsageApi.monthlyLoadFactorUrl, "GET_MONTHLY_LOAD_FACTOR_DATA_ELECTRIC", params)
                        }
                    }

                    // Clearing pendingRequest means a later branch 10 result starts no load factor
                    // request until branch 7 sets the flag again.
                    fragment.pendingRequest = false
                    fragment.requestUsageData()
                }
            }
            2 -> {
                // Same as branch 1, but without the solar load factor fetch and without touching
                // pendingRequest.
                val usageData2 = (it as Resource<ArrayList<UsageRecord>>).data
                if (usageData2 != null) {
                    fragment.rawUsageData.clear()
                    fragment.rawUsageData = usageData2
                    UsageOverviewFragment.groupUsageByPeriod(fragment, usageData2)
                    fragment.requestUsageData()
                }
            }
            3 -> {
                val records = (it as Resource<ArrayList<UsageRecord>>).data
                if (records != null) {
                    // Max values come from these records; rawUsageData is not replaced.
                    UsageOverviewFragment.computeMaxValues(fragment, records)
                    // With both flags on, net usage is sent without checking rawUsageData. A
                    // single flag needs non-empty rawUsageData and refreshes the date range first,
                    // and anything else finishes. For example, showDemand alone with empty
                    // rawUsageData ends in dismissLoading and updateChart.
                    if (fragment.updateLoadFactor().currentFilter().showNetUsage && fragment.updateLoadFactor().currentFilter().showDemand) {
                        fragment.requestNetUsage()
                    } else if (fragment.updateLoadFactor().currentFilter().showDemand && !fragment.updateLoadFactor().currentFilter().showNetUsage && fragment.rawUsageData.size != 0) {
                        fragment.updateDateRange(fragment.usageDataSet.items)
                        fragment.requestDemandData()
                    } else if (fragment.updateLoadFactor().currentFilter().showNetUsage && !fragment.updateLoadFactor().currentFilter().showDemand && fragment.rawUsageData.size != 0) {
                        fragment.updateDateRange(fragment.usageDataSet.items)
                        fragment.requestNetUsage()
                    } else {
                        fragment.dismissLoading()
                        fragment.updateChart()
                    }
                }
            }
            4 -> {
                val records = (it as Resource<ArrayList<UsageRecord>>).data
                if (records != null) {
                    UsageOverviewFragment.computeMaxValues(fragment, records)
                    // Unlike branch 3, demand is requested whenever showDemand is set, even when
                    // rawUsageData is empty.
                    if (fragment.updateLoadFactor().currentFilter().showDemand) {
                        fragment.updateDateRange(fragment.usageDataSet.items)
                        fragment.requestDemandData()
                    } else {
                        fragment.dismissLoading()
                        fragment.updateChart()
                    }
                }
            }
            5 -> {
                val summary = (it as Resource<CompareSummary>).data
                if (summary != null) {
                    UsageOverviewFragment.applyUsageSummary(fragment, summary)
                    // A unit type other than D keeps loading through continueLoading; for D,
                    // demand follows only when showDemand is set and rawUsageData has entries.
                    if (fragment.updateLoadFactor().currentFilter().unitType != "D") {
                        fragment.continueLoading()
                    } else if (fragment.updateLoadFactor().currentFilter().showDemand && fragment.rawUsageData.size > 0) {
                        fragment.updateDateRange(fragment.usageDataSet.items)
                        fragment.requestDemandData()
                    } else {
                        fragment.dismissLoading()
                        fragment.updateChart()
                    }
                }
            }
            6 -> {
                val summary2 = (it as Resource<CompareSummary>).data
                if (summary2 != null) {
                    UsageOverviewFragment.applyUsageSummary(fragment, summary2)
                    // Branch 6 skips branch 5's unit type check and goes straight to the
                    // demand-or-finish choice.
                    if (fragment.updateLoadFactor().currentFilter().showDemand && fragment.rawUsageData.size > 0) {
                        fragment.updateDateRange(fragment.usageDataSet.items)
                        fragment.requestDemandData()
                    } else {
                        fragment.dismissLoading()
                        fragment.updateChart()
                    }
                }
            }
            7 -> {
                val summary3 = (it as Resource<CompareSummary>).data
                if (summary3 != null) {
                    UsageOverviewFragment.applyUsageSummary(fragment, summary3)
                    // Marks a load factor request as pending for branch 10, which reads this flag
                    // once billing days arrive.
                    fragment.pendingRequest = true

                    // Account type code 2 always continues loading, first requesting load factor
                    // when the selected meter is AMI and the account is not solar. Other accounts
                    // try net usage, then demand, then finish, and each request needs non-empty
                    // rawUsageData.
                    if (SessionManager.getAccountTypeCode() == 2) {
                        if (fragment.selectedMeter?.isAMI() == true && !fragment.isSolarAccount) {
                            fragment.requestLoadFactor()
                        }
                        fragment.continueLoading()
                    } else if (fragment.updateLoadFactor().currentFilter().showNetUsage && fragment.rawUsageData.size > 0) {
                        // Net usage is requested without refreshing the date range, while the
                        // demand branch below refreshes it first.
                        fragment.requestNetUsage()
                    } else if (fragment.updateLoadFactor().currentFilter().showDemand && fragment.rawUsageData.size > 0) {
                        fragment.updateDateRange(fragment.usageDataSet.items)
                        fragment.requestDemandData()
                    } else {
                        fragment.dismissLoading()
                        fragment.updateChart()
                    }
                }
            }
            8 -> {
                val pref = (it as Resource<NotificationPref>).data
                if (pref != null) {
                    fragment.dismissLoading()
                    // Any utility type other than 1 or 2 falls to alert type 2.
                    val alertType = when (fragment.selectedUtilityType) {
                        1 -> 1
                        2 -> 3
                        else -> 2
                    }

                    // Codes are added in the fixed order power, water, gas, each at most once and
                    // only when some meter of that type is AMI. For example, AMI water and gas
                    // meters give [3, 2], and no AMI meters give an empty list.
                    val meterTypes = ArrayList<Int>()
                    if (fragment.meterList.any { it.meterType() == MeterType2.POWER && it.isAMI() }) {
                        meterTypes.add(1)
                    }
                    if (fragment.meterList.any { it.meterType() == MeterType2.WATER && it.isAMI() }) {
                        meterTypes.add(3)
                    }
                    if (fragment.meterList.any { it.meterType() == MeterType2.GAS && it.isAMI() }) {
                        meterTypes.add(2)
                    }

                    val context = fragment.requireContext()
                    // channelTypes is never filled, so the bundle carries an empty list.
                    val channelTypes = ArrayList<Parcelable>()
                    val bundle = Bundle()
                    bundle.putParcelable("com.pelnelio.scm.PREFERENCE_DATA", pref)
                    bundle.putString("com.pelnelio.scm.CATEGORY", "HighUsage")
                    bundle.putInt("com.pelnelio.scm.USAGE_ALERT_TYPE", alertType)
                    bundle.putIntegerArrayList("com.pelnelio.scm.METER_TYPE", meterTypes)
                    bundle.putParcelableArrayList("com.pelnelio.scm.Channel_Type", channelTypes)
                    bundle.putBoolean("com.pelnelio.scm.IS_DIRECT_REDIRECTION", true)
                    // The intent is started only after the title has been shown through the
                    // fragment.
                    val intent = com.bumptech.glide.c_2.createNotificationPrefIntent(context, "PREF_DETAIL", bundle)
                    fragment.showTitle("{UtilityType}-Daily Usage alert", 1, "Clicked on {UtilityType}-Daily Usage alert")
                    fragment.startActivity(intent)
                }
            }
            9 -> {
                // On an error payload the loading indicator is dismissed; the dialog appears only
                // while the fragment is attached to an activity.
                val error = (it as Resource<ApiErrorDetails>).data
                if (error != null) {
                    fragment.dismissLoading()
                    fragment.activity?.let { activity ->
                        UiHelper.showAlertDialog(error.message, activity)
                    }
                }
            }
            10 -> {
                val days = (it as Resource<Int>).data
                if (days != null) {
                    // Billing days arriving reset isSolarAccount to false before the count is
                    // stored. A load factor request follows only if the selected meter is AMI and
                    // branch 7 has set pendingRequest since branch 1 last cleared it.
                    val value = days.toInt()
                    fragment.isSolarAccount = false
                    fragment.billingDays = value

                    if (fragment.selectedMeter?.isAMI() == true && fragment.pendingRequest) {
                        fragment.requestLoadFactor()
                    }
                }
            }
            11 -> {
                val chartData = (it as Resource<UsageChartData>).data
                if (chartData != null) {
                    // The chart data object is replaced as a whole; updateLoadFactor's return
                    // value is discarded and loadUsageData then runs against the new data.
                    fragment.usageDataSet = chartData
                    fragment.updateLoadFactor()
                    fragment.loadUsageData()
                }
            }
            12 -> {
                val list = (it as Resource<ArrayList<UsageMeterData>>).data
                if (list != null) {
                    // Appends rather than replaces, so delivering the same list twice leaves
                    // duplicate options.
                    fragment.meterOptions.addAll(list)
                }
            }
            13 -> {
                val records = (it as Resource<ArrayList<MeterReading>>).data
                if (records != null) {
                    // Each reading is compared with every item; when several readings match one
                    // item, the last one in records wins.
                    fragment.graphValues.clear()

                    for (reading in records) {
                        for (item in fragment.usageDataSet.items) {
                            // A monthly filter with a date-formatted reading matches by month.
                            // Otherwise a reading with a time value matches by date alone, and the
                            // rest must match both the hh:mm aa time and the MM/dd/yyyy date,
                            // ignoring case.
                            if (fragment.updateLoadFactor().currentFilter().periodType == "M" && ValueUtils.isDateFormat(reading.date)) {
                                if (DateUtils.isSameMonth(
                                        DateUtils.parseDate(reading.date, "MM/dd/yyyy"),
                                        DateUtils.parseDate(item.date, "yyyy-MM-dd'T'HH:mm:ss")
                                    )
                                ) {
                                    item.reading = reading
                                }
                            } else if (ValueUtils.isTimeValue(reading.time)) {
                                if (reading.date == DateUtils.reformatDate(item.date, "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy", false)) {
                                    item.reading = reading
                                }
                            } else if (reading.time.equals(DateUtils.reformatDate(item.date, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm aa", false), true) &&
                                reading.date.equals(DateUtils.reformatDate(item.date, "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy", false), true)) {
                                item.reading = reading
                            }
                        }
                    }

                    // graphValues gets one entry per item in item order, holding whatever reading
                    // each item has, including readings set before this result; with no records it
                    // stays empty.
                    if (records.isNotEmpty()) {
                        val itemss = fragment.usageDataSet.items
                        val readings = ArrayList(itemss.map { it.reading })
                        fragment.graphValues.clear()
                        fragment.graphValues.addAll(readings)
                    }

                    val readingsCallback = FragmentCallback(fragment, 23)
                    val loader = ReadingsLoader(records, readingsCallback, fragment.requireContext())
                    // The shared ReadingsLoader cache is emptied before the new load begins.
                    ReadingsLoader.cache.clear()
                    // Loading runs in the fragment lifecycle scope; a newer result replaces the
                    // earlier load.
                    readingsJob?.cancel()
                    // The load is cancelled along with the lifecycle scope when the fragment's
                    // lifecycle is destroyed.
                    readingsJob = fragment.lifecycleScope.launch { loader.load(this) }
                }
            }
            14 -> {
                val records = (it as Resource<ArrayList<UsageRecord>>).data
                if (records != null) {
                    fragment.dismissLoading()
                    // The records go to setUsageList after loading is dismissed; rawUsageData is
                    // left unchanged.
                    fragment.setUsageList(records)
                }
            }
            15 -> {
                val records = (it as Resource<ArrayList<UsageRecord>>).data
                if (records != null) {
                    // Only utility type 4 uses these records; for any other type the result is
                    // dropped.
                    if (fragment.selectedUtilityType == 4) {
                        fragment.rawUsageData.clear()
                        fragment.rawUsageData = records
                        UsageOverviewFragment.groupUsageByPeriod(fragment, records)
                        fragment.requestUsageData()
                    }
                }
            }
            16 -> {
                val summary4 = (it as Resource<CompareSummary>).data
                if (summary4 != null) {
                    UsageOverviewFragment.applyUsageSummary(fragment, summary4)
                    // Net usage is requested whenever showNetUsage is set, without checking
                    // rawUsageData, while demand needs non-empty rawUsageData.
                    if (fragment.updateLoadFactor().currentFilter().showNetUsage) {
                        fragment.requestNetUsage()
                    } else if (fragment.updateLoadFactor().currentFilter().showDemand && fragment.rawUsageData.size > 0) {
                        fragment.updateDateRange(fragment.usageDataSet.items)
                        fragment.requestDemandData()
                    } else {
                        fragment.dismissLoading()
                        fragment.updateChart()
                    }
                }
            }
            17 -> {
                val records = (it as Resource<ArrayList<DemandRecord>>).data
                if (records != null) {
                    // An empty list skips matching and goes straight to the demand-or-finish
                    // choice.
                    if (records.size != 0) {
                        // M and B filters group records by month, keyed MM/yyyy from the record
                        // date. Other filters key by intervalDate, which is then compared with the
                        // item's unformatted date.
                        val isMonthly = fragment.updateLoadFactor().currentFilter().periodType == "M" ||
                                fragment.updateLoadFactor().currentFilter().periodType == "B"

                        // Records that share a key collect in one list, with keys kept in
                        // first-seen order.
                        val groupedMap = linkedMapOf<String?, ArrayList<DemandRecord>>()
                        if (fragment.updateLoadFactor().currentFilter().periodType == "M" || fragment.updateLoadFactor().currentFilter().periodType == "B") {
                            for (record in records) {
                                val key = DateUtils.reformatDate(record.date, "yyyy-MM-dd'T'HH:mm:ss", "MM/yyyy", false)
                                groupedMap.getOrPut(key) { ArrayList() }.add(record)
                            }
                        } else {
                            for (record in records) {
                                groupedMap.getOrPut(record.intervalDate) { ArrayList() }.add(record)
                            }
                        }

                        for (item in fragment.usageDataSet.items) {
                            val key = if (isMonthly) {
                                DateUtils.reformatDate(item.date, "yyyy-MM-dd'T'HH:mm:ss", "MM/yyyy", false)
                            } else {
                                item.date
                            }

                            // Items whose key has no group keep their previous usageValue and
                            // isMatched.
                            if (groupedMap.containsKey(key)) {
                                // Unit type D sums amount; other types sum quantity parsed with
                                // 0.0 as the default. Summing BigDecimals built from decimal
                                // strings avoids binary rounding: quantities 0.1 and 0.2 give 0.3,
                                // not 0.30000000000000004.
                                if (fragment.updateLoadFactor().currentFilter().unitType == "D") {
                                    var sum = BigDecimal.valueOf(0L)
                                    groupedMap[key]?.forEach { rec ->
                                        sum = sum.add(BigDecimal(rec.amount.toString()))
                                    }
                                    item.usageValue = sum.toDouble()
                                } else {
                                    var sum = BigDecimal.valueOf(0L)
                                    groupedMap[key]?.forEach { rec ->
                                        sum = sum.add(BigDecimal(ValueUtils.parseDouble(rec.quantity, 0.0).toString()))
                                    }
                                    item.usageValue = sum.toDouble()
                                }
                                item.isMatched = true
                            }
                        }
                    }

                    // Demand continues only when showDemand is set and rawUsageData is non-empty;
                    // otherwise loading ends and the chart redraws.
                    if (fragment.updateLoadFactor().currentFilter().showDemand) {
                        if (fragment.rawUsageData.size != 0) {
                            fragment.updateDateRange(fragment.usageDataSet.items)
                            fragment.requestDemandData()
                        } else {
                            fragment.dismissLoading()
                            fragment.updateChart()
                        }
                    } else {
                        fragment.dismissLoading()
                        fragment.updateChart()
                    }
                }
            }
            else -> {
                // Any caseIndex not listed, including negative ones, is handled like branch 2.
                val records = (it as Resource<ArrayList<UsageRecord>>).data
                if (records != null) {
                    fragment.rawUsageData.clear()
                    fragment.rawUsageData = records
                    UsageOverviewFragment.groupUsageByPeriod(fragment, records)
                    fragment.requestUsageData()
                }
            }
        }
    }
}
