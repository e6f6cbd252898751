package format

/** Message text of a value after its label (DrawableBuilder's "Unsupported angle: 30"). */
object HashCombiner {
    @JvmStatic
    fun withPrefix(value: Any?, prefix: String): String = prefix + value
}
