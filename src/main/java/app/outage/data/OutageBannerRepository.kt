package app.outage.data

import app.error2.ApiErrorHandler
import app.listener.ResponseListener
import text.StringUtils
import app.lazy.LazyValue
import app.util.SupportLinks
import net.ApiClient

class OutageBannerRepository(callback: ResponseListener) : ApiClient(callback) {

    /**
     * The provider is created on first access and then reused as the error handler.
     */
    private val provider = LazyValue { OutageDataProvider() }

    override fun getErrorHandler(): ApiErrorHandler {
        return provider.value
    }

    fun requestOutageBanner() {
        // The URL is the base URL plus the language code; the tag must match the banner branch in
        // OutageDataProvider.
        request(StringUtils.concat(ContentBinding.getBaseUrl(), "/", SupportLinks.getLanguageCode()), "GET_OUTAGE_BANNER")
    }
}
