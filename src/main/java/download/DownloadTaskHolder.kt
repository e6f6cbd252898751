package download

import java.util.concurrent.Executor

/** A download task and the executor it runs on (TaskRunnable's last kind). */
class DownloadTaskHolder(private val executor: Executor, private val task: Runnable) {
    fun execute() = executor.execute(task)
}
