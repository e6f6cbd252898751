package app.ui

/** The days of a week, first to seventh. */
enum class Weekday { ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN }
