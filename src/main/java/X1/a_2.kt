package X1

import android.content.ContentResolver
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

/**
 * Glide's loader of local Uris (content, file and android.resource): the data of a Uri comes from
 * the fetcher that [factory] builds for it.
 */
class a_2(private val factory: app.dispatch3.DispatchAdapter) : ModelLoader<Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun buildLoadData(model: Any, width: Int, height: Int, options: Options): ModelLoader.LoadData<Any> =
        ModelLoader.LoadData(ObjectKey(model), factory.buildFetcher(model as Uri) as DataFetcher<Any>)

    override fun handles(model: Any): Boolean =
        model is Uri && model.scheme in setOf(ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_ANDROID_RESOURCE, ContentResolver.SCHEME_CONTENT)
}
