package B5

import android.util.Log
import com.google.android.datatransport.TransportScheduleCallback

/** Logs whether a session event (kind 1) was stored for upload. */
class g_2(private val kind: Int) : TransportScheduleCallback {
    override fun onSchedule(error: Exception?) {
        if (error != null) Log.e("FirebaseSessions", "Error logging Session Event (kind $kind)", error)
        else Log.d("FirebaseSessions", "Successfully logged Session Event (kind $kind)")
    }
}
