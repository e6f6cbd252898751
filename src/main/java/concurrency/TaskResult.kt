package concurrency

import com.google.android.gms.tasks.TaskCompletionSource

/** The outcome of a background call (SwitchRunnable kind 19), handed on to a task's waiters. */
class TaskResult(private val source: TaskCompletionSource<Any?> = TaskCompletionSource()) {
    val task get() = source.task

    fun complete(value: Any?) = source.setResult(value)

    fun fail(error: Exception) = source.setException(error)
}
