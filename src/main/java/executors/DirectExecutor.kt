package executors

import java.util.concurrent.Executor

/** Runs each task at once on the calling thread. */
class DirectExecutor private constructor() : Executor {
    override fun execute(command: Runnable) = command.run()

    companion object {
        @JvmField
        val instance = DirectExecutor()
    }
}
