/*
 * Turns a menu tap into a map change. Selectors 0, 1 and 2 store MAP, SATELLITE or TERRAIN on the
 * MapTypeMenu and apply it, 3 reloads the map, and any other value reapplies the stored type.
 */
package accountselector

import android.view.View
import app.base.MapType
import app.map.MapTypeMenu

class MapTypeClickListener(
    val owner: MapTypeMenu,
    val selector: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (selector) {
            0 -> {
                val type = MapType.MAP
                owner.mapType = type
                owner.updateMapType(type)
            }
            1 -> {
                val type = MapType.SATELLITE
                owner.mapType = type
                owner.updateMapType(type)
            }
            2 -> {
                val type = MapType.TERRAIN
                owner.mapType = type
                owner.updateMapType(type)
            }
            3 -> owner.reloadMap()
            else -> {
                val type = owner.mapType as MapType
                owner.updateMapType(type)
            }
        }
    }
}
