package velvivia

import android.content.Context
import lazyvalue.LazyValue
import app.factory.SwitchingProvider
import httpclient.HttpResponse
import httpclient.Interceptor
import httpchain.Chain

class UserAgentInterceptor(val context: Context, val ua: String?) : Interceptor {
	val userAgentLazy = LazyValue(SwitchingProvider(this, 16))

	override fun intercept(chain: Chain): HttpResponse {
		val builder = chain.request.newBuilder()
		// The cast requires the lazy value to be a String, and every request gets this header.
		builder.addHeader("User-Agent", userAgentLazy.value as String)
		return chain.proceed(builder.buildRequest())
	}
}
