package app.util

/**
 * Unit a payment location's distance is shown in: K kilometres, M miles; metres is its length in
 * metres.
 */
enum class DistanceUnit(val metres: Double) {
    K(1000.0), M(1609.344)
}
