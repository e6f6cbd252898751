package C0

import kotlinx.coroutines.CoroutineScope
import resources.ResourceUtils
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Helpers under the short names the app's files use: a dimension, and a blocking coroutine run. */
object a_2 {
    @JvmStatic
    fun g(dimenRes: Int): Float = ResourceUtils.getDimension(dimenRes)

    /** Runs [block] to its end on [context] (none: the caller's thread), as runBlocking's default form. */
    @JvmStatic
    fun <T> j(mask: Int, context: CoroutineContext?, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.runBlocking(context ?: EmptyCoroutineContext, block)
}
