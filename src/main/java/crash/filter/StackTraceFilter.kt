package crash.filter

/** Shortens a stack trace (for a crash report). */
fun interface StackTraceFilter {
    fun trimStackTrace(line: Array<StackTraceElement>): Array<StackTraceElement>
}
