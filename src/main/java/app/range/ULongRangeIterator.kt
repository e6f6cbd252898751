/*
 * Yields values until one equals last exactly, and a flag makes last come out once, with any
 * further next() throwing.
 */
package app.range

// Walks an unsigned long progression from first to last by step
class ULongRangeIterator(
    first: ULong,
    last: ULong,
    step: Long
) : Iterator<ULong> {
    private val finalLong: ULong = last
    private val step: Long = step
    private var isNotFinished: Boolean = if (step > 0) {
        first <= last
    } else {
        first >= last
    }
    private var nextLong: ULong = if (isNotFinished) first else last

    override fun hasNext(): Boolean = isNotFinished

    override fun next(): ULong {
        val value = nextLong
        if (value == finalLong) {
            if (!isNotFinished) {
                throw NoSuchElementException()
            }
            isNotFinished = false
        } else {
            // A negative step converts to a large ULong, so adding it wraps around: step -3 gives
            // 10uL + (2^64 - 3) = 7uL modulo 2^64.
            nextLong += step.toULong()
        }
        return value
    }
}
