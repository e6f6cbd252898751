package loader

/** Makes the DataLoader of one kind of model (app.resources.ResourceLoaderFactory). */
interface LoaderCallback {
    fun createLoader(request: LoaderRequest): DataLoader
}
