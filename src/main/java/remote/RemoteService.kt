package remote

import android.os.Binder
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.tasks.TaskCompletionSource

/*
 * A bound service's call path: the client hands out the service proxy, the proxy builds request
 * parcels and sends them by call code, and the binder written ahead of the request completes the task.
 */

/** A client bound to a remote service. */
fun interface ServiceClient {
    fun fetchService(): Any
}

/** A remote service: a new request parcel, and the call that sends it under a code. */
interface ServiceProxy {
    fun newRequest(): Parcel
    fun transact(parcel: Parcel, code: Int)
}

/** The callback binder of a remote call: the answer completes [source]. */
class TaskResultBinder(val source: TaskCompletionSource<*>, val kind: Int) : Binder()

/** Writes a request object into a parcel. */
object ParcelWriter {
    @JvmStatic
    fun writeObject(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
