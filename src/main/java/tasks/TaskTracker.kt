package tasks

import com.google.android.gms.tasks.TaskCompletionSource

/** The tasks still pending (each one's completion source), guarded by [lock]. */
class TaskTracker {
    val lock = Any()
    val pendingTasks = HashSet<TaskCompletionSource<*>>()
}
