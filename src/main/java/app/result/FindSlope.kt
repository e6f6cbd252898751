package app.result

/** A result value as the notification preference list posts it to its loaded flags. */
typealias FindSlope<T> = Resource<T>
