package provider

/** Hands out one value (app.resources.ResourceLoaderFactory: the connectivity service). */
interface ValueProvider {
    fun get(): Any?
}
