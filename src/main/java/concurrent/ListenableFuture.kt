package concurrent

/** The future type that MeasurementManagerFutures returns: Guava's ListenableFuture. */
typealias ListenableFuture<V> = com.google.common.util.concurrent.ListenableFuture<V>
