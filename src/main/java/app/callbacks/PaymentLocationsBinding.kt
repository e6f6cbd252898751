package app.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lannebex.valrira.maps.ValriraMapContainerView
import com.pelnelio.scm.R

/**
 * The views of the payment locations map (fragment_payment_locations, PaymentLocationsFragment):
 * the map with its weather layer, the search row (cvSearchFavParent, also named searchLayout:
 * the query and its clear action), and the details panel with the count title, the info text and
 * the list, map type and search-here buttons.
 */
class PaymentLocationsBinding(val root: View) {
    val mapContainer: ValriraMapContainerView = root.findViewById<ValriraMapContainerView>(R.id.payment_locations_map_container)!!
    val cvSearchFavParent: SearchRow = SearchRow(root)
    val searchLayout: SearchRow get() = cvSearchFavParent
    val viewPaymentLocationsDetails: View = root.findViewById<View>(R.id.view_payment_locations_details)!!
    val txtPaymentLocationsTitle: TextView = root.findViewById<TextView>(R.id.txt_payment_locations_title)!!
    val txtPaymentLocationsInfo: TextView = root.findViewById<TextView>(R.id.txt_payment_locations_info)!!
    val btnList: View = root.findViewById<View>(R.id.btn_payment_locations_list)!!
    val btnMapType: View = root.findViewById<View>(R.id.btn_payment_locations_map_type)!!
    val btnReload: View = root.findViewById<View>(R.id.btn_payment_locations_reload)!!

    /** The search row: the query field and the action that clears it. */
    class SearchRow(root: View) {
        val etSearch: EditText = root.findViewById<EditText>(R.id.et_search)!!
        val txtSearchDone: TextView = root.findViewById<TextView>(R.id.txt_search_done)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): PaymentLocationsBinding =
            PaymentLocationsBinding(inflater.inflate(R.layout.fragment_payment_locations, parent, attach))
    }
}
