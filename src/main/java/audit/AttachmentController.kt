package audit

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The coroutine block of AuditLogger.requestModules: fetches the languages for [callback]; [completion] is not used. */
class AttachmentController(private val callback: RequestCallback, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        LanguageTagLaunch(callback).execute(scope)
        return Unit
    }
}
