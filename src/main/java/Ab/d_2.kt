package Ab

import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.TaskUtil
import com.google.android.gms.tasks.TaskCompletionSource

/** Task helpers of the Play services calls: [F] completes [source] with [result] on success, else with the status's error. */
object d_2 {
    @JvmStatic
    fun <T> F(status: Status, result: T?, source: TaskCompletionSource<T>) =
        TaskUtil.setResultOrApiException(status, result, source)
}
