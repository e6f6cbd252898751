package target

/** Where a loaded image is delivered: [onResourceReady] gets it (null when the load gave none). */
interface ImageTarget<R> {
    fun onResourceReady(resource: R, transition: Any?)
}
