/*
 * Writes into each given Store, on the IO dispatcher, its distance from origin in the user's
 * chosen unit, then calls the callback with Unit. The callback carries no data, so the caller
 * reads the new distances from the same Store instances it passed in.
 */
package app.payment.viewmodel

import app.payment.model.Store
import com.google.android.gms.maps.model.LatLng
import com.pelnelio.scm.application.GlobalAccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import text.StringUtils
import app.util.AppUtils
import app.util.DistanceUnit
import app.util.FormDataUtils
import app.util.SupportLinks

class NearbyLocationsCollector (
    private val callback: (Unit) -> Unit,
    private val locations: ArrayList<Store>?,
    private val origin: LatLng) {
    /**
     * As a member extension, it needs both a collector and a CoroutineScope receiver. withContext
     * returns to the caller's dispatcher before the callback runs.
     */
    suspend fun CoroutineScope.collect() {
        val nearByStores = withContext(Dispatchers.IO) {
            // A null list yields a new empty list, and no store is touched.
            locations?.apply {
                this.forEach {
                    // The unit is DistanceUnit.K when the distance unit setting matches "km",
                    // otherwise DistanceUnit.M.
                    it.distance = AppUtils.formatDecimal(
                        SupportLinks.helper.distance(
                            origin,
                            LatLng(it.latitude, it.longitude),
                            if (StringUtils.equals(
                                    FormDataUtils.getDistanceUnit(),
                                    "km",
                                    true
                                )
                            ) DistanceUnit.K else DistanceUnit.M
                        ),
                        2,
                        2
                    )
                }
            } ?: ArrayList()
        }
        // The application instance must be set.
        GlobalAccess.instance!!
        // If GlobalAccess.instance is null, the !! above throws and the callback is never called.
        callback(Unit)
    }
}
