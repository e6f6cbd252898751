package Za

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executor

/**
 * Coroutine builders in the decompiled form: [j] launches [block] in [scope] (the default context
 * and start, as the mask says), [f] runs coroutines on an executor.
 */
object L_2 {
    @JvmStatic
    fun j(scope: CoroutineScope, context: Any?, block: suspend CoroutineScope.() -> Any?, mask: Int): Job =
        scope.launch { block() }

    @JvmStatic
    fun f(executor: Executor): CoroutineDispatcher = executor.asCoroutineDispatcher()
}
