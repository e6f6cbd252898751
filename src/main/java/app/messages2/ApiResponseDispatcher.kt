/*
 * Routes one API response either into a waiting CompletableDeferred or on to an ApiClient's
 * listener, and the kind fixed at construction decides how target is cast. The view model's
 * suspend fetchers create one dispatcher per request, hand it to a client as its listener and then
 * await the deferred. Because failed or mistyped results still complete the deferred, those awaits
 * resume instead of hanging.
 */
package app.messages2

import net.ApiClient
import app.result.EventBus
import kotlinx.coroutines.CompletableDeferred
import listener.ResponseListener
import model.DashboardNotifications
import app.outage2.OutageBannerData
import app.result2.Result2
import app.result2.SuccessResult
import app.util.SessionManager

// Kinds 0-2 complete a pending deferred with the response data; any other kind
// handles auth and connectivity errors and forwards the rest to the client's listener.
class ApiResponseDispatcher(
    private val target: Any,
    private val kind: Int
) : ResponseListener {

    override fun onMessageEvent(requestType: String?, result: Result2?) {
        when (kind) {
            0 -> {
                // The unchecked cast relies on the caller pairing kind 0 with a deferred of this
                // type; an ErrorResult or data of another type completes it with null rather than
                // throwing.
                val deferred = target as CompletableDeferred<DashboardNotifications?>
                val value = (result as? SuccessResult)?.data
                deferred.complete(value as? DashboardNotifications)
            }
            1 -> {
                val deferred = target as CompletableDeferred<OutageBannerData?>
                val value = (result as? SuccessResult)?.data
                deferred.complete(value as? OutageBannerData)
            }
            2 -> {
                val deferred = target as CompletableDeferred<List<*>>
                val value = (result as? SuccessResult)?.data
                // Anything other than a List, including a failed result, completes with an empty
                // list, so an awaiting caller cannot tell failure from an empty answer.
                deferred.complete(if (value is List<*>) value else emptyList<Any>())
            }
            else -> {
                // A 401 or 403 only triggers event 20 while a user is signed in, and the return
                // keeps that response from reaching the listener; for guests, such responses fall
                // through to the checks below.
                if (SessionManager.isLoggedIn() && result != null) {
                    val code = result.code
                    if (code == 401 || code == 403) {
                        EventBus.sendEvent(20)
                        return
                    }
                }
                // Code 106 sends event 14 in place of forwarding, so the client's listener never
                // sees these responses.
                if (result?.code == 106) {
                    EventBus.sendEvent(14)
                } else {
                    (target as ApiClient).listener?.onMessageEvent(requestType, result)
                }
            }
        }
    }
}
