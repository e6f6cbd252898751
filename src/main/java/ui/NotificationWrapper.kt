package ui

/**
 * A job that starts once its preconditions hold (TaskRunnable kind 1 starts it without retrying):
 * [start] runs the job, and when [retry] is set and it fails it is started again once.
 */
class NotificationWrapper(private val start: () -> Boolean) {
    fun startInternal(retry: Boolean) {
        if (!start() && retry) start()
    }
}
