/*
 * Yields values until one equals last exactly, and a flag makes last come out once, with any
 * further next() throwing.
 */
package app.range

// Walks an unsigned int progression from first to last by step
class UIntRangeIterator(
    first: UInt,
    last: UInt,
    step: Int
) : Iterator<UInt> {
    private val finalInt: UInt = last
    private val step: Int = step
    private var isNotFinished: Boolean = if (step > 0) {
        first <= last
    } else {
        first >= last
    }
    private var nextInt: UInt = if (isNotFinished) first else last

    override fun hasNext(): Boolean = isNotFinished

    override fun next(): UInt {
        val value = nextInt
        if (value == finalInt) {
            if (!isNotFinished) {
                throw NoSuchElementException()
            }
            isNotFinished = false
        } else {
            // A negative step converts to a large UInt, so adding it wraps around: step -2 gives
            // 10u + 4294967294u = 8u.
            nextInt += step.toUInt()
        }
        return value
    }
}
