package callbacks

import modules.ModuleHolder

/** Runs a module's deferred callback (TaskRunnable kind 8 posts kind 12). */
class CallbackRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        (target as ModuleHolder).callback.run()
    }
}
