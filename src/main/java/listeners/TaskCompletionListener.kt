package listeners

import app.binding.onReadyResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import payment.method.ui.GooglePayCallbacks

/** Kind 25: hands the Google Pay readiness answer (or its failure) to the wallet screen's callbacks. */
class TaskCompletionListener(private val callbacks: GooglePayCallbacks, private val kind: Int) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            callbacks.onReadyResult(task.result == true, null)
        } else {
            callbacks.onReadyResult(false, task.exception)
        }
    }
}
