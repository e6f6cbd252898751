package app.calls

import java.util.concurrent.CompletableFuture

/** A call that answers later: enqueue hands it the callback that receives its result. */
interface ContinuationScope {
    fun enqueue(callback: Any)
}

/** The result of [scope]'s call, completed by the callback enqueued on it; cancelling it is remembered here only. */
class CancellableContinuation(@JvmField val scope: ContinuationScope) : CompletableFuture<Any?>()

/** Wraps a call into the value its result will complete (wrapCancellable). */
interface ContinuationCallback {
    fun wrapCancellable(coroutine: ContinuationScope): Any
}
