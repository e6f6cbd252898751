package coroutines2

/** kotlinx's CoroutineScope under the package the download and crash helpers import it from. */
typealias CoroutineScope = kotlinx.coroutines.CoroutineScope
