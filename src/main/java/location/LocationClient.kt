package location

import android.os.IBinder
import binder.ParcelClient
import binder.ServiceClient
import binder.TaskBinder
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * A client of the location service: [getService] is its binder proxy; [removeListener] (also [B])
 * unregisters a location listener by its key, completing [task] when done.
 */
abstract class LocationClient : ServiceClient() {
    abstract fun removeListener(key: com.google.android.gms.common.api.internal.j, removeAll: Boolean, task: TaskCompletionSource<Any?>)

    fun B(key: com.google.android.gms.common.api.internal.j, removeAll: Boolean, task: TaskCompletionSource<Any?>) =
        removeListener(key, removeAll, task)
}

private const val LOCATION_SERVICE = "com.google.android.gms.location.internal.IGoogleLocationManagerService"

/** The location service's binder proxy (location settings and location requests). */
class LocationService(remote: IBinder) : ParcelClient(remote, LOCATION_SERVICE)

/** The same proxy as the settings check sees it. */
typealias UsernameUpdateCallback = LocationService

/** The callback binder of a location settings check; completes [task]. */
class TaskCompletionCallback(task: TaskCompletionSource<*>, kind: Int) : TaskBinder(task, kind)

/** The callback binder of a location request; completes [task]. */
class StatusCallback(task: TaskCompletionSource<*>, kind: Int) : TaskBinder(task, kind)

/** Parcel writers of the location requests. */
typealias LocationRequestCodec = binder.ParcelCodec
typealias ParcelCodec = binder.ParcelCodec
