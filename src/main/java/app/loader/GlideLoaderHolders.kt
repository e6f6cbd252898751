package app.loader

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelCache

/** The cache of resolved URL models that a URL loader factory shares (Glide's ModelCache, [size] entries). */
typealias RateLimiter = ModelCache<GlideUrl, GlideUrl>

/** A loader variant's state: [kind] picks the loader that [LoaderWrapper] builds over it. */
class LoaderHolder(@JvmField val kind: Int)

/** The loader of a [holder]'s variant: it hands each model on as its own data. */
@Suppress("UNUSED_PARAMETER")
fun LoaderWrapper(holder: LoaderHolder, kind: Int): DataLoader = LoaderDefaults.INSTANCE
