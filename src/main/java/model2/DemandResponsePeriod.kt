package model2

/**
 * The periods a demand response event's chart covers.
 */
enum class DemandResponsePeriod(private val label: String) {
    EVENT("Event"), MONTHLY("Monthly"), YEARLY("Yearly"), PARTICIPATION("Participation");

    fun getDisplayName(): String = label
}
