package text

/** Text checks. */
object StringChecks {
    /** Whether [value] holds something other than blanks. */
    @JvmStatic
    fun hasText(value: CharSequence?): Boolean = !value.isNullOrBlank()
}
