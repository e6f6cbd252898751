package app.map

import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import app.base.MapType
import app.listeners.MapTypeChangeListener
import com.pelnelio.scm.R

/**
 * The map type menu of a map screen (PaymentLocationsFragment.pendingRequest): a popup under the
 * map type button listing map, satellite and hybrid, the current one checked; a pick is kept and
 * handed to the screen.
 */
class MapTypeMenu(private val listener: MapTypeChangeListener) {
    var mapType: MapType = MapType.MAP

    /** Shows the menu under [anchor] (PaymentLocationClickListener kind 0). */
    fun onPaymentOptionClick(fragment: Fragment, anchor: View?) {
        val view = anchor ?: return
        val popup = PopupMenu(fragment.requireContext(), view)
        MapType.values().forEachIndexed { index, type ->
            popup.menu.add(0, index, index, fragment.getString(labelOf(type))).apply {
                isCheckable = true
                isChecked = type == mapType
            }
        }
        popup.setOnMenuItemClickListener { item ->
            val type = MapType.values()[item.itemId]
            mapType = type
            listener.onMapTypeChanged(type)
            true
        }
        popup.show()
    }

    /** Hands [type] to the screen, which shows it on its map (MapTypeClickListener). */
    fun updateMapType(type: MapType) = listener.onMapTypeChanged(type)

    /** Redraws the screen's map in the type kept here (MapTypeClickListener selector 3). */
    fun reloadMap() = listener.onMapTypeChanged(mapType)

    private fun labelOf(type: MapType): Int = when (type) {
        MapType.MAP -> R.string.map_type_map
        MapType.SATELLITE -> R.string.map_type_satellite
        MapType.HYBRID -> R.string.map_type_hybrid
    }
}
