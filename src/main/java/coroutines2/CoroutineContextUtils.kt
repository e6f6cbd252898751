/*
 * Helpers that combine coroutine contexts and find an undispatched frame above a continuation.
 * mergeContexts folds each side through callback objects only when either side holds a
 * CombinedContext element. findUndispatchedCoroutine walks the caller frames and records a context
 * and value on the first ThreadContextFrame it meets.
 */
package coroutines2

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal object CoroutineContextUtils {

    fun mergeContexts(first: CoroutineContext, second: CoroutineContext, copyOfCreatedCoroutine: Boolean): CoroutineContext {
        val firstPlus = first.fold(false) { hasPlus, element -> hasPlus || element is CombinedContext }
        val secondPlus = second.fold(false) { hasPlus, element -> hasPlus || element is CombinedContext }

        // With no CombinedContext element on either side, the plain plus operator is enough.
        if (!firstPlus && !secondPlus) {
            return first + second
        }
        val left = first.fold(EmptyCoroutineContext as CoroutineContext, UsernameUpdateCallback(2))

        // The second context is refolded only when it holds a CombinedContext element; otherwise
        // it is added as it is.
        val right = if (secondPlus) {
            second.fold(EmptyCoroutineContext as CoroutineContext, OrderRequest.instance)
        } else {
            second
        }

        return left + right
    }

    fun findUndispatchedCoroutine(frame: Continuation<*>, context: CoroutineContext, value: Any?): ThreadContextFrame? {
        if (frame !is CoroutineStackFrame) {
            return null
        }

        // Without a ContextElementKey element there is nothing to record, so no frame is searched.
        if (context[ContextElementKey] == null) {
            return null
        }

        var current: CoroutineStackFrame = frame
        var undispatched: ThreadContextFrame? = null

        // Walk up the caller frames until an undispatched frame or a stop frame is reached
        while (current !is AccessControl) {
            current = current.callerFrame ?: break
            if (current is ThreadContextFrame) {
                undispatched = current
                break
            }
        }

        if (undispatched != null) {
            // The found frame takes the context and value, and it is also returned to the caller.
            undispatched.updateContext(context, value)
        }

        return undispatched
    }

}
