package model2

/**
 * The tabs of the demand response events list.
 */
enum class DemandResponseStatus(private val label: String) {
    UPCOMING("Upcoming"), ACTIVE("Active"), PREVIOUS("Previous");

    fun getDisplayName(): String = label
}
