package listeners

import app.views.ViewFinder
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Kind 19: stores the device's push token (FirebaseMessaging) under KEY_PUSH_TOKEN, where the push
 * registration reads it; a failed request stores nothing.
 */
class TokenCompleteListener(private val kind: Int) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            ViewFinder.put(task.result.orEmpty(), "KEY_PUSH_TOKEN")
        }
    }
}
