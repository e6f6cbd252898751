package app.outage.data

import app.error2.ApiErrorHandler
import listener.ResponseListener
import text.StringUtils
import app.lazy.LazyValue
import app.util.SupportLinks
import net.ApiClient

class OutageBannerRepository(callback: ResponseListener) : ApiClient(callback) {

    /**
     * The provider is created on first access and then reused as the error handler.
     */
    private val provider = LazyValue { OutageDataProvider() }

    override fun getApiParser(): ApiErrorHandler {
        return provider.value
    }

    fun requestOutageBanner() {
        // The URL is the base URL plus the language code; the tag must match the banner branch in
        // OutageDataProvider.
        request(StringUtils.concat(ContentBinding.getBaseUrl(), "/", SupportLinks.getLanguageCode()), "GET_OUTAGE_BANNER")
    }

    /** GETs [url] under [tag]. */
    fun request(url: String, tag: String) = sendGet(url, tag)

    /** POSTs [params] as JSON to [url] under [tag]. */
    fun executeRequest(url: String, tag: String, params: Map<String, Any?>) = sendPost(url, tag, params)

    /** POSTs [body] as JSON to [url] under [tag] with the extra headers. */
    fun asyncRunner(url: String, tag: String, body: Map<String, Any?>, commonHeadersMap: Map<String, Any?> = emptyMap()) =
        sendPost(url, tag, body, headers = HashMap(commonHeadersMap))
}
