package model2

/**
 * The user's saving goal: its title, target and progress, and the number of tips toward it.
 */
class IndexPayload {
    var title: String = ""
    var targetValue: Double = 0.0
    var currentValue: Double = 0.0
    var count: Int = 0
}
