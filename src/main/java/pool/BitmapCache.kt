package pool

/** The bitmap pool: Glide's BitmapPool. */
typealias BitmapCache = com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
