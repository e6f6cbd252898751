package Xa

/** Text helpers in the static form of the decompiled calls: [N] replaces, [J] compares. */
object i {
    @JvmStatic
    fun N(text: String, oldValue: String, newValue: String, ignoreCase: Boolean): String = text.replace(oldValue, newValue, ignoreCase)

    @JvmStatic
    fun J(text: String?, other: String?, ignoreCase: Boolean): Boolean = text.equals(other, ignoreCase)
}
