/*
 * Memory cache of bitmaps keyed by Int, where maxSize is in kilobytes because each entry weighs
 * byteCount / 1024.
 */
package app.cache

import android.graphics.Bitmap
import android.util.LruCache

class BitmapLruCache(maxSize: Int) : LruCache<Int, Bitmap>(maxSize) {
    // Entry size in kilobytes
    override fun sizeOf(key: Int, value: Bitmap): Int {
        return value.byteCount / 1024
    }
}
