package futures

/** Completes a future from a callback: [set] gives the value, [setException] the failure. */
class FutureCompleter(private val future: java.util.concurrent.CompletableFuture<Any?>) {
    fun set(value: Any?): Boolean = future.complete(value)
    fun setException(error: Throwable): Boolean = future.completeExceptionally(error)
}

/** Starts the work of a callback-backed future and hands it the [FutureCompleter]; returns a debug tag. */
interface FutureResolver {
    fun attachCompleter(completer: FutureCompleter?): Any?
}

/** A future completed from outside: [set] gives its value, [setException] its failure. */
class ResolvableFuture<V> : java.util.concurrent.CompletableFuture<V>() {
    fun set(value: V): Boolean = complete(value)
    fun setException(error: Throwable): Boolean = completeExceptionally(error)
}

/** Completes its [future] from a callback: a value, a failure or a cancellation. */
class Completer {
    var tag: Any? = null
    var future: CompleterFuture? = null
    var cancellationFuture: ResolvableFuture<Void?>? = null

    fun set(value: Any?): Boolean = future?.delegate?.set(value) ?: false
    fun setException(error: Throwable): Boolean = future?.delegate?.setException(error) ?: false
    fun setCancelled(): Boolean = future?.delegate?.cancel(true) ?: false
}

/** The future that a [Completer] completes; [delegate] holds its outcome. Listeners run once it is done. */
class CompleterFuture(
    val completer: Completer,
    val delegate: ResolvableFuture<Any?> = ResolvableFuture(),
) : java.util.concurrent.Future<Any?> by delegate, com.google.common.util.concurrent.ListenableFuture<Any?> {
    override fun addListener(listener: Runnable, executor: java.util.concurrent.Executor) {
        delegate.whenComplete { _, _ -> executor.execute(listener) }
    }
}
