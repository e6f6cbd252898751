package bitmap

import android.graphics.Bitmap
import pool.BitmapCache
import resource.Task2

/** Wraps a bitmap in a resource that returns it to the pool when released (Glide's BitmapResource). */
object PooledBitmapResource {
    @JvmStatic
    fun obtain(pool: BitmapCache?, bitmap: Bitmap?): Task2 =
        com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(bitmap, pool!!)!!
}
