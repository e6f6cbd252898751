package dispatchers

/** The main-thread dispatcher holder, under the package ActionHandler imports it from. */
typealias MainDispatcherHolder = app.coroutines.MainDispatcherHolder
