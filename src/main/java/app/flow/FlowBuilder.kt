package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A step-by-step builder run as a coroutine: [nextStep] resumes its block; the builder is also
 * the block's completion, [finished] once the block has returned.
 */
class FlowBuilder : Continuation<Unit> {
    var nextStep: Continuation<Unit>? = null
    var finished = false

    override val context: CoroutineContext get() = EmptyCoroutineContext

    override fun resumeWith(result: Result<Unit>) {
        finished = true
        result.getOrThrow()
    }
}
