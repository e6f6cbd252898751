/*
 * Presents one usage reading as a chart entry whose value, availability and label depend on the
 * selected duration code. When isSelectedDuration is true, the entry switches from usage and
 * isUsageAvailable to the absolute secondary usage and isSecondaryAvailable. compareTo uses value,
 * so ordering follows that switch.
 */
package app.usage

import app.chart2.ChartEntry
import app.util.DateUtils as DateTimeUtils
import app.util.SupportLinks
import kotlin.math.abs

open class UsageSummaryItem(
    val usageData: UsageChartItem,
    val accountNumber: String?,
    val primaryLabel: String,
    val secondaryLabel: String,
    val durationValue: Int,
    val selectedDuration: String
) : ChartEntry {
    /**
     * Any code outside D, H, MI, S and M counts as custom, so "B" does.
     */
    val isCustomDuration: Boolean
        get() = selectedDuration != "D" &&
                selectedDuration != "H" &&
                selectedDuration != "MI" &&
                selectedDuration != "S" &&
                selectedDuration != "M"
    var isSelectedDuration = false
    override var isHighlighted = false
    override val isAvailable: Boolean
        get() {
            val currentAccount = SupportLinks.getCurrentAccount()
            // Customer type 2 with durationValue 1 makes the entry available whichever usage flag
            // applies.
            val isPrepaid =
                currentAccount != null && currentAccount.customerType == 2 && durationValue == 1
            return if (isSelectedDuration)
                usageData.isSecondaryAvailable || isPrepaid
            else
                usageData.isUsageAvailable || isPrepaid
        }

    val isFixedDuration = selectedDuration == "D"
            || selectedDuration == "H"
            || selectedDuration == "MI"

    /**
     * Each code reads its own input format: B takes plain start and end dates, D, H and MI take
     * the timestamp in date, and M takes start and end timestamps. S and unknown codes fall back
     * to primaryLabel.
     */
    fun getDisplayLabel() =
        when (selectedDuration) {
            "B" -> "${DateTimeUtils.reformatDate(
                usageData.startDate, "yyyy-MM-dd",
                "MM/dd/yyyy", false
            )} - ${DateTimeUtils.reformatDate(
                usageData.endDate, "yyyy-MM-dd",
                "MM/dd/yyyy", false
            )}"
            "D" -> DateTimeUtils.reformatDate(
                usageData.date, "yyyy-MM-dd'T'HH:mm:ss",
                "MMM dd, yyyy", false
            )
            "H", "MI" -> DateTimeUtils.reformatDate(
                usageData.date, "yyyy-MM-dd'T'HH:mm:ss",
                if (SupportLinks.is24HourFormat()) "MMMM dd, yyyy HH:mm" else "MMMM dd, yyyy hh:mm a",
                false
            )
            "M" -> "${DateTimeUtils.reformatDate(
                usageData.startDate, "yyyy-MM-dd'T'HH:mm:ss",
                "MMM dd, yyyy", false
            )} - ${DateTimeUtils.reformatDate(
                usageData.endDate, "yyyy-MM-dd'T'HH:mm:ss",
                "MMM dd, yyyy", false
            )}"
            else -> primaryLabel
        }

    override fun compareTo(other: ChartEntry) = value.compareTo(other.value)

    override val doubleValue: Double
        get() = if (isSelectedDuration) abs(usageData.secondaryUsage) else usageData.usage

    /**
     * The secondary figure is shown as a magnitude, so -3.5 becomes 3.5, while usage keeps its
     * sign.
     */
    override val value: Float
        get() = if (isSelectedDuration) abs(usageData.secondaryUsage.toFloat())
        else usageData.usage.toFloat()
}
