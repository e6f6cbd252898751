package T1

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool

/** Glide's pool of reusable arrays. */
typealias f_2 = ArrayPool

/** An array of [type] of at least [size] from the pool. */
fun ArrayPool.c(type: Class<*>, size: Int): Any = get(size, type)

/** Hands [array] back to the pool. */
fun ArrayPool.g(array: Any) = put(array)
