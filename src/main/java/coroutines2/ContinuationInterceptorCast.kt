package coroutines2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher as ContinuationDispatcher

/**
 * Key uses this as-cast, so elements that are not a ContinuationDispatcher map to null.
 */
internal object ContinuationInterceptorCast : (CoroutineContext.Element) -> ContinuationDispatcher? {
    override fun invoke(element: CoroutineContext.Element): ContinuationDispatcher? {
        return element as? ContinuationDispatcher
    }
}
