/*
 * Shows a two-bar chart that compares a current bill with a previous one, plus a sentence on how
 * the charges changed. fetchData picks the account, loading the accounts and choosing one if none
 * is selected. It then gives the DateRangeListener a range reaching 3 or 13 months back, by
 * compareType. Results come back through the two BillCompareObserver instances, which set billData
 * and call renderContent. renderContent chooses placeholder or real bars and calls
 * setComparisonLabel and setupChart. Every method dereferences binding with !!, so binding must be
 * set before any of them runs.
 */
package app.billing.home

import app.account2.CustomerAccount
import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import androidx.core.content.res.ResourcesCompat
import app.chart2.ChartData
import app.chart2.ChartEntry
import app.chart2.ChartRenderer
import app.chart2.CombinedChartConfigurator
import t2.a_2 as BarDataSet
import t2.i as ChartLineData
import app.compat.ColorResolver
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import app.context.CommonUtils
import app.banner.BillComparison
import app.banner.CompareType
import coroutines2.IoDispatcher
import kotlinx.coroutines.runBlocking
import app.lazy.LazyValue
import app.util5.SelectedAccountHolder
import app.chart.style.ChartStyle
import app.binding.AccountMapper
import app.ui.TextDrawable
import app.ui.TypefaceProvider
import app.usage.ChartBarEntry
import app.util.AppUtils
import app.util.ResponseListener
import app.util.SupportLinks
import app.util.UiHelper
import java.util.Calendar
import java.util.Date

class BillComparisonFragment : BaseFragment() {
    var listener: DateRangeListener? = null
    var compareType = CompareType.LAST_MONTH
    var adapterHelper: ResponseListener? = null
    /**
     * Stays null until an observer delivers data. Null, zero or negative amounts make
     * renderContent draw placeholder bars.
     */
    var billData: BillComparison? = null
    var moduleData: ModuleData? = null
    /**
     * Type 0 hides the loader, clears billData and renders the placeholder state.
     */
    val loadingObserver = BillCompareObserver(this, 0)
    val chartStyle = ChartStyle(3)
    var binding: BillComparisonBinding? = null

    /**
     * Chooses among three states. Both amounts 0 gives isNA. Any amount not above zero, or no
     * data, gives isNoBill. Both amounts positive gives real bars and text. For example, current
     * 120 with previous 0 gets placeholders, while 80 with 100 gets the full view.
     */
    fun renderContent() {
        AppUtils.show(binding!!.content)
        // Null billData makes this false, because null is not equal to 0.0. That case is caught by
        // isNoBill instead.
        val isNA = billData?.currentAmount == 0.0 && billData?.previousAmount == 0.0
        // True unless both amounts are strictly positive, so a credit (a negative amount) also
        // gets the placeholder chart.
        val isNoBill = !(billData != null && billData!!.currentAmount > 0.0 && billData!!.previousAmount > 0.0)
        if (isNA) {
            AppUtils.show(binding!!.billComparisionChart)
            AppUtils.hide(binding!!.llDisclaimer)
            setComparisonLabel(true)
            setupChart(true)
        } else {
            if (isNoBill) {
                AppUtils.show(binding!!.billComparisionChart)
                AppUtils.hide(binding!!.llDisclaimer)
                setComparisonLabel(true)
                setupChart(true)
                return
            } else {
                AppUtils.show(binding!!.billComparisionChart)
                // The disclaimer is shown only when real amounts are drawn.
                AppUtils.show(binding!!.llDisclaimer)
                setComparisonLabel(false)
                setupChart(false)
                // The sentence uses each bill's currentCharges, while the bars use currentAmount.
                // A missing bill counts as 0.0 here.
                val currentBillAmount = billData?.currentBill?.currentCharges?:  0.0
                val previousBillAmount = billData?.previousBill?.currentCharges ?: 0.0
                val diff = currentBillAmount - previousBillAmount
                binding!!.groupView.text =
                    when {
                        // Equal charges pick the same-amount message, in its monthly or yearly
                        // form by compareType.
                        diff == 0.0 -> if (compareType == CompareType.LAST_MONTH) SupportLinks.resolveString(
                            R.string.msgsameamtcompared,
                            R.string.msgsameamtcompared_uwp
                           ) else SupportLinks.resolveString(
                            R.string.msgsameamtcompared_yearly,
                            R.string.msgsameamtcompared_yearly_uwp)

                        else -> {
                            val operation = when {
                                // The sign of diff picks the wording. For example, 80 - 100 = -20
                                // selects the decreased text.
                                diff < 0 -> SupportLinks.resolveString(
                                    R.string.decreased,
                                    R.string.decreased_uwp)

                                else -> SupportLinks.resolveString(
                                    R.string.increased,
                                    R.string.increased_uwp)

                            }
                            var result = if (compareType == CompareType.LAST_MONTH) SupportLinks.resolveString(
                                R.string.cmpamount,
                                R.string.cmpamount_uwp)

                            else SupportLinks.resolveString(
                                R.string.cmpamount_yearly,
                                R.string.cmpamount_yearly_uwp)

                            // Fills {IncDec} and removes every $ from the template before {Amount}
                            // is inserted, so the only currency symbol is currencySymbol.
                            result = result.replace(
                                "{IncDec}",
                                operation
                            ).replace("$", "")
                            // Takes the magnitude, so -20 is shown as the symbol followed by the
                            // formatted 20.
                            val amount = Math.abs(diff)
                            val data = AppUtils.formatAmount(Math.abs(amount))
                            val amtString = "${SupportLinks.currencySymbol}${data}"
                            "${result.replace("{Amount}", if (amount < 0) "${amtString} CR" else amtString)}"
                        }
                    }
            }
        }
    }

