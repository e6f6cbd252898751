package velvivia

import android.content.Context
import network.ServerOverride
import okhttp3.Cache
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Builds the OkHttp client of a RequestBodyBuilder: its cache (emptied after each change sent), the offline check and cache rules,
 * the certificate pins, and the stand-in server setting (ServerOverride).
 */
class OkHttpClientProvider(
    private val context: Context?,
    private val client: RequestBodyBuilder,
    private val pinData: CertificatePinData?
) : () -> Any {
    override fun invoke(): Any {
        val cache = client.contentTypeLazy.value as Cache?
        val builder = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .cache(cache)
            .addInterceptor(ServerOverride.interceptor)
            // A change sent to the server makes every cached answer stale: a list read after a save is fresh.
            .addInterceptor { chain -> chain.proceed(chain.request()).also { if (chain.request().method != "GET") cache?.evictAll() } }
        if (context != null) {
            builder.addInterceptor(ConnectivityCacheInterceptor(context, 1))
            builder.addNetworkInterceptor(ConnectivityCacheInterceptor(context, 0))
        }
        val pins = pinData?.pins?.filterNotNull()?.filter { it.startsWith("sha256/") || it.startsWith("sha1/") }
        if (pinData != null && !pins.isNullOrEmpty()) {
            builder.certificatePinner(CertificatePinner.Builder().add(pinData.pattern, *pins.toTypedArray()).build())
        }
        return builder.build()
    }
}
