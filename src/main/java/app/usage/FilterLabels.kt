package app.usage

/**
 * The analytics labels (screen, event) logged when the usage compare sheet's compare option
 * ("1" all, "2" last year, "3" zip code, "4" utility) or unit ("D" cost, "kWh"/"C" consumption,
 * "G" carbon) changes.
 */
object FilterLabels {
    val labelMap: Map<String?, Pair<String, String>> = mapOf(
        "1" to Pair("Usage Compare", "Compare with last year, zip code and utility"),
        "2" to Pair("Usage Compare", "Compare with last year"),
        "3" to Pair("Usage Compare", "Compare with zip code"),
        "4" to Pair("Usage Compare", "Compare with utility"),
        "D" to Pair("Usage Compare", "Show cost"),
        "kWh" to Pair("Usage Compare", "Show consumption"),
        "C" to Pair("Usage Compare", "Show volume"),
        "G" to Pair("Usage Compare", "Show carbon")
    )
}
