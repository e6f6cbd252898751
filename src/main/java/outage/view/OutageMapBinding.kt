package outage.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.lannebex.valrira.maps.ValriraMapContainerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMCheckBox

/**
 * The views of the outage map (fragment_outage_map, OutageFragment3): the map with its weather
 * layer, the search row and its icons, the counts and inside-outage texts, the report and
 * notification buttons, the territory and weather switches, and the weather panel (panelBinding:
 * the loop check box in its options list).
 */
class OutageMapBinding(val root: View) {
    val mapContainer: ValriraMapContainerView = root.findViewById<ValriraMapContainerView>(R.id.outage_map_container)!!
    val searchField: AutoCompleteTextView = root.findViewById<AutoCompleteTextView>(R.id.outage_map_search)!!
    val searchIcon: View = root.findViewById<View>(R.id.outage_map_search_icon)!!
    val searchOptionsIcon: View = root.findViewById<View>(R.id.outage_map_search_options)!!
    val listViewIcon: View = root.findViewById<View>(R.id.outage_map_list_view)!!
    val locationIcon: View = root.findViewById<View>(R.id.outage_map_location)!!
    val refreshIcon: View = root.findViewById<View>(R.id.outage_map_refresh)!!
    val countsText: TextView = root.findViewById<TextView>(R.id.outage_map_counts)!!
    val insideText: TextView = root.findViewById<TextView>(R.id.outage_map_inside)!!
    val reportButton: View = root.findViewById<View>(R.id.outage_map_report)!!
    val notificationsButton: View = root.findViewById<View>(R.id.outage_map_notifications)!!
    val territorySwitch: CompoundButton = root.findViewById<CompoundButton>(R.id.outage_map_territory)!!
    val weatherSwitch: CompoundButton = root.findViewById<CompoundButton>(R.id.outage_map_weather)!!
    val panelBinding: WeatherPanel = WeatherPanel(root)

    /** The weather options: the loop check box (primaryControl) in its list (secondList). */
    class WeatherPanel(root: View) {
        val secondList: LinearLayout = root.findViewById<LinearLayout>(R.id.outage_map_weather_options)!!
        val primaryControl: SCMCheckBox = root.findViewById<SCMCheckBox>(R.id.outage_map_loop)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): OutageMapBinding =
            OutageMapBinding(inflater.inflate(R.layout.fragment_outage_map, parent, attach))
    }
}
