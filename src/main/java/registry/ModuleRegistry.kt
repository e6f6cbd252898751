package registry

import java.util.concurrent.Executor

/** Runs the callbacks of registered modules on its executor (TaskRunnable kind 8). */
class ModuleRegistry(private val executor: Executor) {
    fun execute(callback: Runnable) = executor.execute(callback)
}
