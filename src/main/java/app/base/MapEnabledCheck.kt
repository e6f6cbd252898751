package app.base

import app.util.AppContextHolder
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Whether the map screens can show their map: the maps need Google Play services on the device.
 * BaseMapFragment reads it once (lazily) as isMapEnabled, and forwards the lifecycle to its map
 * view only when it holds.
 */
class MapEnabledCheck private constructor() : () -> Boolean {

    override fun invoke(): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppContextHolder.getAppContext()) ==
            ConnectionResult.SUCCESS

    companion object {
        @JvmField
        val INSTANCE = MapEnabledCheck()
    }
}
