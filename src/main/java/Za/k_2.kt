package Za

/** A coroutine waiting for a callback's result (kotlinx's CancellableContinuation) under its scrambled name. */
typealias k_2<T> = kotlinx.coroutines.CancellableContinuation<T>
