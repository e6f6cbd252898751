package crash.handler

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executor

/** Sends the cached crash reports on an executor. */
class ReportSender(private val send: () -> Unit) {
    /** Queues the sending of the cached reports (all of them when [limit] is null) on [executor]. */
    fun enqueue(limit: Int?, executor: Executor) = executor.execute { send() }
}

/**
 * The crash handler's controller: [reportSender] sends the cached reports, [completionSource]
 * completes when sending at start-up is set up.
 */
class CrashHandlerController(@JvmField val reportSender: ReportSender) {
    @JvmField
    val completionSource = TaskCompletionSource<Any?>()

    @JvmField
    var prepared = false

    companion object {
        /** Readies [controller] to send reports. */
        @JvmStatic
        fun prepareSend(controller: CrashHandlerController) {
            controller.prepared = true
        }
    }
}
