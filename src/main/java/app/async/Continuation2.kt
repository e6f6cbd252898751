package app.async

import kotlinx.coroutines.CancellableContinuation

/** A suspended call waiting for a callback (kotlinx's CancellableContinuation). */
typealias Continuation2<T> = CancellableContinuation<T>

/** Whether the waiting call may still be resumed. */
fun CancellableContinuation<*>.isActive(): Boolean = isActive
