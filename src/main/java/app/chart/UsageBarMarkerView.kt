/*
 * Fills in a chart marker popup for the bar or line entry the user highlights, reading whichever
 * of the group, stack or line lists the chart data carries and writing titles, amounts, colours
 * and weather readings into the views found in the marker layout. bindMarker first checks the
 * cached key of the last bind, then collects everything into local variables, and only after that
 * touches any view. Group data takes priority over stack data, and stack data over line data. The
 * visibility of several rows is set more than once, and the later assignments near the end win.
 */
package app.chart

import com.pelnelio.scm.R

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.usage.UsageBarData
import app.usage.UsageChartData
import app.usage.UsageRateData
import app.util.AppUtils
import app.util.CurrencyUtils
import app.util.UiHelper
import app.util.reformatDate
import top.defaults.drawabletoolbox.DrawableBuilder as ShapeDrawableBuilder
import app.chart2.ChartData2 as GraphData
import app.chart.style.ChartStyle
import app.chart.highlight.Highlight as ChartHighlight
import app.util4.StringResolver as LabelProvider
import app.collections.ListUtils
import logging.Logger as AppLog
import app.chart.marker.MarkerBinder
import app.chart.marker.MarkerLayout
import text.StringUtils
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Objects

internal class UsageBarMarkerView(
    host: UsageChartOwner,
    private val showTotal: Boolean,
    private val showSummary: Boolean,
    private val unit: String,
    private val group: UsageChartData?
) : MarkerBinder() {

    /**
     * The constructor's owner is kept as a UsageChartHost. Every later call for config, labels,
     * context and the generation state goes through this reference.
     */
    private val host: UsageChartHost = host
    /**
     * Together with the three fields below, this is the key of the most recent bind, compared at
     * the top of bindMarker. The indexes start at -1 and the references at null, so the first call
     * always binds.
     */
    private var lastGraphData: GraphData? = null
    private var lastStyle: ChartStyle? = null
    private var lastStackIndex = -1
    private var lastDataSetIndex = -1

    override fun bindMarker(
        scmGraphData: GraphData,
        style: ChartStyle?,
        highlight: ChartHighlight,
        markerLayout: MarkerLayout
    ) {
        // Skip rebinding when the same data, style, data set and stack slot are highlighted again;
        // equality is on the data and style objects, so a new but equal GraphData still counts as
        // unchanged.
        if (this.lastGraphData == scmGraphData && this.lastStyle == style && this.lastStackIndex == highlight.stackIndex && this.lastDataSetIndex == highlight.dataSetIndex) {
            return
        }

        // The cache key is stored before any view is written. If binding fails part way, an
        // identical later highlight is still skipped.
        this.lastGraphData = scmGraphData
        this.lastStyle = style
        this.lastStackIndex = highlight.stackIndex
        this.lastDataSetIndex = highlight.dataSetIndex

        // These defaults are what the marker shows when no branch below overwrites them. Unlike
        // the others, title starts as null, and TextView shows a null text as empty.
        var localGenerationValue: String? = ""
        var consumedValue: String? = ""
        var label: String? = ""
        var usageValue: String? = ""
        var title: String? = null
        var subtitle: String? = ""
        var periodLabel: String? = ""
        var temperatureLabel: String? = ""
        var windSpeed: String? = ""
        var chancePercent: String? = ""
        var weatherSummary: String? = ""
        var weatherIcon: Bitmap? = null
        var displayCard = false
        var showBarBreakdown = true
        var showConsumedRow = false
        var showGeneratedRow = false
        var hasUsageValue = false
        var hasReadings = false
        var hasWeatherReading = false

        // Colours come from the first item of the group passed to the constructor, not from the
        // highlighted entry. The stack branch and summary mode may later replace primaryColor.
        val firstItem = this.group?.items?.let { ListUtils.firstItem(it) }
        var primaryColor: String? = firstItem?.primaryColor
        val secondaryColor: String? = firstItem?.secondaryColor
        // The tertiary colour is a fixed value used only when the group has a first item. It
        // colours the small generation marker at the bind step below.
        val tertiaryColor: String? = if (firstItem != null) "#d45b5b" else null

        // The logging reads lastGraphData, which was just set to scmGraphData, so it reports the
        // current data with the highlight's three indexes.
        val getGroupData = this.lastGraphData?.groupData
        AppLog.log("NewMarker GroupData", "$getGroupData ${highlight.dataSetIndex} DataIndex: ${highlight.dataIndex} DataSetIndex: ${highlight.dataSetIndex} Stack Index: ${highlight.stackIndex}")
        val getStackData = this.lastGraphData?.stackData
        AppLog.log("NewMarker StackData", "$getStackData DataIndex: ${highlight.dataIndex} DataSetIndex: ${highlight.dataSetIndex} Stack Index: ${highlight.stackIndex}")
        AppLog.log("NewMarker Indexes", "DataIndex: ${highlight.dataIndex} DataSetIndex: ${highlight.dataSetIndex} Stack Index: ${highlight.stackIndex}")
        val getLineData = this.lastGraphData?.lineData
        AppLog.log("NewMarker LineData", "$getLineData ${highlight.dataIndex} DataIndex: ${highlight.dataIndex} DataSetIndex: ${highlight.dataSetIndex} Stack Index: ${highlight.stackIndex}")

        // The unit code is read once here and drives every "D" currency branch below. showReadings
        // and fuelType are read again from a fresh current() call where they are used.
        val currentConfig = this.host.chartConfig().current()
        val unitCode = currentConfig.unitCode
        // Group mode uses a single entry, chosen by dataSetIndex. Stack mode walks every stacked
        // entry. Line mode picks a line by index modulo the list size.
        if (scmGraphData.groupData != null) {
            // The title always comes from the first group entry, whichever entry is highlighted.
            // That element must be a UsageBarData or the cast throws.
            title = (scmGraphData.groupData!![0] as UsageBarData).primaryLabel
            // When no entry is found for the highlighted data-set index, the outer else further
            // down clears all fields and hides the card.
            val chartEntry = scmGraphData.groupData?.let { ListUtils.getItemAt(highlight.dataSetIndex, it) }
            if (chartEntry != null) {
                if (chartEntry is UsageBarData) {
                    val usageData = chartEntry.usageData
                    displayCard = usageData.isVisible
                    // hasUsageValue later decides whether the generation row shows a value with
                    // its small marker or the no-generation text.
                    hasUsageValue = AppUtils.hasValue(AppUtils.displayValue(usageData.value))
                    hasReadings = chartEntry.usageData.reading != null
                    // Only custom-duration bars keep the period breakdown. A false value hides the
                    // date row and entry marker layout at the period-row check below.
                    showBarBreakdown = chartEntry.isCustomDuration
                    periodLabel = chartEntry.usageData.periodLabel
                    subtitle = chartEntry.displayLabel
                    // An unparseable or missing value falls back to 0.0, so the label is always a
                    // formatted number.
                    label = AppUtils.formatDecimal(AppUtils.parseDoubleOr(chartEntry.usageData.value, 0.0), true)
                    // When readings are turned off, every weather field is cleared, so a previous
                    // bind's reading cannot leak into the weather section.
                    if (this.host.chartConfig().current().showReadings) {
                        val reading = chartEntry.usageData.reading
                        hasWeatherReading = reading != null
                        temperatureLabel = AppUtils.displayValue(reading?.temperature)
                        windSpeed = AppUtils.displayValue(chartEntry.usageData.reading?.windSpeed)
                        chancePercent = AppUtils.displayValue(chartEntry.usageData.reading?.chancePercent)
                        weatherSummary = AppUtils.displayValue(chartEntry.usageData.reading?.weatherSummary)
                        weatherIcon = chartEntry.usageData.reading?.weatherIcon
                    } else {
                        windSpeed = ""
                        chancePercent = ""
                        weatherSummary = ""
                        temperatureLabel = ""
                        weatherIcon = null
                        hasWeatherReading = false
                    }
                    val barType = chartEntry.barType
                    // The bar type is matched as an exact string. Any other type shows neither the
                    // consumed nor the generated row.
                    if (barType == "Consumed") {
                        // The sign is dropped before formatting, so an amount of -3.2 is shown the
                        // same as 3.2.
                        consumedValue = AppUtils.formatDecimal(kotlin.math.abs(chartEntry.amount), true)
                        // The total line gets a value only when the entry has a meter number.
                        // Otherwise usageValue stays empty.
                        usageValue = if (AppUtils.hasValue(chartEntry.usageData.meterNumber)) consumedValue else ""
                        primaryColor = chartEntry.usageData.primaryColor
                        showConsumedRow = true
                        showGeneratedRow = false
                    } else if (barType == "Generated") {
                        // In group mode the generated figure comes from usageData.generatedValue
                        // without abs. The stack branch instead uses the absolute bar amount.
                        localGenerationValue = AppUtils.formatDecimal(chartEntry.usageData.generatedValue, true)
                        showConsumedRow = false
                        showGeneratedRow = true
                    } else {
                        showConsumedRow = false
                        showGeneratedRow = false
                    }
                } else {
                    // The highlighted element exists but is not a UsageBarData, so the marker is
                    // reset to the same empty, hidden state as a missing entry.
                    windSpeed = ""
                    chancePercent = ""
                    weatherSummary = ""
                    subtitle = ""
                    periodLabel = ""
                    temperatureLabel = ""
                    displayCard = false
                    showConsumedRow = false
                    showGeneratedRow = false
                    showBarBreakdown = true
                    weatherIcon = null
                    hasReadings = false
                    hasUsageValue = false
                    hasWeatherReading = false
                }
            } else {
                windSpeed = ""
                chancePercent = ""
                weatherSummary = ""
                subtitle = ""
                periodLabel = ""
                temperatureLabel = ""
                displayCard = false
                showConsumedRow = false
                showGeneratedRow = false
                showBarBreakdown = true
                weatherIcon = null
                hasReadings = false
                hasUsageValue = false
                hasWeatherReading = false
            }
        } else if (scmGraphData.stackData != null) {
            // As in group mode, the title comes from the first stacked entry. That element must be
            // a UsageBarData.
            title = (scmGraphData.stackData!![0] as UsageBarData).primaryLabel
            // Every stacked entry is processed in turn and each overwrites the shared locals.
            // Fields set unconditionally therefore end up holding the last UsageBarData entry's
            // values. The highlighted stack index is only consulted in the consumed, stacked case.
            for (chartEntry in scmGraphData.stackData!!) {
                if (chartEntry is UsageBarData) {
                    val usageData = chartEntry.usageData
                    displayCard = usageData.isVisible
                    hasUsageValue = AppUtils.hasValue(AppUtils.displayValue(usageData.value))
                    hasReadings = chartEntry.usageData.reading != null
                    showBarBreakdown = chartEntry.isCustomDuration
                    val startTime2 = chartEntry.usageData.startTime
                    val endTime2 = chartEntry.usageData.endTime
                    periodLabel = chartEntry.usageData.periodLabel
                    subtitle = chartEntry.displayLabel
                    // Fixed-duration bars keep displayLabel. A bar whose start and end times are
                    // equal shows its primary label. A season name below replaces either choice.
                    if (chartEntry.isFixedDuration) {
                        subtitle = chartEntry.displayLabel
                    } else if (startTime2 == endTime2) {
                        subtitle = chartEntry.primaryLabel
                    }
                    // The start year is used on both sides of the season range, except that a winter
                    // starting in November or December ends in the following year, so "Winter" from
                    // December 2023 reads "Winter 2023 to Spring 2024".
                    val formatDate2 = reformatDate(startTime2, "yyyy-MM-dd'T'HH:mm:ss", "yyyy", false)
                    // A month that cannot be parsed becomes 0, so the winter year roll-over does
                    // not apply.
                    val startMonth2 = reformatDate(startTime2, "yyyy-MM-dd'T'HH:mm:ss", "MM", false).toIntOrNull() ?: 0
                    // When the year text is not numeric, the original text is reused instead of
                    // adding one. The value may therefore be an Int or a String, and both print
                    // the same in the template.
                    val nextYear2 = if (startMonth2 >= 11) formatDate2.toIntOrNull()?.plus(1) ?: formatDate2 else formatDate2
                    // The four season checks are independent. A label matching more than one ends
                    // with the subtitle of the last match, in the order Summer, Winter, Fall,
                    // Spring. The dataRow hidden here can be shown again at the period-row check
                    // when that row's conditions hold.
                    if (StringUtils.containsText(chartEntry.primaryLabel, "Summer", true)) {
                        subtitle = "${chartEntry.primaryLabel} $formatDate2 to Fall $formatDate2"
                        val dataRow2 = markerLayout.findViewById<View>(R.id.dataRow)
                        AppUtils.hide(dataRow2)
                    }
                    if (StringUtils.containsText(chartEntry.primaryLabel, "Winter", true)) {
                        subtitle = "${chartEntry.primaryLabel} $formatDate2 to Spring $nextYear2"
                        val dataRow2 = markerLayout.findViewById<View>(R.id.dataRow)
                        AppUtils.hide(dataRow2)
                    }
                    if (StringUtils.containsText(chartEntry.primaryLabel, "Fall", true)) {
                        subtitle = "${chartEntry.primaryLabel} $formatDate2 to Winter $formatDate2"
                        val dataRow2 = markerLayout.findViewById<View>(R.id.dataRow)
                        AppUtils.hide(dataRow2)
                    }
                    if (StringUtils.containsText(chartEntry.primaryLabel, "Spring", true)) {
                        subtitle = "${chartEntry.primaryLabel} $formatDate2 to Summer $formatDate2"
                        val dataRow2 = markerLayout.findViewById<View>(R.id.dataRow)
                        AppUtils.hide(dataRow2)
                    }
                    val barType2 = chartEntry.barType
                    if (barType2 == "Generated") {
                        // Stacked generated bars show the absolute amount of the entry itself.
                        localGenerationValue = AppUtils.formatDecimal(kotlin.math.abs(chartEntry.amount), true)
                        showGeneratedRow = true
                        showConsumedRow = false
                    } else if (barType2 == "Consumed") {
                        consumedValue = AppUtils.formatDecimal(kotlin.math.abs(chartEntry.amount), true)
                        if (AppUtils.hasValue(chartEntry.usageData.meterNumber)) {
                            usageValue = consumedValue
                        }
                        primaryColor = chartEntry.usageData.primaryColor
                        // Only for a stacked highlight are the figures replaced by the highlighted
                        // slot's meter total and the sum of the whole stack.
                        if (highlight.isStacked) {
                            val stackData2 = scmGraphData.stackData
                            // countOrZero makes a null stack count as size 0. With no stack, the
                            // condition needs a negative stackIndex.
                            if (highlight.stackIndex <= AppUtils.countOrZero(stackData2?.size) - 1) {
                                // In the meter filter below, every stacked entry is cast to
                                // UsageBarData, so the list must hold only that type.
                                val chartEntry2 = scmGraphData.stackData!![highlight.stackIndex]
                                if (chartEntry2 is UsageBarData) {
                                    consumedValue = AppUtils.formatDecimal(kotlin.math.abs(chartEntry2.amount), true)
                                    // Sum of the stacked entries that share the highlighted entry's meter
                                    val meterTotal = scmGraphData.stackData?.let { entries ->
                                        entries.filter { candidate ->
                                            chartEntry2.usageData.meterNumber == (candidate as UsageBarData).usageData.meterNumber
                                        }.fold(BigDecimal.valueOf(0L)) { total, entry ->
                                            total.add(BigDecimal(entry.amount))
                                        }.toDouble()
                                    }
                                    // Worked example: stacked amounts 2.0 and 3.0 on meter A and
                                    // 4.0 on meter B, with an A slot highlighted. The consumed
                                    // text is built from 5.0, and usageValue from the grand total
                                    // 9.0. Both are made non-negative with abs before formatting.
                                    consumedValue = meterTotal?.let { AppUtils.formatDecimal(kotlin.math.abs(it), true) }
                                    // Sum of every stacked entry
                                    usageValue = scmGraphData.stackData?.let { entries ->
                                        val total = entries.fold(BigDecimal.valueOf(0L)) { sum, entry ->
                                            sum.add(BigDecimal.valueOf(entry.amount))
                                        }
                                        AppUtils.formatDecimal(kotlin.math.abs(total.toDouble()), true)
                                    }
                                    // The consumed-bar colour follows the highlighted slot rather
                                    // than the last loop entry.
                                    primaryColor = chartEntry2.usageData.primaryColor
                                }
                            }
                        }
                        showConsumedRow = true
                        showGeneratedRow = false
                    }
                    // The label is rebuilt on each loop pass, so it ends as the last entry's
                    // value, with 0.0 when the value is unparseable.
                    label = AppUtils.formatDecimal(AppUtils.parseDoubleOr(chartEntry.usageData.value, 0.0), true)
                    // Unlike group mode, these reading fields are taken raw without displayValue.
                    // They are not cleared when readings are off, so the empty defaults remain.
                    if (this.host.chartConfig().current().showReadings) {
                        val reading2 = chartEntry.usageData.reading
                        hasWeatherReading = reading2 != null
                        temperatureLabel = reading2?.temperature
                        windSpeed = reading2?.windSpeed
                        chancePercent = reading2?.chancePercent
                        weatherSummary = reading2?.weatherSummary
                        weatherIcon = reading2?.weatherIcon
                    }
                }
            }
        } else {
            val lineData = scmGraphData.lineData
            val dataSetIndex = highlight.dataSetIndex
            if (lineData != null && dataSetIndex != -1) {
                lineData[dataSetIndex % lineData.size]
                val chartEntry3 = scmGraphData.lineData?.let { it[dataSetIndex % it.size] }
                // A rate line shows its rate label as the title, its peak value as the consumed
                // amount and the absolute generated value. Setting showBarBreakdown to false hides
                // the period row.
                if (chartEntry3 is UsageRateData) {
                    val usageData2 = (scmGraphData.lineData?.let { it[dataSetIndex % it.size] } as? UsageRateData)?.usageData
                    val rateEntry = scmGraphData.lineData?.let { it[dataSetIndex % it.size] } as? UsageRateData
                    title = AppUtils.displayValue(rateEntry?.rateLabel)
                    AppUtils.displayValue(usageData2?.startTime)
                    AppUtils.displayValue(usageData2?.endTime)
                    // doubleOrZero turns a missing peak into 0.0 before formatting.
                    consumedValue = AppUtils.formatDecimal(AppUtils.doubleOrZero(usageData2?.peakValue), true)
                    localGenerationValue = if (usageData2 != null) {
                        AppUtils.formatDecimal(kotlin.math.abs(usageData2.generatedValue), true)
                    } else {
                        null
                    }
                    label = AppUtils.formatDecimal(AppUtils.parseDoubleOr(usageData2?.value, 0.0), true)
                    showBarBreakdown = false
                } else {
                    scmGraphData.lineData?.let { it[dataSetIndex % it.size] }
                    title = ""
                    showBarBreakdown = true
                }
                // Line entries never show the card, weather or consumed/generated rows, so every
                // such flag is reset whether or not the line was a rate entry.
                subtitle = ""
                periodLabel = ""
                windSpeed = ""
                chancePercent = ""
                weatherSummary = ""
                temperatureLabel = ""
                weatherIcon = null
                displayCard = false
                hasReadings = false
                hasUsageValue = false
                hasWeatherReading = false
                showConsumedRow = false
                showGeneratedRow = false
            } else {
                // With no line data or no selected line, the marker falls back to an empty title
                // and a hidden card.
                title = ""
                subtitle = ""
                periodLabel = ""
                windSpeed = ""
                chancePercent = ""
                weatherSummary = ""
                temperatureLabel = ""
                weatherIcon = null
                displayCard = false
                hasReadings = false
                hasUsageValue = false
                hasWeatherReading = false
                showConsumedRow = false
                showGeneratedRow = false
                showBarBreakdown = true
            }
        }

        val consumptionText: String
        // Summary mode prefixes the amount with the total label and recolours the bar marker with
        // the group's secondary colour. Otherwise the usage label is used.
        if (this.showSummary) {
            primaryColor = this.group?.items?.let { ListUtils.firstItem(it) }?.secondaryColor
            val amountText: String
            // Whether or not the unit starts with the currency symbol, unitCode "D" gives a
            // currency amount and any other code gives the consumed text followed by the unit.
            if (StringUtils.startsWith(this.unit, CurrencyUtils.currencySymbol())) {
                if (unitCode == "D") {
                    // parseDoubleOr falls back to 0.0 when consumedValue cannot be parsed, so an
                    // empty value shows as the symbol followed by 0.00 in the default locale's
                    // number format.
                    val amount = AppUtils.parseDoubleOr(consumedValue, 0.0)
                    this.host.requireHostContext()
                    val numberFormat = NumberFormat.getInstance()
                    // Setting both limits to 2 forces exactly two decimals, so 1234.5 becomes
                    // 1,234.50 in a locale that groups thousands with commas.
                    numberFormat.maximumFractionDigits = 2
                    numberFormat.minimumFractionDigits = 2
                    amountText = CurrencyUtils.currencySymbol() + numberFormat.format(amount)
                } else {
                    // A null consumedValue would be printed as the text "null" here. All branches
                    // above leave it a string or an empty default.
                    amountText = "$consumedValue ${this.unit}"
                }
            } else if (unitCode == "D") {
                val amount = AppUtils.parseDoubleOr(consumedValue, 0.0)
                this.host.requireHostContext()
                val numberFormat = NumberFormat.getInstance()
                numberFormat.maximumFractionDigits = 2
                numberFormat.minimumFractionDigits = 2
                amountText = CurrencyUtils.currencySymbol() + numberFormat.format(amount)
            } else {
                amountText = "$consumedValue ${this.unit}"
            }
            consumptionText = LabelProvider.getLabel(R.string.chart_label_total, R.string.label_total) + ": " + amountText
        } else {
            val amountText: String
            if (StringUtils.startsWith(this.unit, CurrencyUtils.currencySymbol())) {
                if (unitCode != "D") {
                    amountText = "$consumedValue ${this.unit}"
                } else {
                    val amount = AppUtils.parseDoubleOr(consumedValue, 0.0)
                    this.host.requireHostContext()
                    val numberFormat = NumberFormat.getInstance()
                    numberFormat.maximumFractionDigits = 2
                    numberFormat.minimumFractionDigits = 2
                    amountText = CurrencyUtils.currencySymbol() + numberFormat.format(amount)
                }
            } else if (unitCode != "D") {
                amountText = "$consumedValue ${this.unit}"
            } else {
                val amount = AppUtils.parseDoubleOr(consumedValue, 0.0)
                this.host.requireHostContext()
                val numberFormat = NumberFormat.getInstance()
                numberFormat.maximumFractionDigits = 2
                numberFormat.minimumFractionDigits = 2
                amountText = CurrencyUtils.currencySymbol() + numberFormat.format(amount)
            }
            consumptionText = LabelProvider.getLabel(R.string.chart_label_usage, R.string.label_usage) + ": " + amountText
        }
        val totalText = usageValue
        if (AppUtils.hasValue(totalText)) {
            if (unitCode == "D") {
                val amount = AppUtils.parseDoubleOr(totalText, 0.0)
                this.host.requireHostContext()
                val numberFormat = NumberFormat.getInstance()
                numberFormat.maximumFractionDigits = 2
                numberFormat.minimumFractionDigits = 2
                CurrencyUtils.currencySymbol()
                numberFormat.format(amount)
            } else {
                Objects.toString(usageValue)
            }
        }

        // Everything from here on writes views. The title view is always set, so an earlier
        // marker's title is replaced even when this one is empty.
        val textView = markerLayout.findViewById<TextView>(R.id.entryTitle)
        textView.text = title
        // Each colour must be a string Color.parseColor accepts, otherwise it throws
        // IllegalArgumentException. An empty or null colour leaves that view's previous background
        // in place.
        if (!primaryColor.isNullOrEmpty()) {
            val colorView = markerLayout.findViewById<View>(R.id.consumedBarMarker)
            val parsedColor = Color.parseColor(primaryColor)
            val builder = ShapeDrawableBuilder(5)
            builder.properties.solidColor = parsedColor
            builder.properties.shape = 1
            colorView.background = builder.build()
        }
        if (!secondaryColor.isNullOrEmpty()) {
            val colorView = markerLayout.findViewById<View>(R.id.entryMarker)
            val parsedColor = Color.parseColor(secondaryColor)
            val builder = ShapeDrawableBuilder(5)
            builder.properties.solidColor = parsedColor
            builder.properties.shape = 1
            colorView.background = builder.build()
        }
        if (!tertiaryColor.isNullOrEmpty()) {
            val colorView = markerLayout.findViewById<View>(R.id.genBarMarkerSm)
            val parsedColor = Color.parseColor(tertiaryColor)
            val builder = ShapeDrawableBuilder(5)
            builder.properties.solidColor = parsedColor
            builder.properties.shape = 1
            colorView.background = builder.build()
        }
        // The subtitle view carries the consumption or total line built above, not the subtitle
        // variable, which goes into the utility label below.
        markerLayout.findViewById<TextView>(R.id.subtitleText).text = consumptionText
        // A period label of "0", a bar without breakdown or a hidden card all hide both the date
        // row and the entry marker layout.
        if (periodLabel == "0" || !showBarBreakdown || !displayCard) {
            val dateLayout = markerLayout.findViewById<View>(R.id.dataRow)
            AppUtils.hide(dateLayout)
            val view = markerLayout.findViewById<View>(R.id.entryMarkerLayout)
            AppUtils.hide(view)
        } else {
            val dateLayout = markerLayout.findViewById<View>(R.id.dataRow)
            AppUtils.show(dateLayout)
            val view = markerLayout.findViewById<View>(R.id.entryMarkerLayout)
            AppUtils.show(view)
            val textView2 = markerLayout.findViewById<TextView>(R.id.generatedDate)
            val label2 = LabelProvider.getLabel(R.string.chart_label_period, R.string.label_period)
            // The period text is the localised period label, a space, then the label from the
            // entry.
            textView2.text = label2 + " " + periodLabel
        }
        // Like the markers above, these two are only coloured when primaryColor is present.
        if (!primaryColor.isNullOrEmpty()) {
            val entryMarkerOne = markerLayout.findViewById<View>(R.id.entryMarkerOne)
            val parsedColor = Color.parseColor(primaryColor)
            val builder = ShapeDrawableBuilder(5)
            builder.properties.solidColor = parsedColor
            builder.properties.shape = 1
            entryMarkerOne.background = builder.build()
            val entryMarkerTwo = markerLayout.findViewById<View>(R.id.entryMarkerTwo)
            val parsedColor2 = Color.parseColor(primaryColor)
            val builder2 = ShapeDrawableBuilder(5)
            builder2.properties.solidColor = parsedColor2
            builder2.properties.shape = 1
            entryMarkerTwo.background = builder2.build()
        }
        val utilityLabel = markerLayout.findViewById<TextView>(R.id.utilityLabel)
        val label3 = LabelProvider.getLabel(R.string.chart_label_utility, R.string.label_utility)
        // The utility label is two lines: the localised caption, then the subtitle chosen above.
        utilityLabel.text = "$label3\n$subtitle"
        if (this.showTotal) {
            val generatedValueText = markerLayout.findViewById<TextView>(R.id.generatedValueText)
            // In "D" mode the unit is placed before the amount formatted by UiHelper.formatAmount.
            // Otherwise the generation value is followed by the unit. An empty generation value
            // parses to 0.0.
            generatedValueText.text = if (unitCode == "D") {
                val label4 = LabelProvider.getLabel(R.string.chart_label_total, R.string.label_total)
                val amount = AppUtils.parseDoubleOr(localGenerationValue, 0.0)
                this.host.requireHostContext()
                label4 + ": " + this.unit + UiHelper.formatAmount(amount)
            } else {
                "${LabelProvider.getLabel(R.string.chart_label_total, R.string.label_total)}: $localGenerationValue ${this.unit}"
            }
            // dataContainer is shown here, but its visibility is assigned again further down from
            // showGeneratedRow and displayCard. That later assignment decides what is finally
            // shown.
            val totalContainer = markerLayout.findViewById<View>(R.id.dataContainer)
            AppUtils.show(totalContainer)
            val generatedValueText2 = markerLayout.findViewById<View>(R.id.generatedValueText)
            AppUtils.show(generatedValueText2)
        } else {
            val generatedValueText2 = markerLayout.findViewById<View>(R.id.generatedValueText)
            AppUtils.hide(generatedValueText2)
            val totalContainer = markerLayout.findViewById<View>(R.id.dataContainer)
            AppUtils.hide(totalContainer)
        }
        // The generation views are only written when generation is enabled and the host has data.
        // Otherwise they keep whatever state an earlier bind or the layout gave them.
        if (this.host.isGenerationEnabled() && this.host.hasData()) {
            val generationLayout = markerLayout.findViewById<View>(R.id.gLayout)
            AppUtils.show(generationLayout)
            val gData = markerLayout.findViewById<View>(R.id.gData)
            AppUtils.show(gData)
            if (hasUsageValue) {
                val genBarMarkerSm = markerLayout.findViewById<View>(R.id.genBarMarkerSm)
                AppUtils.show(genBarMarkerSm)
                // The generation line shows the formatted usage value from label, followed by the
                // fixed "KW" suffix.
                markerLayout.findViewById<TextView>(R.id.gData).text = "${this.host.resolveLabel(R.string.chart_label_generation, R.string.label_generation)}: $label KW"
            } else {
                val genBarMarkerSm = markerLayout.findViewById<View>(R.id.genBarMarkerSm)
                AppUtils.hide(genBarMarkerSm)
                markerLayout.findViewById<TextView>(R.id.gData).text = this.host.resolveLabel(R.string.chart_no_generation, R.string.no_generation)
            }
        }
        // 0 and 8 are View.VISIBLE and View.GONE. Each row needs both its own flag and a visible
        // card.
        markerLayout.findViewById<View>(R.id.dataLayout).visibility = if (showConsumedRow && displayCard) 0 else 8
        markerLayout.findViewById<View>(R.id.dataContainer).visibility = if (showGeneratedRow && displayCard) 0 else 8
        // Weather needs readings turned on, a reading on the current bind and an entry that has a
        // reading. Fuel type "H" shows temperature only, "D" shows the full forecast, and any
        // other type shows only the weather container.
        if (this.host.chartConfig().current().showReadings && hasWeatherReading && hasReadings) {
            val weatherLayout = markerLayout.findViewById<View>(R.id.weatherLayout)
            AppUtils.show(weatherLayout)
            val fuelType = this.host.chartConfig().current().fuelType
            if (fuelType == "H") {
                val temperatureHeader = markerLayout.findViewById<TextView>(R.id.temperatureHeaderText)
                val temperatureHeaderLabel = LabelProvider.getLabel(R.string.header_temperature, R.string.temperature)
                temperatureHeader.text = "$temperatureHeaderLabel: "
                val topLayout = markerLayout.findViewById<View>(R.id.dataLayoutTop)
                AppUtils.show(topLayout)
                markerLayout.findViewById<TextView>(R.id.gTemperatureValue).text = AppUtils.displayValue(temperatureLabel)
            } else if (fuelType == "D") {
                val windLayout = markerLayout.findViewById<View>(R.id.windLayout)
                AppUtils.show(windLayout)
                val windForecastLayout = markerLayout.findViewById<View>(R.id.windForecastLayout)
                AppUtils.show(windForecastLayout)
                val topLayout = markerLayout.findViewById<View>(R.id.dataLayoutTop)
                AppUtils.show(topLayout)
                val weatherSummaryLayout = markerLayout.findViewById<View>(R.id.weatherSummaryLayout)
                AppUtils.show(weatherSummaryLayout)
                val forecastLayout = markerLayout.findViewById<View>(R.id.forecastLayout)
                AppUtils.show(forecastLayout)
                // The forecast icon is only replaced when a bitmap exists, so a missing icon
                // leaves the previous image showing.
                if (weatherIcon != null) {
                    val forecastIcon = markerLayout.findViewById<ImageView>(R.id.forecastIcon)
                    forecastIcon?.setImageBitmap(weatherIcon)
                }
                // Before display, the long phrase "Thundery Outbreaks Possible" is shortened to
                // "Thunder" in the weather summary.
                markerLayout.findViewById<TextView>(R.id.weatherSummaryValue).text = StringUtils.replaceText(AppUtils.displayValue(weatherSummary), "Thundery Outbreaks Possible", "Thunder", false)
                markerLayout.findViewById<TextView>(R.id.temperatureHeaderText).text = LabelProvider.getLabel(R.string.wunder_loc_tmpA, R.string.temperature_A) + ": "
                markerLayout.findViewById<TextView>(R.id.gTemperatureValue).text = AppUtils.displayValue(temperatureLabel)
                markerLayout.findViewById<TextView>(R.id.windHeaderText).text = LabelProvider.getLabel(R.string.wunder_loc_windD, R.string.wind_speed) + ": "
                markerLayout.findViewById<TextView>(R.id.gWindValue).text = AppUtils.displayValue(windSpeed)
                // The chance value is shown with a percent sign added, so 40 becomes 40%.
                markerLayout.findViewById<TextView>(R.id.gForecastValue).text = "${AppUtils.displayValue(chancePercent)}%"
            }
        } else {
            // Only the weather container and the wind layout are hidden here. The other weather
            // sub-layouts keep their last visibility.
            val weatherLayout = markerLayout.findViewById<View>(R.id.weatherLayout)
            AppUtils.hide(weatherLayout)
            val windLayout = markerLayout.findViewById<View>(R.id.windLayout)
            AppUtils.hide(windLayout)
        }
    }
}
