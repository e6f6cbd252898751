package coroutines

/** kotlinx's CoroutineScope under the package the session messaging code imports it from. */
typealias CoroutineScope = kotlinx.coroutines.CoroutineScope
