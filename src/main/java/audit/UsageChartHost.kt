package audit

import app.common.FormResultListener
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine block of AuditLogger.fetchModules: fetches the labels of each (channel type, role)
 * pair in [languageCode] and hands the results to [listener]; [completion] is not used.
 */
class UsageChartHost(
    private val modules: List<Any>,
    private val logger: AuditLogger,
    private val languageCode: String,
    private val listener: FormResultListener?,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        ParallelTagFetch(modules.filterIsInstance<Pair<*, *>>(), logger, languageCode, listener).execute(scope)
        return Unit
    }
}
