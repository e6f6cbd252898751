package continuation

import java.lang.reflect.Type
import java.util.concurrent.Executor

/** A call whose result arrives later: [enqueue] delivers it to [callback]. */
interface ContinuationScope {
    fun enqueue(callback: (Any?, Throwable?) -> Unit)
}

/** Adapts a call to what the caller wants back, for results of [getResponseType]. */
interface ContinuationCallback {
    fun getResponseType(): Type
    fun adapt(call: ContinuationScope): Any
}

/** [delegate] whose result is handed to the callback on [executor]. */
class ExecutorContinuationScope(private val executor: Executor, private val delegate: ContinuationScope) : ContinuationScope {
    override fun enqueue(callback: (Any?, Throwable?) -> Unit) {
        delegate.enqueue { result, error -> executor.execute { callback(result, error) } }
    }
}
