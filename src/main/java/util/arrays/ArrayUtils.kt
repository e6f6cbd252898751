/*
 * Provides shared empty arrays and binary searches over the first size elements of an ascending
 * primitive array. The two searches take their arguments in different orders.
 */
package util.arrays

object ArrayUtils {
    @JvmField
    val EMPTY_INTS: IntArray = IntArray(0)

    @JvmField
    val EMPTY_LONGS: LongArray = LongArray(0)

    @JvmField
    val EMPTY_OBJECTS: Array<Any> = arrayOf<Any>()


    @JvmStatic
    fun binarySearchInts(size: Int, value: Int, array: IntArray): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            // ushr keeps the midpoint correct even when low + high overflows Int.
            val mid = (low + high) ushr 1
            val current = array[mid]
            when {
                current < value -> low = mid + 1
                current > value -> high = mid - 1
                else -> return mid
            }
        }
        // On a miss, returns the bitwise complement of the insertion point. Searching [2, 5, 9]
        // for 6 ends with low at 2 and returns -3.
        return low.inv()
    }

    @JvmStatic
    fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            val mid = (low + high) ushr 1
            val current = array[mid]
            when {
                current < value -> low = mid + 1
                current > value -> high = mid - 1
                else -> return mid
            }
        }
        return low.inv()
    }
}
