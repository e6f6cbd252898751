package app.util.helpers

import android.os.Handler
import android.os.Looper
import android.util.Log

/*
 * The measurement trigger registration's retry pieces (ActionHandler.scheduleRetry): the task with
 * its retry state, the measured app and its flags, the log, the pending triggers and the timer.
 */

/** Flags of the measurement configuration. */
enum class FeatureFlags { REGISTER_TRIGGER_RETRY }

/** The measurement configuration: which flags are on. */
class MeasurementConfig(private val enabledFlags: Set<FeatureFlags>) {
    fun isEnabled(scope: String?, flag: FeatureFlags): Boolean = flag in enabledFlags
}

/** The measured app: its configuration and its app id. */
class MeasurementApp(val config: MeasurementConfig, private val appId: String?) {
    fun getApp(): MeasurementApp = this
    fun getAppId(): String? = appId
}

/** A trigger waiting to be registered again. */
class TriggerRecord(val name: String, val params: Map<String, Any?> = emptyMap())

/** Log message arguments. */
object MeasurementLogger {
    @JvmStatic
    fun wrap(value: String?): String = value.orEmpty()
}

/** The measurement log: a warning and an error channel. */
class MeasurementLog(private val tag: String) {
    val warning = Channel(Log.WARN)
    val error = Channel(Log.ERROR)

    inner class Channel(private val priority: Int) {
        fun log(error: Throwable?, message: String) = Log.println(priority, tag, message + (error?.let { ": $it" } ?: ""))
        fun logWithArgs(first: Any?, message: String, second: Any?) = Log.println(priority, tag, "$message: $first, $second")
        fun logWithThreeArgs(message: String, first: Any?, second: Any?, third: Any?) =
            Log.println(priority, tag, "$message: $first, $second, $third")
    }
}

/**
 * The registration of measurement triggers with its retry state: the delay (seconds, doubled per
 * failure), the retry timer, the triggers still to register and the log.
 */
class MeasurementTask(val kind: Int) {
    var app: Any? = null
    var isRetryScheduled: Boolean = false
    var retryDelay: Int = 1
    var retryTimer: DelayedTrigger? = null
    private val pendingTriggers = ArrayList<TriggerRecord>()
    private val logger = MeasurementLog("FA")

    /** Forgets the registration under way (a new attempt starts from here). */
    fun resetState() {
        isRetryScheduled = false
    }

    /** Stops a scheduled retry. */
    fun disarm() {
        retryTimer?.cancel()
        isRetryScheduled = false
    }

    fun getLogger(): MeasurementLog = logger

    fun getPendingTriggers(): MutableList<TriggerRecord> = pendingTriggers
}

/** Marks [task] as due for a retry after a delay (the next registration takes its pending triggers). */
class DelayedTrigger(private val task: MeasurementTask, val app: MeasurementApp, val kind: Int) {
    private val handler = Handler(Looper.getMainLooper())
    private val fire = Runnable { task.isRetryScheduled = true }

    fun schedule(delayMillis: Int) {
        handler.removeCallbacks(fire)
        handler.postDelayed(fire, delayMillis.toLong())
    }

    fun cancel() = handler.removeCallbacks(fire)
}
