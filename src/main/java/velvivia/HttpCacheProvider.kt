package velvivia

import android.content.Context
import okhttp3.Cache
import java.io.File

/**
 * Builds the HTTP response cache of a client: maxFileSize bytes under the app's cache folder; none
 * without a context.
 */
class HttpCacheProvider(private val context: Context?, private val client: RequestBodyBuilder) : () -> Any? {
    override fun invoke(): Any? =
        context?.let { Cache(File(it.cacheDir, "http-cache"), client.maxFileSize) }
}
