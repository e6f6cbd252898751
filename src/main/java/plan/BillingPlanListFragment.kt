package plan

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Holder of [TabPopup], the owner of a background worker that runs submitted work one at a time. */
object BillingPlanListFragment {
    class TabPopup(@JvmField val worker: BackgroundWorker)

    /** Runs each submitted [Callable] on one background thread; the Task completes with its result. */
    class BackgroundWorker(private val executor: ExecutorService = Executors.newSingleThreadExecutor()) {
        fun <T> submit(work: Callable<T>): Task<T> = Tasks.call(executor, work)
    }
}
