package availability

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailabilityLight

/** Whether Google Play services can serve the maps (KmlStyleParser.getRenderer / getMapsModuleContext). */
object AvailabilityHelper {
    /** Play services' availability checker. */
    @JvmStatic
    val checked: GoogleApiAvailabilityLight get() = GoogleApiAvailabilityLight.getInstance()

    /** 0 when Play services of at least [minVersion] is there, else its status code. */
    @JvmStatic
    fun checkAvailability(context: Context, minVersion: Int): Int = checked.isGooglePlayServicesAvailable(context, minVersion)
}
