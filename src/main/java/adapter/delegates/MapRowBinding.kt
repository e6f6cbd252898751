package adapter.delegates

import android.view.View
import com.google.android.gms.maps.MapView
import com.pelnelio.scm.R

/** View binding of the map rows of the dynamic form (layout item_form_map). */
class MapRowBinding(val root: View) {
    val mapView: MapView = root.findViewById<MapView>(R.id.mvFormMap)!!

    companion object {
        @JvmStatic
        fun bind(view: View) = MapRowBinding(view)
    }
}
