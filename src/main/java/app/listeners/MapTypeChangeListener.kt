package app.listeners

import app.base.MapType

/** A map screen told that the user picked another map type (app.map.MapTypeMenu). */
interface MapTypeChangeListener {
    fun onMapTypeChanged(mapType: MapType)
}
