package executors

/** Runs a task on the executor it stands for. */
fun interface TaskExecutor {
    fun execute(command: Runnable)
}
