package app.crash

import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The crash reporter that analytics events are logged to as breadcrumbs (DispatchAdapter.setEventReceiver). */
class BreadcrumbSource(@JvmField val reporter: CrashReporter)

/** The crash reporter's core: when it started ([startTime], epoch ms) and the controller that keeps its log. */
class CrashReporter(@JvmField val startTime: Long, @JvmField val controller: LogController)

/** Keeps the crash reporter's log (the last [MAX_ENTRIES] entries), written on [worker] one at a time. */
class LogController {
    @JvmField
    val worker: ExecutorService = Executors.newSingleThreadExecutor()

    private val entries = ArrayDeque<String>()

    fun writeToLog(elapsed: Long, message: String) {
        synchronized(entries) {
            if (entries.size == MAX_ENTRIES) entries.removeFirst()
            entries.addLast("$elapsed $message")
        }
        Log.d("FirebaseCrashlytics", message)
    }

    /** The kept entries, oldest first. */
    fun entries(): List<String> = synchronized(entries) { entries.toList() }

    companion object {
        const val MAX_ENTRIES = 64
    }
}

/** Writes one log [message], [elapsed] ms after the reporter started, to [controller]'s log. */
class LogTask(private val controller: LogController, private val elapsed: Long, private val message: String) : Runnable {
    override fun run() = controller.writeToLog(elapsed, message)
}
