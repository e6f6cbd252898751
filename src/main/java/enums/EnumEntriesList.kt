/*
 * A read-only, serializable list over an array of enum constants that answers contains and indexOf
 * in constant time by checking each element's ordinal slot.
 */
package enums

import java.io.Serializable
import kotlin.collections.AbstractList
import kotlin.enums.EnumEntries
import kotlin.enums.EnumEntriesSerializationProxy

class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int
        get() = entries.size

    override fun contains(element: E): Boolean {
        // getOrNull returns null for an ordinal past the end of the array, so such an element
        // yields false.
        return entries.getOrNull(element.ordinal) === element // identity check!
    }

    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("Index $index out of bounds for size ${entries.size}")
        }
        return entries[index]
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    /**
     * Same result as indexOf, since a constant can be found only at its own ordinal.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)

    /**
     * Java serialization writes the proxy in place of this list.
     */
    private fun writeReplace(): Any = EnumEntriesSerializationProxy(entries)
}
