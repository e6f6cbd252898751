/*
 * Holds one headline usage figure with its charges, unit and display options.
 */
package app.usage

data class UsageTopValueDataItem(
    val title: String,
    val usageCharges: Double,
    val usageValue: Double,
    val usageUnit: String,
    val colorCode: String = "",
    val showInfoIcon: Boolean = false,
    val informationText: String = "",
    val uptoDecimalPlace: Int = 2,
    val iconCode: String = "",

    )
