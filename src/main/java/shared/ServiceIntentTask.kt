package shared

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * An intent handed to the messaging service and the task that ends when it is processed
 * (TaskRunnable kind 3 ends it when processing takes too long).
 */
class ServiceIntentTask(@JvmField val intent: Intent) {
    @JvmField
    val taskCompletionSource = TaskCompletionSource<Void?>()
}
