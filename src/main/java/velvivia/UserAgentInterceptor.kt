/*
 * Adds a User-Agent header to each request passing through, taking its text from a lazily created
 * value cast to String.
 */
package velvivia

import android.content.Context
import app.lazy.LazyValue
import app.factory.SwitchingProvider
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(val context: Context, val ua: String?) : Interceptor {
	val userAgentLazy = LazyValue(SwitchingProvider(this, 16))

	override fun intercept(chain: Interceptor.Chain): Response {
		val builder = chain.request().newBuilder()
		// addHeader appends, so an existing User-Agent header stays as well.
		builder.addHeader("User-Agent", userAgentLazy.value as String)
		return chain.proceed(builder.build())
	}
}
