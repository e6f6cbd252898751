package crypto

/** Wraps a set of primitives of [getInputClass] into one primitive; registered once per input class. */
interface PrimitiveWrapper<T> {
    fun getInputClass(): Class<T>
}
