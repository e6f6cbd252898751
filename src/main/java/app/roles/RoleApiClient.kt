package app.roles

import app.config.ConfigRequest
import app.error2.ApiErrorHandler
import listener.ResponseListener
import net.ApiClient

/**
 * Sends the start's configuration requests (features, settings, role rights, maintenance); their
 * responses are parsed by ConfigRequest.
 */
class RoleApiClient(listener: ResponseListener) : ApiClient(listener) {
    private val parser by lazy { ConfigRequest() }

    override fun getApiParser(): ApiErrorHandler = parser
}
