package cache

import payments.BraintreeClient
import payments.DateFormatter
import payments.HistoryType
import payments.HttpResponseCallback
import payments.ObjectHasher
import payments.UsageChartOwner

/**
 * A gateway POST waiting for the configuration: once it is known the data goes to url under it,
 * with the authorization as bearer; without one the callback gets the error.
 */
class CachedRequest(
    val client: BraintreeClient,
    val url: String,
    val data: String,
    val authorization: ObjectHasher,
    val callback: HttpResponseCallback
) : DateFormatter {
    override fun onConfigured(configuration: HistoryType?, error: Exception?) {
        if (configuration == null) {
            callback.onResult(null, error)
            return
        }
        val request = UsageChartOwner()
        request.method = "POST"
        request.path = url
        request.body = data.toByteArray(Charsets.UTF_8)
        request.baseUrl = configuration.baseUrl
        request.addHeader("User-Agent", "braintree/android/4.45.0")
        authorization.bearer()?.let { request.addHeader("Authorization", "Bearer $it") }
        binding.RequestSender().postRequest(request, 0, callback)
    }
}
