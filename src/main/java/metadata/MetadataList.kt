package metadata

import java.nio.ByteBuffer

/**
 * A table of an emoji font's metadata flatbuffer (the list of emoji, or one emoji's entry): the
 * buffer (little-endian) and where the table starts in it.
 */
open class MetadataList(val buffer: ByteBuffer, val tablePosition: Int) {
    /** Where field [vtableOffset] (4, 6, 8 ...) sits after tablePosition, or 0 when the table lacks it. */
    fun fieldOffset(vtableOffset: Int): Int {
        val vtable = tablePosition - buffer.getInt(tablePosition)
        return if (vtableOffset < buffer.getShort(vtable)) buffer.getShort(vtable + vtableOffset).toInt() else 0
    }

    /** The table that element [index] of the table-vector field [vtableOffset] points at. */
    fun tableAt(vtableOffset: Int, index: Int): MetadataList {
        val field = fieldOffset(vtableOffset) + tablePosition
        val element = field + buffer.getInt(field) + 4 + index * 4
        return MetadataList(buffer, element + buffer.getInt(element))
    }

    /** The length of the vector field [vtableOffset], 0 when absent. */
    fun vectorLength(vtableOffset: Int): Int {
        val offset = fieldOffset(vtableOffset)
        if (offset == 0) return 0
        val field = offset + tablePosition
        return buffer.getInt(field + buffer.getInt(field))
    }

    /** Element [index] of the int-vector field [vtableOffset]. */
    fun intAt(vtableOffset: Int, index: Int): Int {
        val field = fieldOffset(vtableOffset) + tablePosition
        return buffer.getInt(field + buffer.getInt(field) + 4 + index * 4)
    }
}
