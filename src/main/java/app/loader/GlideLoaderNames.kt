package app.loader

import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.UnitModelLoader
import com.bumptech.glide.load.model.UriLoader

// Glide's local model loaders (assets, resources, local Uris) under the names their factories use.

/** The registry's factory of model loaders a loader factory builds from. */
typealias LoaderRequest = MultiModelLoaderFactory

/** A Glide model loader. */
typealias DataLoader = ModelLoader<*, *>

/** Glide's ModelLoaderFactory: createLoader builds the loader. */
interface LoaderFactory : ModelLoaderFactory<Any, Any> {
    fun createLoader(request: LoaderRequest): DataLoader

    @Suppress("UNCHECKED_CAST")
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Any, Any> = createLoader(multiFactory) as ModelLoader<Any, Any>

    override fun teardown() {}
}

/** Opens an asset's data (AssetUriLoader's fetcher factory). */
interface AssetFetcherFactory : AssetUriLoader.AssetFetcherFactory<Any> {
    fun openAsset(assetManager: AssetManager, path: String): DataFetcher<*>

    @Suppress("UNCHECKED_CAST")
    override fun buildFetcher(assetManager: AssetManager, assetPath: String): DataFetcher<Any> = openAsset(assetManager, assetPath) as DataFetcher<Any>
}

/** Opens a local Uri's data (UriLoader's fetcher factory). */
interface UriFetcherFactory : UriLoader.LocalUriFetcherFactory<Any> {
    fun openUri(uri: Uri): DataFetcher<*>

    @Suppress("UNCHECKED_CAST")
    override fun build(uri: Uri): DataFetcher<Any> = openUri(uri) as DataFetcher<Any>
}

/** The loader of file:///android_asset/ Uris through [factory] ([kind] is the factory's variant). */
@Suppress("UNUSED_PARAMETER")
fun ResourceLoader(kind: Int, assetManager: AssetManager, factory: AssetFetcherFactory): DataLoader = AssetUriLoader(assetManager, factory)

/** The loader of resource ids, through [uriLoader] for the resource's Uri. */
@Suppress("UNCHECKED_CAST")
fun ResourceLoader(resources: Resources, uriLoader: ModelLoader<Uri, *>): DataLoader =
    com.bumptech.glide.load.model.ResourceLoader(resources, uriLoader as ModelLoader<Uri, Any>)

/** The loader of local (content, file, android.resource) Uris through [factory]. */
fun DefaultLoader(factory: UriFetcherFactory): DataLoader = UriLoader(factory)

/** The loader that hands a model on as its own data. */
object LoaderDefaults {
    @JvmField
    val INSTANCE: ModelLoader<Uri, Uri> = UnitModelLoader.getInstance()
}
