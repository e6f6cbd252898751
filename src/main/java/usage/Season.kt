package usage

/**
 * The meteorological season of a usage period (by the month its reading ends); NONE when unknown.
 */
enum class Season {
    WINTER, SPRING, SUMMER, FALL, NONE
}
