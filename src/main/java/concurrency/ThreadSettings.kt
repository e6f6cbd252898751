package concurrency

import android.os.StrictMode

/** The priority and StrictMode policy that a worker thread runs its task under (SwitchRunnable kind 18). */
class ThreadSettings(
    @JvmField val priority: Int,
    @JvmField val threadPolicy: StrictMode.ThreadPolicy?,
)
