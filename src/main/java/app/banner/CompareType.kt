package app.banner

/**
 * The period a bill is compared with on the dashboard and in the bill comparison.
 */
enum class CompareType {
    LAST_MONTH, LAST_YEAR
}
