package playservices

import android.os.Binder
import android.os.Parcel
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * The callback binder of a Play services call: the service's answer (transaction 1, a status
 * code, 0 for success) completes [source] (with null, or with the failure).
 */
class ResultCallback(private val source: TaskCompletionSource<*>) : Binder() {
    @Suppress("UNCHECKED_CAST")
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 1) return super.onTransact(code, data, reply, flags)
        val status = data.readInt()
        val result = source as TaskCompletionSource<Any?>
        if (status == 0) result.trySetResult(null) else result.trySetException(IllegalStateException("Play services call failed ($status)"))
        return true
    }
}
