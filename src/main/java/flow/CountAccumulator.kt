package flow

import kotlin.coroutines.CoroutineContext

/**
 * Computes the number of elements in this chain of coroutine context elements
 */
class CountAccumulator : (Int, CoroutineContext.Element) -> Int {

    companion object {
        @JvmStatic val instance = CountAccumulator()
    }
    /**
     * Ignores the element, so a fold starting at 0 yields the element count.
     */
    override fun invoke(acc: Int, element: CoroutineContext.Element): Int = acc + 1
}
