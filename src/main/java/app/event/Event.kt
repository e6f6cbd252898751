package app.event

/** A one-shot result (read once through getContentIfNotHandled): app.result.Resource. */
typealias Event<T> = app.result.Resource<T>