    /**
     * Builds exactly two bar entries: current first, previous second. It wires them into a
     * renderer and a configurator, sets the chart margins, and applies the configuration.
     */
    fun setupChart(isNA: Boolean) {
        // The when has no else branch, so it must cover every CompareType value.
        binding!!.textView.text = when (compareType) {
            CompareType.LAST_MONTH -> SupportLinks.resolveString(
                R.string.lastmonthly,
                R.string.lastm_uwp
            )
            CompareType.LAST_YEAR -> SupportLinks.resolveString(
                R.string.lastyearly,
                R.string.lastyearly_uwp
            )
        }

        val dataSet: ArrayList<ChartEntry>
        if (isNA) {
            // Placeholder bars in the theme's disabled colour
            dataSet = ArrayList()
            // Placeholder bars get equal heights of 10 and empty labels. sortIndex holds a colour
            // int here, or -1 when the theme does not resolve the attribute.
            val value1 = ChartBarEntry(10.0, "", 0.0)
            val theme1 = binding!!.headerView.context.theme
            val typedValue1 = TypedValue()
            value1.sortIndex =
                if (theme1.resolveAttribute(R.attr.offsetDisabledColor, typedValue1, true)) typedValue1.data else -1
            val value2 = ChartBarEntry(10.0, "", 0.0)
            val theme2 = binding!!.headerView.context.theme
            val typedValue2 = TypedValue()
            value2.sortIndex =
                if (theme2.resolveAttribute(R.attr.offsetDisabledColor, typedValue2, true)) typedValue2.data else -1
            dataSet.add(value1)
            dataSet.add(value2)
        } else {
            dataSet = ArrayList()
            // Bill dates come in as MM-dd-yyyy and are shown as MMM dd, yyyy. A missing date, or a
            // null parse or format result, falls back to the this-month string.
            val currentLabel = billData?.currentBill?.billDate?.let { date ->
                AppUtils.parseDate(
                    date,
                    "MM-dd-yyyy"
                )
            }?.let { date ->
                AppUtils.formatDate(
                    date, "MMM dd, yyyy"
                )
            } ?: SupportLinks.getResourceString(R.string.thismonth)
            val previousLabel =
                billData?.previousBill?.billDate?.let { date ->
                    AppUtils.parseDate(
                        date,
                        "MM-dd-yyyy"
                    )
                }?.let { date ->
                    AppUtils.formatDate(
                        date, "MMM dd, yyyy"
                    )
                }
                    ?: SupportLinks.getResourceString(R.string.lastmonth)
            // The bar height is the magnitude, so a credit still draws upward. The signed amount
            // is passed as the third argument.
            val value1 = ChartBarEntry(
                billData?.let { Math.abs(it.currentAmount) } ?: 0.0,
                currentLabel,
                billData?.currentAmount ?: 0.0
            )
            // The current bill takes the highlight colour and the previous bill the plain bar
            // colour.
            value1.sortIndex = ColorResolver.getColor(
                CommonUtils.getAppContext(),
                R.color.barColorHighlight
            )
            val value2 = ChartBarEntry(
                billData?.let { Math.abs(it.previousAmount) } ?: 0.0,
                previousLabel,
                billData?.previousAmount ?: 0.0
            )
            value2.sortIndex = ColorResolver.getColor(
                CommonUtils.getAppContext(),
                R.color.barColor
            )
            dataSet.add(value1)
            dataSet.add(value2)
        }
        val chartData = ChartData(dataSet)
        // 56dp in pixels, used for the left and right view-port offsets. The 44dp below is the
        // bottom offset.
        val cardHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            56f,
            CommonUtils.getAppContext().resources.displayMetrics
        ).toInt()
        val vertivalPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            44f,
            CommonUtils.getAppContext().resources.displayMetrics
        ).toInt()
        val chart = binding!!.billComparisionChart
        // Custom view-port offsets, applied once the chart has been laid out
        chart.A0 = true
        chart.post {
            chart.setViewPortOffsets(cardHeight.toFloat(), 0f, cardHeight.toFloat(), vertivalPadding.toFloat())
        }
        // The map runs only for its side effect. Each data set's colours are reset to a single
        // white entry, and the mapped list is discarded.
        val lineData = BarDataSet()
        lineData.dataSets.map {
            it.colors.clear()
            it.colors.add(Color.WHITE)
            it
        }
        // One formatter serves both the renderer's x-axis and the configurator, so labels and
        // values read from the same entries.
        val valueFormatter = BillCompareValueFormatter(chartData, isNA)
        val renderer = ChartRenderer(chartData, chartStyle)
        renderer.xAxisFormatter = valueFormatter
        renderer.drawValues = false
        renderer.valueTextColor = AccountMapper.resolveChartColor(binding!!.billComparisionChart.context)
        renderer.valueTextSize = 12f
        renderer.valueTypeface = TypefaceProvider.getDefaultTypeface()
        renderer.barWidth = 0.4f
        renderer.spacing = UiHelper.getDimensionPixelSize(R.dimen.size_21dp).toFloat()
        renderer.buildChart(lineData)

        val dataSetsMix = ChartLineData()
        dataSetsMix.addDataSet(lineData)
        // 26dp margins on each side. The bottom margin is 21dp with real data and 0 for
        // placeholders.
        val lp =
            binding!!.billComparisionChart.layoutParams as ViewGroup.MarginLayoutParams
        val lp1Left: Int =
            UiHelper.getDimensionPixelSize(R.dimen.size_26dp)
        val lp1Right: Int =
            UiHelper.getDimensionPixelSize(R.dimen.size_26dp)

        lp.setMargins(
            lp1Left, 0, lp1Right, if (isNA) 0 else UiHelper.getDimensionPixelSize(R.dimen.size_21dp)
        )
        binding!!.billComparisionChart.layoutParams =
            lp
        val titleColor = AccountMapper.resolveTheme(
            binding!!.headerView.context,
            R.attr.titleTextColor
        )
        val chart2 = binding!!.billComparisionChart
        // Every setting below is assigned before applyConfig is called at the end.
        val configurator = CombinedChartConfigurator(chart2)
        configurator.setGridLinesEnabled(false)
        configurator.setAxesEnabled(true, false, false)
        configurator.xAxisDrawLabels = false
        configurator.leftAxisDrawLabels = false
        configurator.rightAxisDrawLabels = false
        configurator.axisRangeFactor = 1.1f
        // The configurator's data wraps lineData, which the renderer filled in buildChart.
        configurator.data = dataSetsMix
        configurator.xAxisValueFormatter = valueFormatter
        configurator.xAxisTextColor = AccountMapper.resolveAxisTextColor(binding!!.billComparisionChart.context)
        configurator.xAxisLabelCount = 12f
        configurator.xAxisLabelTypeface = TypefaceProvider.getTypeface(CommonUtils.getAppContext(), 0)
        configurator.xAxisGranularity = 9f
        configurator.scaleY = 2f
        configurator.scaleX = 2f
        configurator.yAxisLabelCount = 10
        configurator.leftAxisLineColor = Color.GRAY
        configurator.rightAxisLineColor = Color.GRAY
        configurator.xAxisLineColor = titleColor
        // Animated with the configurator's default easing.
        configurator.animateDuration = 1500
        configurator.applyConfig()
    }

    /**
     * Stores compareType before building the range, because the title and the label texts later
     * read that field.
     */
    fun fetchData(listener: DateRangeListener, moduleData: ModuleData) {
        this.compareType = moduleData.billCompareType
        var account = SelectedAccountHolder.getSelectedAccount()
        if (SelectedAccountHolder.getSelectedAccount() == null) {
            // No account selected yet: take the default one, else the last one
            val accounts: List<CustomerAccount> = runBlocking(IoDispatcher.instance) {
                SelectedAccountHolder.loadAccounts()
            }
            // The first account flagged as default wins. Later default flags are ignored after the
            // break.
            for (account in accounts) {
                if (account.defaultAccount) {
                    SelectedAccountHolder.setSelectedAccount(account)
                    break
                }
            }
            if (SelectedAccountHolder.getSelectedAccount() == null) {
                // Nothing is selected when no accounts are returned.
                accounts.lastOrNull()?.let { SelectedAccountHolder.setSelectedAccount(it) }
            }
            account = SelectedAccountHolder.getSelectedAccount()
        }
        // With no account at all, the loader is not shown and the listener is never called, so
        // nothing is requested.
        if (account != null) {
            AppUtils.show(binding!!.loader)
            // INVISIBLE rather than GONE, so the layout keeps its space while the loader shows.
            binding!!.content.visibility = View.INVISIBLE

            val accountNumber = account.serviceAccountNumber
            // LAST_MONTH starts 3 months back and LAST_YEAR starts 13 months back, both ending
            // now. Calendar.add clamps the day, so the 31st moved into a 30-day month lands on the
            // 30th.
            val startDate = when (compareType) {
                CompareType.LAST_MONTH -> {
                    Calendar.getInstance().apply {
                        add(Calendar.MONTH, -3)
                    }.time
                }

                CompareType.LAST_YEAR -> {
                    Calendar.getInstance().apply {
                        add(Calendar.MONTH, -13)
                    }.time
                }
            }
            val startDateString = AppUtils.formatDate(startDate, "MM-dd-yyyy")

            val today = Date()
            val todayString = AppUtils.formatDate(today, "MM-dd-yyyy")
            // Dates are sent as MM-dd-yyyy strings. The loaded result comes back through the
            // observers.
            listener.onRangeChanged(accountNumber, startDateString, todayString)
        }
    }

    /** Takes the comparison the view model loads (the error stream goes to loadingObserver). */
    val dataObserver = LazyValue { BillCompareObserver(this, 1) }

    /**
     * The flag chooses between plain text and text with a tappable glyph that opens an alert
     * dialog.
     */
    fun setComparisonLabel(isNoBill: Boolean) {
        if (isNoBill) {
            // safeString is applied to moduleData?.data. The trailing # is passed together with
            // the drawable to setSpannableText.
            val billdate = "${AppUtils.safeString(moduleData?.data)} #"
            binding!!.tvLastMonthComparision.text =
                billdate
            val textView = binding!!.tvLastMonthComparision
            val typeface = ResourcesCompat.getFont(
                textView.context,
                R.font.glyph_regular
            )!!
            val symbol = GlobalAccess.instance!!.getString(R.string.single_dot)
            val drawable = TextDrawable(
                textView.context,
                symbol,
                typeface,
                textView.currentTextColor
            )
            // The drawable is a square of LARGE_SIZE, with its size and bounds set to the same
            // value.
            drawable.setSize(TextDrawable.LARGE_SIZE)
            drawable.setBounds(0, 0, TextDrawable.LARGE_SIZE, TextDrawable.LARGE_SIZE)
            // The click handler casts the widget's context to Activity, so the view must be hosted
            // in an Activity context.
            SupportLinks.helper.setSpannableText(binding!!.tvLastMonthComparision, billdate, drawable) { widget ->
                UiHelper.showDialog(
                    SupportLinks.resolveString(
                        R.string.devicerenewals_passcode_badge_alert,
                        R.string.devicerenewals_passcode_badge_alert_uwp
                    ), widget.context as Activity,
                    positiveButtonText = GlobalAccess.instance!!.getString(R.string.ok)
                )
            }

        } else {
            // Without moduleData this sets null text.
            binding!!.tvLastMonthComparision.text =
                moduleData?.data
        }
    }
}
