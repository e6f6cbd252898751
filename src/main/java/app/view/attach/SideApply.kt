package app.view.attach

/** Per side, the WindowInsetsCompat.Type mask of the insets that side takes (0: none). */
class SideApply {
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0
}

/** Padding or margin sizes of a view's four sides. */
data class EdgeInsets(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    companion object {
        @JvmField
        val ZERO = EdgeInsets(0, 0, 0, 0)
    }
}
