package player

import android.os.Handler

/** The video player whose controls hide after a while (TaskRunnable kind 18). */
class PlayerHolder(@JvmField val player: Controls) {

    /**
     * The player's controls: [l0] while dragging (nothing hides), [d] whether they are shown,
     * [c] hides them, [g] shows them, [T] / [n0] the handler and task of the delayed hide.
     */
    abstract class Controls(@JvmField val T: Handler?) {
        @JvmField var l0 = false
        @JvmField var n0: Runnable? = Runnable { c() }
        abstract fun getHideControlsDuration(): Int
        abstract fun d(): Boolean
        abstract fun c()
        abstract fun g()
    }
}
