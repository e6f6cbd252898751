package request

import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.RequestBody

/**
 * A built HTTP request (DrawableBuilder.buildRequest): its address, method, headers, body and the
 * tags (by class) it carries; [toRequest] is the same request for OkHttp.
 */
class CardBinding(
    val url: HttpUrl,
    val method: String,
    val headers: Headers,
    val body: RequestBody?,
    val tags: Map<Any?, Any?>
) {
    fun toRequest(): okhttp3.Request {
        val builder = okhttp3.Request.Builder().url(url).headers(headers).method(method, body)
        for ((type, tag) in tags) {
            @Suppress("UNCHECKED_CAST")
            if (type is Class<*>) builder.tag(type as Class<Any>, tag)
        }
        return builder.build()
    }
}
