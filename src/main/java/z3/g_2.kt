package z3

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/** The Maps SDK's marker-click callback: B(marker) is onMarkerClick(marker), true when it was handled. */
interface g_2 : GoogleMap.OnMarkerClickListener {
    fun B(marker: Marker): Boolean

    override fun onMarkerClick(marker: Marker): Boolean = B(marker)
}
