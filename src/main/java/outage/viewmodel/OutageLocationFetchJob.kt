/*
 * Runs the outage location lookup off the calling thread and hands the result to a callback.
 */
package outage.viewmodel

import app.outage2.OutageExist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.pelnelio.scm.module.outage.model.OutageData
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.LatLng

class OutageLocationFetchJob(
    private val callback: (Triple<Boolean, LatLng?, LatLngBounds.Builder?>) -> Unit,
    private val outages: ArrayList<OutageData>,
    private val request: OutageExist
) {
    suspend fun fetch() {
        // Resolution runs on the Default dispatcher, and the callback then runs back in the
        // caller's coroutine context.
        val resolved = withContext(Dispatchers.Default) {
            OutageLocationResolver(outages, request).resolve()
        }
        callback(resolved)
    }
}
