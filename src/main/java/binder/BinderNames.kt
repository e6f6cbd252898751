package binder

/** The cancellation token names CallbackAdapter uses (the same classes as gmsbase's). */
typealias CancellationTokenBinder = gmsbase.CancelToken
typealias CancelTokenProxy = gmsbase.CancelTokenProxy
typealias Checks = gmsbase.ApiPreconditions
