package app.loader

import android.net.Uri

/**
 * A Glide loader factory that also opens local Uris: [createAdapter] builds the loader,
 * [buildFetcher] the fetcher of one Uri.
 */
interface NameEditHolder : LoaderFactory, UriFetcherFactory {
    fun buildFetcher(uri: Uri): com.bumptech.glide.load.data.e_2

    fun createAdapter(loader: LoaderRequest): DataLoader

    override fun createLoader(request: LoaderRequest): DataLoader = createAdapter(request)

    override fun openUri(uri: Uri): com.bumptech.glide.load.data.DataFetcher<*> = buildFetcher(uri)
}
