package velvivia

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Lazy supplier for a client: kind 0 yields the ApiService proxy, and any other kind a separate
 * Retrofit instance.
 */
class ServiceProvider(private val apiClient: ApiClient, private val kind: Int) : Function0<Any> {

  override fun invoke(): Any {
    when (this.kind) {
      0 -> {
        // Service proxy backed by the client's Retrofit instance
        val retrofit = apiClient.headerLazy.value as Retrofit
        return retrofit.create(ApiService::class.java)
      }

      else -> {
        // Retrofit instance on the client's OkHttp client, built-in converters only
        return Retrofit.Builder()
          .baseUrl("https://service.example/api/")
          .client(apiClient.paramLazy.value as OkHttpClient)
          // Callbacks on the main thread, as Retrofit's Android platform default gives them.
          .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
          .build()
      }
    }
  }
}
