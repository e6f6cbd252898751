package app.chart2

/**
 * One value of a chart series (a bar, a stack segment or a line point), ordered by its value.
 */
interface ChartEntry : Comparable<ChartEntry> {
    val value: Float
    val doubleValue: Double

    /** The amount the entry stands for. */
    val amount: Double get() = doubleValue

    /** Whether the entry holds a reading (an unavailable one is drawn as a gap). */
    val isAvailable: Boolean get() = true

    /** Whether the entry is drawn highlighted. */
    val isHighlighted: Boolean get() = false
}
