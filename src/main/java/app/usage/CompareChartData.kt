package app.usage

/**
 * The compare chart: the colours and summary of GET_COMPARE (ApiConfig.parseUsageSummary) and the
 * series gathered from the comparison replies; combinedEntries is what the chart draws.
 */
class CompareChartData {
    var soFar: Double = 0.0
    var expectedUsage: Double = 0.0
    var compareCurrentColor: String = "#295FCC"
    var comparePreviousColor: String = "#CAE992"
    var compareZipAllocationColor: String = "#FF8000"
    var compareUtilityColor: String = "#8C8C8C"
    /** Every series shown. */
    val combinedEntries: ArrayList<BillingPeriodLabel> = ArrayList()
    /** The neighbour series to drop when the comparison changes. */
    val excludedEntries: ArrayList<BillingPeriodLabel> = ArrayList()
    val zipEntries: ArrayList<BillingPeriodLabel> = ArrayList()
    val utilityEntries: ArrayList<BillingPeriodLabel> = ArrayList()
    /** The months of the current series, the template of a neighbour series that did not load. */
    var prevZipCode: ArrayList<BillingPeriodLabel> = ArrayList()
    /** The unit each neighbour series' answer gives (series name -> unit, e.g. "Zip" -> "kWh"). */
    val units: HashMap<String, String> = HashMap()
    /** The colour of the neighbour series. */
    var neighbourCode: String = compareZipAllocationColor

    val primaryColor: String get() = compareCurrentColor
    val secondaryColor: String get() = comparePreviousColor
    val tertiaryColor: String get() = compareZipAllocationColor
    val quaternaryColor: String get() = compareUtilityColor

    fun isNoData(): Boolean = combinedEntries.isEmpty()
}
