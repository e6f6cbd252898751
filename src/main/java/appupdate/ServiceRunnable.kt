package appupdate

import com.google.android.gms.tasks.TaskCompletionSource
import updateerrors.UpdateException

/**
 * A request to the update service: kind 1 completes the downloaded update ([target] = the service)
 * and settles [source] with the outcome; kind 2 runs the request ([payload]) on the connection.
 */
class ServiceRunnable(
    private val target: Any,
    private val source: TaskCompletionSource<Void>,
    private val failure: TaskCompletionSource<Void>,
    private val payload: Any?,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val service = target as UpdateService
                UpdateService.logger.log("completeUpdate(%s)", payload)
                service.manager.manager.completeUpdate().addOnCompleteListener { task ->
                    if (task.isSuccessful) source.trySetResult(null)
                    else failure.trySetException(task.exception ?: UpdateException(-100))
                }
            }
            else -> (payload as Runnable).run()
        }
    }
}
