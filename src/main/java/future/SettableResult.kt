package future

import java.util.concurrent.CompletableFuture

/** A future that is settled from outside: [set] a value or [setError] a failure. */
class SettableResult : CompletableFuture<Any?>() {
    fun set(value: Any?): Boolean = complete(value)

    fun setError(error: Throwable): Boolean = completeExceptionally(error)
}
