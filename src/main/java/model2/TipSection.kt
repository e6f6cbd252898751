package model2

/**
 * The tabs of the saving tips screen: the tips and the user's goal.
 */
enum class TipSection(private val label: String) {
    TIPS("Tips"), GOAL("My Goal");

    fun title(): String = label
}
