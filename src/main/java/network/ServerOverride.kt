package network

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor

/**
 * The setting that points the app's servers (every host under .example, such as
 * https://api-prod.example) at a server on this machine: the system property "scm.server", e.g.
 * "http://127.0.0.1:8080". Without it nothing is changed. With it, a request keeps its path and
 * query and goes to that server, carrying its first host in the X-Original-Host header.
 */
object ServerOverride {
    const val PROPERTY = "scm.server"

    /** The stand-in's address, or null when the setting is not given. */
    fun server(): HttpUrl? = System.getProperty(PROPERTY)?.trim()?.takeIf { it.isNotEmpty() }?.toHttpUrlOrNull()

    /** [url] pointed at the stand-in when the setting is given and the host is one of the app's. */
    fun rewrite(url: HttpUrl): HttpUrl {
        val server = server() ?: return url
        if (!url.host.endsWith(".example")) return url
        return url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
    }

    /** The same for a URL string, for the callers that open an HttpURLConnection themselves. */
    @JvmStatic
    fun rewrite(url: String): String {
        if (server() == null) return url
        return url.toHttpUrlOrNull()?.let { rewrite(it).toString() } ?: url
    }

    val interceptor = Interceptor { chain ->
        val request = chain.request()
        val target = rewrite(request.url)
        if (target == request.url) {
            chain.proceed(request)
        } else {
            chain.proceed(request.newBuilder().url(target).header("X-Original-Host", request.url.host).build())
        }
    }
}
