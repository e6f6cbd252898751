package animation

/**
 * A float value of an object that an animation drives (IndicatorWidthProperty: a width or a
 * holder's value). The companion checks header names and values of the HTTP requests
 * (DrawableBuilder.setHeader): visible ASCII for names, and tabs too for values.
 */
abstract class ValueProperty {
    abstract fun setOpacity(view: Any?, f: Float)

    abstract fun getOpacity(view: Any?): Float

    companion object {
        @JvmStatic
        fun checkName(name: String) {
            require(name.isNotEmpty()) { "name is empty" }
            for ((i, c) in name.withIndex()) {
                require(c in '\u0021'..'\u007e') { "Unexpected char ${c.code} at $i in header name: $name" }
            }
        }

        @JvmStatic
        fun checkValue(value: String, name: String) {
            for ((i, c) in value.withIndex()) {
                require(c == '\t' || c in '\u0020'..'\u007e') { "Unexpected char ${c.code} at $i in $name value" }
            }
        }
    }
}
