/*
 * Starts one AuditLogger.sendRequest per pair as an async job in the given scope and waits for all
 * of them. On the main dispatcher it then either delivers the results to the listener at once or
 * stores them on the repository with pending set, depending on repository.ready.
 */
package audit

import app.common.ChannelRole
import app.common.ChannelType
import app.common.FormResultListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

internal class ParallelTagFetch(
    private val pairs: List<Pair<*, *>>,
    private val repository: AuditLogger,
    private val tag: String,
    private val callback: FormResultListener?
) {

    // Sends one request per pair in parallel, then delivers the results on the main thread.
    suspend fun execute(scope: CoroutineScope) {
        // The list is sized to pairs.size because exactly one deferred is added for each pair.
        val deferred =
            ArrayList<Deferred<Pair<*, *>>>(
                pairs.size
            )
        for (pair in pairs) {
            val repo = repository
            deferred.add(
                scope.async {
                    // Each pair is cast to a ChannelType and ChannelRole pair without a check.
                    @Suppress("UNCHECKED_CAST")
                    AuditLogger.sendRequest(repo, pair as Pair<ChannelType, ChannelRole>, this@ParallelTagFetch.tag)
                }
            )
        }
        // awaitAll returns results in the order of pairs, so index i matches pairs[i]. An empty
        // pairs list gives an empty result.
        val results = if (deferred.isEmpty()) emptyList() else deferred.awaitAll()
        scope.launch(Dispatchers.Main) {
            // Deliver right away when ready, otherwise keep the results until it is.
            if (repository.ready) {
                // Direct delivery clears any stored listener and pending flag, so earlier stored
                // state is not delivered again.
                repository.pending = false
                repository.callback = null as FormResultListener?
                callback?.onResult(results)
            } else {
                // All three fields are written together on the main thread, so a stored result
                // always has its listener beside it.
                repository.callback = callback
                repository.modules = results
                repository.pending = true
            }
        }
    }

}
