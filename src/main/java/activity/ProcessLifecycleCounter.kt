package activity

import androidx.lifecycle.LifecycleRegistry

/**
 * The app process's lifecycle as its activities move it (TaskRunnable kind 14 sends the delayed
 * pause and stop): [a] started activities, [b] resumed activities, [c] pause sent, [d] stop sent,
 * [f] the process lifecycle.
 */
class ProcessLifecycleCounter(@JvmField val f: LifecycleRegistry) {
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = true
    @JvmField var d = true
}
