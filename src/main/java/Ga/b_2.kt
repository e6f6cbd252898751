package Ga

/** An array seen as a read-only collection (how a vararg array is handed to a list's constructor). */
class b_2<T>(val values: Array<out T>, val isVarargs: Boolean) : AbstractCollection<T>() {
    override val size: Int get() = values.size

    override fun iterator(): Iterator<T> = values.iterator()

    override fun toArray(): Array<Any?> = values.copyOf() as Array<Any?>
}
