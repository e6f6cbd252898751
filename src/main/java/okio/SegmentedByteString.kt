/*
 * Presents bytes spread over several arrays as one ByteString without joining them. Byte access,
 * comparison, hashing, digesting and writing into a Buffer walk the segments in place using
 * directory's offsets. a(), f(), k(), g(), toString and serialization first flatten everything
 * with n() and then defer to a plain ByteString.
 */
package okio

import Gb.c_2
import J6.m_2
import l1.f_2
import java.security.MessageDigest

/**
 * A ByteString backed by multiple byte arrays.
 *
 * [directory] holds the cumulative end offset of each segment, followed by the start position of
 * each segment within its byte array.
 */
internal class SegmentedByteString(
        @Transient val segments: Array<ByteArray>,
        @Transient val directory: IntArray
) : ByteString(ByteString.d.a) {

    /**
     * The last cumulative end offset is the total length: segments holding 3 and 4 bytes give
     * directory [3, 7, p0, p1] and size 7.
     */
    override val size: Int
        get() = directory[segments.size - 1]

    override fun a(): String {
        return ByteString(n()).a()
    }

    override fun f(): String {
        return ByteString(n()).f()
    }

    override fun k(): ByteString {
        return ByteString(n()).k()
    }

    override fun g(): ByteArray {
        return n()
    }

    /**
     * With directory [3, 7, 2, 0], byte 4 lies in segment 1, so segmentOffset is 3 and segmentPos
     * is 0, and it reads segments[1][1]. Byte 1 lies in segment 0 and reads segments[0][3].
     */
    override fun h(pos: Int): Byte {
        f_2.e(directory[segments.size - 1].toLong(), pos.toLong(), 1L)
        val segment = c_2.a(this, pos)
        // Segment 0 starts at logical offset 0, and each later segment starts where the previous
        // one ends.
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos = directory[segments.size + segment]
        return segments[segment][pos - segmentOffset + segmentPos]
    }

    /**
     * Sizes are compared first, so j then checks every byte of this against other.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        return when {
            other is ByteString && other.size == size &&
                    j(other, size) -> true
            else -> false
        }
    }

    /**
     * Feeds each segment's bytes in order without copying; segmentSize - index is that segment's
     * length, because directory holds cumulative ends.
     */
    override fun digest(algorithm: String): ByteString {
        val digest = MessageDigest.getInstance(algorithm)
        var index = 0
        for (s in segments.indices) {
            val segmentOffset = directory[segments.size + s]
            val segmentSize = directory[s]
            digest.update(segments[s], segmentOffset, segmentSize - index)
            index = segmentSize
        }
        return ByteString(digest.digest())
    }

    override fun hashCode(): Int {
        // The hash is cached in [b]; 0 means it has not been computed yet.
        var result = b
        if (result == 0) {
            result = 1
            var index = 0
            for (s in segments.indices) {
                var segmentPos = directory[segments.size + s]
                val segmentEnd = directory[s]
                val segment = segments[s]
                // limit is the segment's start in its array plus its length, so only the bytes
                // that segment owns are hashed.
                val limit = segmentEnd - index + segmentPos
                while (segmentPos < limit) {
                    result = result * 31 + segment[segmentPos]
                    segmentPos++
                }
                index = segmentEnd
            }
            b = result
        }
        return result
    }

    override fun rangeEquals(
        offset: Int,
        other: ByteArray,
        otherOffset: Int,
        byteCount: Int
    ): Boolean {
        // Returns false for a negative offset or for a range running past the end of either this
        // string or other.
        if (offset < 0 || offset > size - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount) {
            return false
        }
        var remainingOffset = offset
        var remainingCount = byteCount
        var otherPos = otherOffset
        var s = c_2.a(this, offset)
        while (remainingCount > 0) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val segmentSize = directory[s] - segmentOffset
            val segmentPos = directory[segments.size + s]
            // copySize stops at the earlier of the range end and the segment end. Offset 2 with
            // count 4 over directory [3, 7, ...] takes 1 byte from segment 0, then 3 bytes from
            // segment 1.
            val copySize = minOf(offset + byteCount, segmentOffset + segmentSize) - remainingOffset
            if (!f_2.a(segments[s], remainingOffset - segmentOffset + segmentPos, other, otherPos, copySize)) return false
            otherPos += copySize
            remainingOffset += copySize
            remainingCount -= copySize
            s++
        }
        return true
    }

    /**
     * Compares the first byteCount bytes of this with those of other from offset 0, handing each
     * segment's slice to other.rangeEquals. It returns false if this is shorter than byteCount.
     */
    override fun j(other: ByteString, byteCount: Int): Boolean {
        if (size - byteCount < 0) {
            return false
        }
        var offset = 0
        var otherOffset = 0
        var s = c_2.a(this, 0)
        while (offset < byteCount) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val segmentSize = directory[s] - segmentOffset
            val segmentPos = directory[segments.size + s]
            val copySize = minOf(byteCount, segmentOffset + segmentSize) - offset
            if (!other.rangeEquals(otherOffset, segments[s], offset - segmentOffset + segmentPos, copySize)) return false
            otherOffset += copySize
            offset += copySize
            s++
        }
        return true
    }

    /**
     * Appends the first byteCount bytes to buffer as Segment objects laid over the existing
     * arrays, one per segment touched.
     */
    override fun m(buffer: Buffer, byteCount: Int) {
        var offset = 0
        var s = c_2.a(this, 0)
        while (offset < byteCount) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val segmentSize = directory[s] - segmentOffset
            val segmentPos = directory[segments.size + s]
            val copySize = minOf(byteCount, segmentOffset + segmentSize) - offset
            val start = offset - segmentOffset + segmentPos
            // The new segment shares the byte array instead of copying it.
            val segment = Segment(segments[s], start, start + copySize, true)
            val head = buffer.a
            if (head == null) {
                segment.g = segment
                segment.f = segment
                buffer.a = segment
            } else {
                head.g!!.b(segment)
            }
            offset += copySize
            s++
        }
        // buffer.b grows by byteCount once, after all segments are attached.
        buffer.b += byteCount.toLong()
    }

    /**
     * Copies each segment's slice, in segment order, into a freshly allocated array of size bytes.
     */
    fun n(): ByteArray {
        val result = ByteArray(size)
        var index = 0
        var resultPos = 0
        for (s in segments.indices) {
            val segmentPos = directory[segments.size + s]
            val segmentEnd = directory[s]
            val byteCount = segmentEnd - index
            m_2.e(segments[s], resultPos, result, segmentPos, segmentPos + byteCount)
            // resultPos advances by each segment's length, so the slices land back to back.
            resultPos += byteCount
            index = segmentEnd
        }
        return result
    }

    /**
     * Serializes as a plain ByteString holding a copy of the bytes.
     */
    private fun writeReplace(): Any = ByteString(n())

    override fun toString(): String = ByteString(n()).toString()
}
