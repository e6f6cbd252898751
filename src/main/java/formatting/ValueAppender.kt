package formatting

/** Writes the values a [ValueAppender] is handed. */
interface ValueWriter

/** Appends each value handed to it (as a comma-separated list). */
interface ValueAppender {
    fun appendValue(writer: ValueWriter, value: Int)
}
