package binder

import android.os.Binder
import android.os.Parcel
import android.os.RemoteException
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * The callback binder handed to a remote service with a request: the service calls it back with a
 * status code (0 = success), which completes [task]. [kind] tells which request it answers.
 */
open class TaskBinder(val task: TaskCompletionSource<*>, val kind: Int) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        val status = data.readInt()
        @Suppress("UNCHECKED_CAST")
        val source = task as TaskCompletionSource<Any?>
        if (status == 0) source.trySetResult(null) else source.trySetException(RemoteException("status $status"))
        return true
    }
}
