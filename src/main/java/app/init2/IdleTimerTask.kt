package app.init2

import android.app.Activity
import com.pelnelio.scm.application.GlobalAccess
import java.util.Timer
import java.util.TimerTask

/**
 * Timer task that drives the per-activity session timeout.
 *
 * **Mode 0 — idle timer**
 * Ticks down [GlobalAccess.idleCount] on each run. When the counter reaches 0:
 *   1. Stops the idle timer.
 *   2. Purges and cancels the timer instance.
 *   3. Starts the 60-second wait timer (`IdleTimerTask` mode 1).
 *
 * **Mode 1 — wait timer (second phase of session timeout)**
 * Counts down [GlobalAccess.waitCounter] every second. When it reaches 0:
 *   1. Cancels and marks the wait timer stopped.
 *   2. Calls [GlobalAccess.showSessionTimeout] with the [activity].
 *
 * @param activity The activity passed on to [GlobalAccess.showSessionTimeout].
 * @param mode 0 = idle timer task, 1 = wait timer task.
 */
class IdleTimerTask(
    private val access: GlobalAccess,
    private val activity: Activity,
    private val mode: Int
) : TimerTask() {

    /**
     * Runs on the Timer's background thread, so the counters on access are read and written off
     * the main thread.
     */
    override fun run() {
        when (mode) {
            0 -> {
                checkNotNull(GlobalAccess.instance)
                // cancel() only stops future runs; the current run goes on and still decrements or
                // finishes below.
                if (access.idleTimerStopped) cancel()
                if (access.idleCount > 0) {
                    access.idleCount--
                } else {
                    // At zero the idle phase hands over to the wait phase: with idleCount at 0,
                    // the next run falls into this branch.
                    cancel()
                    access.idleTimerStopped = true
                    access.idleTimer?.purge()
                    access.idleTimer?.cancel()
                    val waitTimer = Timer()
                    // The wait timer replaces the idle timer in idleTimer, so anyone cancelling
                    // idleTimer later stops the wait phase too.
                    access.idleTimer = waitTimer
                    access.waitCounter = 60L
                    access.waitTimerStopped = false
                    // First run is immediate and then every 1000 ms, so from 60 the session ends
                    // after about 61 runs, roughly 60 seconds.
                    waitTimer.schedule(IdleTimerTask(access, activity, 1), 0L, 1000L)
                }
            }
            else -> {
                checkNotNull(GlobalAccess.instance)
                if (access.waitTimerStopped) cancel()
                if (access.waitCounter > 0) {
                    access.waitCounter--
                } else {
                    cancel()
                    access.waitTimerStopped = true
                    // The true flag separates this timeout from the false passed by the chat exit
                    // listener.
                    access.showSessionTimeout(activity, true)
                }
            }
        }
    }
}
