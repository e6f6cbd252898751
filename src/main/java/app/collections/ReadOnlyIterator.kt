/*
 * Walks either an AbstractList or an array through one Iterator. The constructor sets the type tag
 * that hasNext and next switch on, and index counts the elements returned.
 */
package app.collections

internal open class ReadOnlyIterator: Iterator<Any?> {
    // 0 iterates the collection as a list, 1 as an array.
    private val type: Int
    private val collection: Any
    private var index = 0

    constructor(list: AbstractList<Any?>) {
        type = 0
        collection = list
    }

    constructor(array: Array<Any?>): super() {
        type = 1
        collection = array
    }

    override fun hasNext(): Boolean = when (type) {
        0 -> index < (collection as AbstractList<Any?>).size
        else -> index < (collection as Array<Any?>).size
    }

    override fun next(): Any? = when (type) {
        0 -> {
            if (!hasNext()) throw NoSuchElementException()
            (collection as AbstractList<Any?>).get(index++)
        }
        else -> try {
            (collection as Array<Any?>).get(index++)
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so index stays at the array size and later calls fail the same
            // way instead of drifting past it.
            --index
            throw NoSuchElementException(e.message)
        }
    }

}
