package app.cluster

import com.google.android.gms.maps.model.Marker

/** Told which clustered item's marker was tapped; true when the tap was handled. */
fun interface ItemClickListener {
    fun onItemClick(item: Any?): Boolean
}

/** A cluster layer's drawn markers ([markerCache]: each marker's item) and the listener of item taps. */
class MapState {
    @JvmField
    var itemClickListener: ItemClickListener? = null

    @JvmField
    val markerCache = HashMap<Marker, Any?>()
}
