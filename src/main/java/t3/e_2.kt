package t3

import android.location.Location
import com.google.android.gms.tasks.TaskCompletionSource
import location.LocationClient

/** A one-off location request: the task the fix completes ([a]) and the client it was registered with ([b]). */
class e_2(@JvmField val a: TaskCompletionSource<Location?>, @JvmField val b: LocationClient)
