package app.usage

/**
 * One bar (or bar segment) of the usage chart: a period's item with its labels, the amount it
 * plots and whether it shows consumed or generated energy.
 */
class UsageBarData(
    usageData: UsageChartItem,
    accountNumber: String?,
    primaryLabel: String,
    secondaryLabel: String,
    durationValue: Int,
    selectedDuration: String,
    override val amount: Double,
    val barType: String
) : UsageSummaryItem(usageData, accountNumber, primaryLabel, secondaryLabel, durationValue, selectedDuration) {
    @get:JvmName("displayLabelText")
    val displayLabel: String get() = getDisplayLabel()

    override val doubleValue: Double get() = amount
    override val value: Float get() = amount.toFloat()
}
