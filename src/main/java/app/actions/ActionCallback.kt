package app.actions

import android.view.View
import app.callbacks.MultiTextWatcher
import app.callbacks.PaymentLocationClickListener
import app.callbacks.PaymentLocationsFragment
import app.common.FormResultListener
import app.map.MapTypeMenu

/**
 * Sets up the payment locations screen once its labels have loaded (AuditLogger.fetchModules in
 * PaymentLocationsFragment.onViewCreated): the buttons (map type menu, search here, the list
 * sheet, clearing the search), the search watcher, the map (its ready callback is the screen's
 * mapCallback), and the first load of the locations.
 */
class ActionCallback(private val fragment: PaymentLocationsFragment, val view: View) : FormResultListener {

    override fun onResult(result: List<*>) {
        val binding = fragment.binding ?: return
        fragment.pendingRequest = MapTypeMenu(fragment)
        binding.btnMapType.setOnClickListener(PaymentLocationClickListener(fragment, 0))
        binding.btnReload.setOnClickListener(PaymentLocationClickListener(fragment, 1))
        binding.btnList.setOnClickListener(PaymentLocationClickListener(fragment, 2))
        binding.searchLayout.txtSearchDone.setOnClickListener(PaymentLocationClickListener(fragment, 3))
        binding.searchLayout.etSearch.addTextChangedListener(MultiTextWatcher(fragment, 0))
        fragment.updateCountText()

        val mapView = binding.mapContainer.valriraMapView
        fragment.valriraMapView = mapView
        mapView.getMapAsync(fragment.mapCallback)
        fragment.loadLocations()
    }
}
