package flow

import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlin.coroutines.CoroutineContext

internal class FlowInvariantChecker(private val collector: SafeCollector<*>) : (Int, CoroutineContext.Element) -> Int {

    override fun invoke(count: Int, element: CoroutineContext.Element): Int {
        val key = element.key
        val collectorJob = collector.collectContext[key]

        // Check context invariant
        if (key === Job) {
            // This is null when the collector context has no Job.
            val previousChild = collectorJob as Job?
            val childJob = (element as Job?).findChildOrNull(previousChild)
            // Check that both parent and expected children are the same
            if (childJob !== previousChild) {
                // error throws IllegalStateException, which stops the emission.
                error(
                    "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $childJob, expected child of $previousChild.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                )
            }
            // A Job counts only when the collector context also holds one, so both counts stay
            // comparable.
            return if (previousChild != null) count + 1 else count
        }
        // Int.MIN_VALUE keeps the total far below any valid count after later increments, so one
        // mismatched element is enough to fail.
        return if (element !== collectorJob) Int.MIN_VALUE else count + 1
    }

    // Walks up through scope coroutines until reaching collectJob or a job that is not a scope coroutine.
    private fun Job?.findChildOrNull(collectJob: Job?): Job? {
        var child: Job? = this
        while (child != null) {
            // Scope coroutines are skipped, so emitting inside one still counts as the collecting
            // coroutine.
            if (child === collectJob || child !is ScopeCoroutine<*>) return child
            child = child.parent
        }
        return null
    }
}
