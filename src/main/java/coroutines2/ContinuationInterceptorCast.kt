package coroutines2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Key uses this as-cast, so elements that are not a CoroutineDispatcher map to null.
 */
internal object ContinuationInterceptorCast : (CoroutineContext.Element) -> CoroutineDispatcher? {
    override fun invoke(element: CoroutineContext.Element): CoroutineDispatcher? {
        return element as? CoroutineDispatcher
    }
}
