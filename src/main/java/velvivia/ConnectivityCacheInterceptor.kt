/*
 * An OkHttp interceptor whose behaviour depends on `kind`. A nonzero kind lets a request proceed
 * only when the active network has the checked capability or one of the listed transports, and
 * throws NoConnectivityException otherwise. Kind 0 instead rewrites Cache-Control on both the
 * request and the response, so an online client reuses responses briefly and an offline one falls
 * back to the cache. Both modes query the ConnectivityManager on every request, so `context` must
 * be non-null.
 */
package velvivia

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ConnectivityCacheInterceptor(private val context: Context?, private val kind: Int) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    if (this.kind != 0) {
      // Lets the request through only when a usable network is available
      val connectivityManager =
        this.context!!.getSystemService("connectivity") as ConnectivityManager
      val activeNetwork: Network? = connectivityManager.getActiveNetwork()
      if (activeNetwork != null) {
        val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(activeNetwork)
        if (networkCapabilities != null
          && (networkCapabilities.hasCapability(12)
            || networkCapabilities.hasTransport(0)
            || networkCapabilities.hasTransport(1)
            || networkCapabilities.hasTransport(2)
            || networkCapabilities.hasTransport(3)
            || networkCapabilities.hasTransport(4)
            || networkCapabilities.hasTransport(5)
            || networkCapabilities.hasTransport(6))) {
          // The request is rebuilt unchanged before it proceeds.
          return chain.proceed(chain.request().newBuilder().build())
        }
      }

      // Also reached with no active network, null capabilities, or no matching capability or
      // transport.
      throw NoConnectivityException()
    } else {
      // Short cache lifetime when online, stale cached responses when offline
      val connectivityManager =
        this.context!!.getSystemService("connectivity") as ConnectivityManager
      val activeNetwork: Network? = connectivityManager.getActiveNetwork()
      var maxStale: String
      if (activeNetwork != null) {
        val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(activeNetwork)
        if (networkCapabilities != null) {
          // This is the same test as in the other mode, negated: a network is treated as offline
          // only when it has none of the listed capability and transports.
          if (!networkCapabilities.hasCapability(12)
            && !networkCapabilities.hasTransport(0)
            && !networkCapabilities.hasTransport(1)
            && !networkCapabilities.hasTransport(2)
            && !networkCapabilities.hasTransport(3)
            && !networkCapabilities.hasTransport(4)
            && !networkCapabilities.hasTransport(5)
            && !networkCapabilities.hasTransport(6)) {
            // The limit is 60*60*24*7 = 604800 seconds, so cached responses up to a week stale are
            // accepted, and only-if-cached keeps the request off the network.
            maxStale = "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7
          } else {
            // Online, a response stays fresh for 60 seconds.
            maxStale = "public, max-age=" + 60 * 1
          }
        } else {
          // Null capabilities, like a missing active network below, count as offline.
          maxStale = "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7
        }
      } else {
        maxStale = "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7
      }

      val builder: Request.Builder = chain.request().newBuilder()
      builder.header("Cache-Control", maxStale)
      val request: Request = builder.build()
      val originalResponse: Response = chain.proceed(request)
      return originalResponse.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").addHeader(
        "Cache-Control",
        maxStale
      ).build()
    }
  }
}
