package E3

import java.util.concurrent.Executors

/**
 * The measurement's client side: [C] the measurement (null until it is set up) and its worker
 * ([zzl]), which runs queued tasks one after another off the main thread.
 */
class F1_2(@JvmField val C: o0_2?) {
    /** The measurement's worker: [B] queues a task. */
    class Worker {
        private val executor = Executors.newSingleThreadExecutor()

        fun B(task: Runnable) {
            executor.execute(task)
        }
    }

    private val worker = Worker()

    fun zzl(): Worker = worker
}
