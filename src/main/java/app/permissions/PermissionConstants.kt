package app.permissions

import android.Manifest

/** The runtime permissions the map screens ask for before they show the user's location. */
object PermissionConstants {
    @JvmField
    val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
}
