package executor

import java.util.concurrent.Executor

/**
 * The executor that MeasurementClient hands to the platform measurement service (`DirectExecutor(0)`):
 * it runs each callback at once on the thread that delivers it, like executors.DirectExecutor.
 * [id] is the case number that the merged executor lambdas carry; 0 is the direct run.
 */
class DirectExecutor(private val id: Int) : Executor {
    override fun execute(command: Runnable) = executors.DirectExecutor.instance.execute(command)
}
