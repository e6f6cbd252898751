/*
 * A coroutine context element that intercepts continuations by wrapping each one in a
 * DispatchedContinuation, while subclasses supply dispatch. Lookup and removal by key go through
 * the polymorphic key helpers, so the companion Key can match this element. When a continuation is
 * released, the method waits until its state is no longer the sentinel, then releases any
 * AccountInfo held there.
 */
package coroutines2

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey

abstract class ContinuationDispatcher : AbstractCoroutineContextElement(ContinuationInterceptor),
ContinuationInterceptor {
    abstract fun dispatch(context: CoroutineContext, block: Runnable)

    open fun isDispatchNeeded(): Boolean {
        // Every dispatcher reports that a dispatch is needed, except UnconfinedDispatcher.
        return this !is UnconfinedDispatcher
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return minusPolymorphicKey(key)
    }

    override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> {
        return DispatchedContinuation(this, continuation)
    }

    override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        // The cast throws for any continuation that was not made by interceptContinuation.
        val dispatchedContinuation = continuation as DispatchedContinuation<*>

        // Spin while the state still holds the sentinel value
        do { } while (DispatchedContinuation.stateUpdater.get(dispatchedContinuation) == ContinuationState.sentinel)
        // The state is read again after the spin, so the value checked is the one that replaced
        // the sentinel.
        val readResultByUpdater = DispatchedContinuation.stateUpdater.get(dispatchedContinuation)
        val accountInfo = if (readResultByUpdater is AccountInfo) {
            readResultByUpdater
        } else null
        accountInfo?.release()
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return getPolymorphicElement(key)
    }

    override fun toString(): String {
        val class1 = classSimpleName
        // Gives the simple class name, an at sign, then the hex address.
        return class1 + '@' + hexAddress(this)
    }

    /**
     * Ties the base ContinuationInterceptor key to ContinuationInterceptorCast for polymorphic
     * lookups.
     */
    companion object Key : AbstractCoroutineContextKey<ContinuationInterceptor, ContinuationDispatcher>(ContinuationInterceptor, ContinuationInterceptorCast)
}
