package crash.trim

import crash.filter.StackTraceFilter

/** Keeps the first and last [maxFrames] / 2 frames of a trace. */
class StackTraceTrimmer(private val maxFrames: Int) : StackTraceFilter {
    override fun trimStackTrace(line: Array<StackTraceElement>): Array<StackTraceElement> {
        if (line.size <= maxFrames) return line
        val half = maxFrames / 2
        return line.copyOfRange(0, maxFrames - half) + line.copyOfRange(line.size - half, line.size)
    }
}
