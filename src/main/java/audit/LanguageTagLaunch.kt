/*
 * Runs one language-tag GET request on the IO dispatcher, suspends until the response dispatcher
 * completes a shared deferred list, and then hands that list to the callback.
 */
package audit

import app.analytics.RequestType
import app.analytics.TicketAnalytics
import app.messages2.ApiResponseDispatcher
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.ApiClient

internal class LanguageTagLaunch(
    private val callback: RequestCallback
) {

    suspend fun execute(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            // Completed by the response dispatcher once the request returns.
            val deferred = CompletableDeferred<List<Any?>>()
            // The deferred goes into the response dispatcher, so the request and this coroutine
            // share the same result slot.
            val caller =
                TicketAnalytics(
                    ApiResponseDispatcher(
                        deferred,
                        2
                    )
                )
            ApiClient.sendGet(caller, RequestType.LANGUAGE_TAG, "GET_LANGUAGE_TAG")
            // This suspends until the dispatcher completes the deferred, so the callback runs at
            // most once for each execute call.
            callback.onResult(deferred.await())
        }
    }
}
