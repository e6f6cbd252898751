/*
 * Routes each finished request's payload into UsageCompareFragment, with the caseIndex fixed at
 * construction deciding how the payload is cast and what follow-up runs. Most data branches call
 * resetState, merge the payload into the fragment's chart data through its static helpers, then
 * render, fetch usage, or send the next neighbour request depending on the selection code. Every
 * follow-up request is preceded by prepareRequest; zip neighbour tags are always sent with "1" and
 * utility neighbour tags with "2". The error branch dispatches on the error's tag and, for
 * unmatched tags, on its status code.
 */
package app.chart

import app.account.password.DispatchClickListener
import app.collections.ListUtils
import app.result.Resource
import app.usage.CompareChartData
import app.usage.CompareGraphDataSet
import app.usage.BudgetBilling as CompareSummary
import com.pelnelio.scm.module.usage.model.Meter
import app.util.SupportLinks
import app.util.UiHelper
import app.error2.ApiErrorDetails

// Observer for the compare fragment's results; caseIndex selects which result this instance handles.
internal class ResultHandler(val fragment: UsageCompareFragment, val caseIndex: Int) :
    Function1<Resource<*>?, Unit> {
    /**
     * Each branch dereferences res with !!, so a null res throws; a null payload inside it only
     * makes the branch do nothing. A payload whose class does not match the branch's cast throws
     * ClassCastException.
     */
    override fun invoke(res: Resource<*>?) {
        val fragment = fragment
        when (caseIndex) {
            0, 1, 2 -> {
                val graphs = res!!.data() as CompareGraphDataSet?
                if (graphs != null) {
                    fragment.resetState()
                    UsageCompareFragment.populateUtilityEntries(fragment, graphs)

                    // Only codes "4" and "1" go on to usage loading once the utility entries are
                    // in; other codes stop here.
                    if (fragment.selectionState().selection().code == "4" || fragment.selectionState().selection().code == "1") fragment.fetchUsageData()
                }
            }

            3, 4, 5 -> {
                val summary = res!!.data() as CompareSummary?
                if (summary != null) {
                    fragment.resetState()
                    // The summary is kept on the fragment as well as applied, and only then is the
                    // chart drawn.
                    fragment.compareSummary = summary
                    UsageCompareFragment.applyCompareSummary(fragment, summary)
                    UsageCompareFragment.renderUsageChart(fragment)
                }
            }

            6 -> {
                val error = res!!.data() as ApiErrorDetails?
                if (error != null) {
                    fragment.resetState()
                    // Compare, weather and projected failures still draw the chart with the data
                    // already held, and per-utility compare failures go on to usage loading, so a
                    // failed step here still moves on to drawing or loading usage.
                    when (error.tag) {
                        "GET_WEATHER_DATA" -> UsageCompareFragment.renderUsageChart(fragment)

                        "GET_COMPARE" -> UsageCompareFragment.renderUsageChart(fragment)

                        "GET_COMPARE_ELECTRIC", "GET_COMPARE_WATER", "GET_COMPARE_GAS" -> fragment.fetchUsageData()

                        "GET_COMPARE_ZIP_ELECTRIC_NEIGHBOUR",
                        "GET_COMPARE_ZIP_WATER_NEIGHBOUR",
                        "GET_COMPARE_ZIP_GAS_NEIGHBOUR" -> {
                            fragment.viewModel
                            val chartData = fragment.chartData
                            // The neighbour list is built before branching and, whichever path
                            // below runs, it then replaces zipEntries and is appended to
                            // combinedEntries.
                            val neighbourComparison = ListUtils.copyAsNeighborList(
                                "Zip",
                                chartData.prevZipCode, chartData.neighbourCode
                            )
                            // With code "1" a failed zip step moves on to the utility neighbour
                            // request for the selected type (1 electric, 2 water, 3 gas); any
                            // other type sends nothing. Other codes drop the excluded entries and
                            // go straight to usage loading.
                            if (fragment.selectionState().selection().code == "1") {
                                fragment.prepareRequest()
                                when (fragment.selectionState().selection().type) {
                                    1 -> fragment.viewModel.api.requestElectric(
                                        "GET_COMPARE_UTILITY_ELECTRIC_NEIGHBOUR",
                                        "2"
                                    )

                                    2 -> fragment.viewModel.api.requestWater(
                                        "GET_COMPARE_UTILITY_WATER_NEIGHBOUR",
                                        "2"
                                    )

                                    3 -> fragment.viewModel.api.requestGas(
                                        "GET_COMPARE_UTILITY_GAS_NEIGHBOUR",
                                        "2"
                                    )
                                }
                            } else {
                                val currentData = fragment.chartData
                                // removeAll with a set removes every occurrence of each excluded
                                // entry, duplicates included.
                                currentData.combinedEntries.removeAll(currentData.excludedEntries.toSet())
                                fragment.fetchUsageData()
                            }
                            fragment.chartData.zipEntries.clear()
                            fragment.chartData.zipEntries.addAll(neighbourComparison)
                            fragment.chartData.combinedEntries.addAll(neighbourComparison)
                        }

                        "GET_COMPARE_UTILITY_ELECTRIC_NEIGHBOUR",
                        "GET_COMPARE_UTILITY_WATER_NEIGHBOUR",
                        "GET_COMPARE_UTILITY_GAS_NEIGHBOUR" -> {
                            // Excluded entries are stripped only when the code is not "1"; the
                            // rest runs for every code and ends in fetchUsageData.
                            if (fragment.selectionState().selection().code != "1") {
                                val currentData = fragment.chartData
                                currentData.combinedEntries.removeAll(currentData.excludedEntries.toSet())
                            }
                            fragment.viewModel
                            val chartData = fragment.chartData
                            val neighbourComparison = ListUtils.copyAsNeighborList(
                                "Zip",
                                chartData.prevZipCode, chartData.neighbourCode
                            )
                            fragment.chartData.utilityEntries.clear()
                            fragment.chartData.utilityEntries.addAll(neighbourComparison)
                            fragment.chartData.combinedEntries.addAll(neighbourComparison)
                            fragment.fetchUsageData()
                        }

                        "GET_PROJECTED_ELECTRIC", "GET_PROJECTED_WATER", "GET_PROJECTED_GAS" ->
                            UsageCompareFragment.renderUsageChart(fragment)

                        else -> {
                            // A failed meter request still delivers an empty list so the
                            // meters-loaded path runs; the status-code handling below then applies
                            // as well.
                            if (error.tag == "GET_USAGE_METER") UsageCompareFragment.onMetersLoaded(fragment, ArrayList())
                            when (error.statusCode) {
                                // Codes 102 and 103 show an indefinite snackbar whose action goes
                                // to DispatchClickListener with case 13; its text comes from
                                // getActionText given two resource ids.
                                102, 103 -> {
                                    val activity = fragment.activity
                                    // -2: indefinite duration
                                    if (activity != null) UiHelper.showActivitySnackbar(
                                        activity,
                                        error.message,
                                        -2,
                                        fragment.getActionText(2131953610, 2131953611),
                                        DispatchClickListener(error, fragment, 13)
                                    )
                                }

                                // Code 105 re-runs the whole compare load through the fragment's
                                // runTask.
                                105 -> fragment.runTask { fragment.loadCompareData() }

                                401 -> {
                                    // requireActivity throws IllegalStateException when the
                                    // fragment is detached, unlike the null checks used in the
                                    // other branches.
                                    val activity = fragment.requireActivity()
                                    SupportLinks.helper.showAlertDialog(activity)
                                }

                                else -> {
                                    // A failed meter-type lookup falls back to default colours
                                    // instead of showing the error message.
                                    if (error.tag == "GET_METER_TYPE") {
                                        fragment.initDefaultColors()
                                    } else {
                                        val activity = fragment.activity
                                        if (activity != null) UiHelper.showAlertDialog(
                                            error.message,
                                            activity
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            7 -> {
                // Meter results are applied without resetState, unlike every other branch in this
                // handler.
                val meters = res!!.data() as ArrayList<Meter>?
                if (meters != null) UsageCompareFragment.onMetersLoaded(fragment, meters)
            }

            8 -> {
                val chartData = res!!.data() as CompareChartData?
                if (chartData != null) {
                    fragment.resetState()
                    // The whole chartData object is replaced before loadCompareData runs, so that
                    // load starts from these entries.
                    fragment.chartData = chartData
                    fragment.loadCompareData()
                }
            }

            // Only the presence of the string matters; its content is never read.
            9 -> if ((res!!.data() as String?) != null) {
                fragment.resetState()
                fragment.initDefaultColors()
            }

            10 -> {
                val electricComparison = res!!.data() as CompareGraphDataSet?
                if (electricComparison != null) {
                    val fragment1 = fragment
                    fragment1.resetState()
                    UsageCompareFragment.populateComparisonData(fragment1, electricComparison)
                    // The electric branch calls fetchUsageData for every code before picking the
                    // next request, whereas water and gas call it only for code "2". Example: with
                    // code "4" this branch populates, fetches usage, then sends the utility
                    // neighbour request with "2"; with code "2" it only fetches usage.
                    fragment1.fetchUsageData()
                    when (fragment1.selectionState().selection().code) {
                        "1" -> {
                            fragment1.prepareRequest()
                            fragment1.viewModel.api.requestElectric(
                                "GET_COMPARE_ZIP_ELECTRIC_NEIGHBOUR",
                                "1"
                            )
                        }

                        "2" -> {}
                        "3" -> {
                            fragment1.prepareRequest()
                            fragment1.viewModel.api.requestElectric(
                                "GET_COMPARE_ZIP_ELECTRIC_NEIGHBOUR",
                                "1"
                            )
                        }

                        "4" -> {
                            fragment1.prepareRequest()
                            fragment1.viewModel.api.requestElectric(
                                "GET_COMPARE_UTILITY_ELECTRIC_NEIGHBOUR",
                                "2"
                            )
                        }
                    }
                }
            }

            11 -> {
                val waterComparison = res!!.data() as CompareGraphDataSet?
                if (waterComparison != null) {
                    fragment.resetState()
                    UsageCompareFragment.populateComparisonData(fragment, waterComparison)
                    // Codes "1" and "3" both ask for the zip neighbour comparison, "4" goes
                    // straight to the utility neighbour comparison, and "2" loads usage at once;
                    // any other code does nothing further.
                    when (fragment.selectionState().selection().code) {
                        "1" -> {
                            fragment.prepareRequest()
                            fragment.viewModel.api.requestWater(
                                "GET_COMPARE_ZIP_WATER_NEIGHBOUR",
                                "1"
                            )
                        }

                        "2" -> {
                            fragment.fetchUsageData()
                        }

                        "3" -> {
                            fragment.prepareRequest()
                            fragment.viewModel.api.requestWater(
                                "GET_COMPARE_ZIP_WATER_NEIGHBOUR",
                                "1"
                            )
                        }

                        "4" -> {
                            fragment.prepareRequest()
                            fragment.viewModel.api.requestWater(
                                "GET_COMPARE_UTILITY_WATER_NEIGHBOUR",
                                "2"
                            )
                        }
                    }
                }
            }

            12 -> {
                val gasComparison = res!!.data() as CompareGraphDataSet?
                if (gasComparison != null) {
                    fragment.resetState()
                    UsageCompareFragment.populateComparisonData(fragment, gasComparison)
                    // Same code mapping as the water branch, sending gas requests instead.
                    when (fragment.selectionState().selection().code) {
                        "1" -> {
                            fragment.prepareRequest()
                            fragment.viewModel.api.requestGas(
                                "GET_COMPARE_ZIP_GAS_NEIGHBOUR",
                                "1"
                            )
                        }

                        "2" -> {
                            fragment.fetchUsageData()
                        }

                        "3" -> {
                            fragment.prepareRequest()
                            fragment.viewModel.api.requestGas(
                                "GET_COMPARE_ZIP_GAS_NEIGHBOUR",
                                "1"
                            )
                        }

                        "4" -> {
                            fragment.prepareRequest()
                            fragment.viewModel.api.requestGas(
                                "GET_COMPARE_UTILITY_GAS_NEIGHBOUR",
                                "2"
                            )
                        }
                    }
                }
            }

            13 -> {
                val electricData = res!!.data() as CompareGraphDataSet?
                if (electricData != null) {
                    fragment.resetState()
                    UsageCompareFragment.populateZipEntries(fragment, electricData)

                    // Once zip entries are in, code "3" ends in usage loading and code "1"
                    // continues to the utility neighbour request; other codes stop here.
                    val code = fragment.selectionState().selection().code
                    if (code == "3") fragment.fetchUsageData()
                    else if (code == "1") {
                        fragment.prepareRequest()
                        fragment.viewModel.api.requestElectric(
                            "GET_COMPARE_UTILITY_ELECTRIC_NEIGHBOUR",
                            "2"
                        )
                    }
                }
            }

            14 -> {
                val waterData = res!!.data() as CompareGraphDataSet?
                if (waterData != null) {
                    fragment.resetState()
                    UsageCompareFragment.populateZipEntries(fragment, waterData)

                    // Same follow-up as the electric zip branch, sending the water utility
                    // request.
                    val code = fragment.selectionState().selection().code
                    if (code == "3") fragment.fetchUsageData()
                    else if (code == "1") {
                        fragment.prepareRequest()
                        fragment.viewModel.api.requestWater(
                            "GET_COMPARE_UTILITY_WATER_NEIGHBOUR",
                            "2"
                        )
                    }
                }
            }

            else -> {
                // Any caseIndex not matched above, including negative values, lands here and
                // follows the same pattern as cases 13 and 14 with gas requests.
                val gasData = res!!.data() as CompareGraphDataSet?
                if (gasData != null) {
                    fragment.resetState()
                    UsageCompareFragment.populateZipEntries(fragment, gasData)
                    val code = fragment.selectionState().selection().code
                    if (code == "3") fragment.fetchUsageData()
                    else if (code == "1") {
                        fragment.prepareRequest()
                        fragment.viewModel.api.requestGas(
                            "GET_COMPARE_UTILITY_GAS_NEIGHBOUR",
                            "2"
                        )
                    }
                }
            }
        }
    }
}
