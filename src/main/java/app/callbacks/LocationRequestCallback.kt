package app.callbacks

import android.location.Location
import app.base.BaseMapFragment

/**
 * A map screen's request for the device's location (BaseMapFragment.requestLocationUpdates, kind 1):
 * the screen's LocationResultListener joins its tracker's listeners (it leaves them after the first
 * fix), and the fix, or null when there is none, is handed to it.
 */
class LocationRequestCallback(private val fragment: BaseMapFragment<*>, private val kind: Int) : (Location?) -> Unit {

    init {
        fragment.locationManager?.listeners?.let { listeners ->
            if (fragment.locationResultListener !in listeners) listeners.add(fragment.locationResultListener)
        }
    }

    override fun invoke(location: Location?) {
        if (fragment.isAdded) fragment.locationResultListener(location)
    }
}
