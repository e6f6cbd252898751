package app.maps

import app.keys.ItemKey

/** Told when a map marker's state changes. */
interface MapDelegate {
    fun onStateChanged(state: ItemKey)
}
