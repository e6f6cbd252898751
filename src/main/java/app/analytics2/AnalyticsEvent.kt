package app.analytics2

import android.util.Log
import errors.AuthorizationError
import payments.AuthorizationCallback
import payments.BraintreeClient
import payments.ObjectHasher

/**
 * One payment analytics event (name and optional data), logged for the client's session once the
 * authorization is known; without one it is dropped.
 */
class AnalyticsEvent(val client: BraintreeClient, val eventName: String, val data: String?, val kind: Int) : AuthorizationCallback {
    override fun onAuthorizationResult(authorization: ObjectHasher?, error: AuthorizationError?) {
        if (authorization == null) return
        Log.d("PaymentAnalytics", "android.${client.integrationType}.$eventName session=${client.sessionId}" + (data?.let { " $it" } ?: ""))
    }
}
