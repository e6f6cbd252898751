package attach

import cache.CachedRequest
import errors.AuthorizationError
import payments.AuthorizationCallback
import payments.BraintreeClient
import payments.HistoryType
import payments.ObjectHasher

/**
 * Runs a waiting gateway request once the client's authorization is known (kind 11: a cached POST,
 * configured with the authorization's configuration address).
 */
class AttachTask(val kind: Int, val client: BraintreeClient, val request: CachedRequest) : AuthorizationCallback {
    override fun onAuthorizationResult(authorization: ObjectHasher?, error: AuthorizationError?) {
        if (authorization == null) {
            request.onConfigured(null, error)
        } else {
            request.onConfigured(HistoryType(authorization.configUrl()), null)
        }
    }
}
