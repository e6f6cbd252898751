package app.coroutine

import resources.ResourceUtils
import kotlin.coroutines.CoroutineContext

/** The blocking read of the stored accounts (resources.ResourceUtils.loadBlocking) under the name the address form calls. */
object SyncRunner {
    /** Blocks until the stored service accounts are read, on [context] or else [dispatcher]. */
    @JvmStatic
    fun runBlockingCall(mask: Int, context: CoroutineContext?, dispatcher: Any?): Any? =
        ResourceUtils.loadBlocking(mask, context, dispatcher)
}
