package listeners

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes a waiting coroutine with a Play services task's outcome: its failure, its cancellation or its result. */
class HistoryType(private val continuation: CancellableContinuation<Any?>) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        val error = task.exception
        when {
            error != null -> continuation.resumeWithException(error)
            task.isCanceled -> continuation.cancel(null)
            else -> continuation.resume(task.result)
        }
    }
}
