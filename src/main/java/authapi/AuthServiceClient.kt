package authapi

import android.os.IBinder
import binder.ParcelClient
import binder.ServiceClient
import binder.TaskBinder
import com.google.android.gms.tasks.TaskCompletionSource

/** A client of the sign-in service: [getService] is its [ClientConnection]. */
abstract class RequestHolder : ServiceClient()

/** The sign-in service's binder proxy. */
class ClientConnection(remote: IBinder) :
    ParcelClient(remote, "com.google.android.gms.auth.api.identity.internal.ISignInService")

/** The callback binder of a sign-in request; completes [task]. */
class TaskCallback(task: TaskCompletionSource<*>, kind: Int) : TaskBinder(task, kind)

/** Parcel writer of the sign-in requests; [version] is the interface version they follow. */
object ResponseHolder {
    @JvmField
    val version: Int = 1

    @JvmStatic
    fun writeTypedObject(parcel: android.os.Parcel, value: android.os.Parcelable?) =
        binder.ParcelCodec.writeTypedObject(parcel, value)
}
