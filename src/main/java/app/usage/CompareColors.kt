package app.usage

/**
 * The analytics action and label of each period and unit code the usage filter can apply
 * ("{UtilityType}" is filled in by the screen).
 */
object CompareColors {
    @JvmField
    val colors: Map<String?, Pair<String, String>> = mapOf(
        "MI" to ("{UtilityType}-15 Minutes" to "Clicked on {UtilityType}-15 Minutes"),
        "H" to ("{UtilityType}-Hourly" to "Clicked on {UtilityType}-Hourly"),
        "D" to ("{UtilityType}-Daily" to "Clicked on {UtilityType}-Daily"),
        "M" to ("{UtilityType}-Monthly" to "Clicked on {UtilityType}-Monthly"),
        "B" to ("{UtilityType}-Billing Period" to "Clicked on {UtilityType}-Billing Period"),
        "S" to ("{UtilityType}-Seasonal" to "Clicked on {UtilityType}-Seasonal"),
        "kWh" to ("{UtilityType}-kWh" to "Clicked on {UtilityType}-kWh"),
        "C" to ("{UtilityType}-CCF" to "Clicked on {UtilityType}-CCF"),
        "G" to ("{UtilityType}-Gallons" to "Clicked on {UtilityType}-Gallons")
    )
}
