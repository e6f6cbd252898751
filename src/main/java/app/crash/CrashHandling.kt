package app.crash

import android.util.Log
import app.error.ErrorReporter
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/** The crash reporter's background worker: runs its tasks one at a time. */
class CrashWorker {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun submitTask(task: Callable<*>): Future<*> = executor.submit(task)
}

/** The uncaught-exception handler's state: the worker its crash reports run on. */
open class CrashHandlerController {
    @JvmField
    val backgroundWorker = CrashWorker()
}

/** Reports one uncaught exception ([ex] on [thread] at [timestamp]) through the app's error reporter. */
class CrashReportTask(
    @Suppress("unused") private val controller: CrashHandlerController,
    private val timestamp: Long,
    private val ex: Throwable,
    private val thread: Thread,
    @Suppress("unused") private val settings: Any?
) : Callable<Unit> {
    override fun call() {
        Log.e("FirebaseCrashlytics", "Fatal exception on thread ${thread.name} at $timestamp", ex)
        ErrorReporter.instance().report(ex)
    }
}

/** Waits for a crash report task (up to 4 seconds; a timeout throws TimeoutException). */
object TaskAwaiter {
    @JvmStatic
    fun await(task: Future<*>): Any? = task.get(4, TimeUnit.SECONDS)
}
