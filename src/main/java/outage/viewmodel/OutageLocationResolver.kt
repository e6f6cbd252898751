/*
 * Works out where a map should focus for the requested outages: on one point, on bounds around
 * several, or on nothing.
 */
package outage.viewmodel

import app.outage2.OutageExist
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.LatLng
import com.pelnelio.scm.module.outage.model.OutageData

class OutageLocationResolver(
    private val outages: ArrayList<OutageData>,
    private val request: OutageExist
) {
    fun resolve(): Triple<Boolean, LatLng?, LatLngBounds.Builder?> {
        // When incident ids repeat, the last outage in the list wins.
        val outageMap = outages.associateBy { it.incidentId }

        val filtered = outageMap.filterKeys { id -> id in request.outageIds }

        // One match gives (true, its position, null), two or more give (false, null, bounds
        // including every match), and none gives (false, null, null).
        return if (filtered.keys.isNotEmpty() && filtered.keys.size == 1) {
            val only = filtered[filtered.keys.first()]
            if (only != null) {
                Triple(true, LatLng(only.lat, only.long), null)
            } else {
                Triple(false, null, null)
            }
        } else if (filtered.keys.size > 1) {
            val boundsBuilder = LatLngBounds.Builder()
            filtered.values.forEach { outage ->
                boundsBuilder.include(LatLng(outage.lat, outage.long))
            }
            Triple(false, null, boundsBuilder)
        } else {
            Triple(false, null, null)
        }
    }
}
