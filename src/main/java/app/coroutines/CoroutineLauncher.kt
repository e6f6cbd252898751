package app.coroutines

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Starts the app's coroutines (kotlinx launch, async and runBlocking) in the argument order its
 * files call them: a scope, an optional extra context, the block, and the default-argument mask
 * those calls carry (which changes nothing here).
 */
object CoroutineLauncher {

    /** Launches the block in a scope of its own on the context. */
    @JvmStatic
    fun launch(context: CoroutineContext, block: suspend CoroutineScope.() -> Any?): Job =
        CoroutineScope(context).launch { block() }

    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Any?, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { block() }

    @JvmStatic
    fun <T> launchAsync(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> T, mask: Int): Deferred<T> =
        scope.async(context ?: EmptyCoroutineContext, block = block)

    /** Runs the block on the context and waits for its result. */
    @JvmStatic
    fun <T> runBlocking(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.runBlocking(context, block)

    @JvmStatic
    fun <T> runBlockingOn(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.runBlocking(context, block)

    /** A result that another coroutine completes. */
    @JvmStatic fun create(): CompletableDeferred<Any?> = CompletableDeferred()

    /** A dispatcher that runs on the executor. */
    @JvmStatic fun from(executor: Executor): CoroutineDispatcher = executor.asCoroutineDispatcher()
}
