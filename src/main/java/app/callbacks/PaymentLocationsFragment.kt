/*
 * Shows payment locations as clustered map markers, loading them through PaymentLocationViewModel
 * and keeping them in two lists. Fetched stores sit in nearbyLocations; showResults,
 * showEmptyState and loadNearbyLocations copy them into filteredLocations, which updateMarkers
 * draws and updateCountText counts. A marker tap swaps the icons of the old and new marker,
 * centres the camera and opens a single details sheet. selectedLatLng is shared state: it is the
 * device fix, the camera target and the point a retried nearby request reuses. The binding exists
 * only between onCreateView and onDestroyView, so methods that dereference it with !! must run
 * inside that window.
 */
package app.callbacks

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import app.actions.ActionCallback
import payments.FragmentHolder
import app.base.BaseFragment
import app.base.BaseMapFragment
import app.base.FunctionObserver
import app.base.MapType
import app.base.ToolbarConfig
import app.error2.ApiErrorDetails
import app.common.ChannelRole
import app.common.ChannelType
import app.binding.BitmapDescriptorHelper
import app.listeners.MapTypeChangeListener
import app.map.cluster.MapRendererProvider
import app.map.cluster.ClusterRenderer as SCMClusterRenderer
import app.map.MapTypeMenu
import app.account.ResultObserver
import app.payment.model.Store
import app.payment.viewmodel.PaymentLocationViewModel
import app.permissions.PermissionConstants
import app.util.helpers.ListUtils as RendererProviders
import app.util.AppUtils
import app.util.SessionManager
import audit.AuditLogger
import java.util.ArrayList

class PaymentLocationsFragment : BaseMapFragment<Store>(), ClusterManager.OnClusterClickListener<Store>,
    ClusterManager.OnClusterItemInfoWindowClickListener<Store>, MapTypeChangeListener, GoogleMap.OnMarkerClickListener {

    var selectedPaymentLocation: Store? = null
    var binding: PaymentLocationsBinding? = null
    /**
     * This is the renderer provider that getRenderer hands to BaseMapFragment.
     */
    private val markerCache = RendererProviders(8)
    val viewModel: PaymentLocationViewModel by viewModels()
    /**
     * The login state is read once, on the first isFilterEnabled call, and then kept for the
     * fragment's life. The titles chosen from it do not follow a later sign-in or sign-out, while
     * the info line in updateCountText reads SessionManager live.
     */
    private val filterEnabledLazy = lazy { SessionManager.isLoggedIn() }
    /**
     * This picks the loadLocations branch: false fetches every location, true asks for the
     * location permissions.
     */
    var hasLoaded = false
    var pendingRequest: MapTypeMenu? = null
    private var selectedMarker: Marker? = null
    private var selectedLatLng: LatLng? = null
    /**
     * This holds every location fetched; the distance sort in getNearbyLocations reorders this
     * list in place.
     */
    private val nearbyLocations = ArrayList<Store>()
    /**
     * This is the subset that is drawn as markers and counted in the title. It is refilled from
     * nearbyLocations before each redraw.
     */
    val filteredLocations = ArrayList<Store>()

    override fun onViewCreated(view: View, bundle: Bundle?) {
        showLoader()
        SessionManager.generateSessionId()
        trackEvent(this, "", "Navigating to Payment Locations")
        // The modules of the billing payment-location channel and the common channel are
        // requested, and ActionCallback receives this fragment and its view.
        AuditLogger.fetchModules(
            this.mainViewModel,
            listOf(
                Pair(ChannelType.Billing, ChannelRole.PaymentLocation),
                Pair(ChannelType.Common, ChannelRole.None)
            ),
            ActionCallback(this, view)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        this.binding = null
    }

    override fun getRenderer(): MapRendererProvider {
        return this.markerCache
    }

    /**
     * A null store is ignored. Otherwise the store's title is put in place of the placeholder, so
     * a title "Main St" logs "Payment location selected : Main St", and the details sheet opens.
     */
    override fun onClusterItemInfoWindowClick(store: Store?) {
        if (store != null) {
            trackEvent(
                this,
                "",
                "Payment location selected : {detailsPlaceHolder}".replace(
                    "{detailsPlaceHolder}",
                    AppUtils.orEmpty(store.title),
                    false
                )
            )
            showDetailsSheet(store)
        }
    }

    /**
     * A marker counts as a location only when its tag, or resolveTag's result when the tag is
     * null, is a Store. For any other marker false is returned, so the map's default click
     * handling runs instead.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        var tag: Any? = marker.tag
        if (tag == null) {
            tag = resolveTag(marker)
        }
        if (tag !is Store) {
            return false
        }
        getActivity()?.let {
            AppUtils.hideKeyboard(it)
        }
        // The previously selected marker is redrawn with the first snippet drawable and its index
        // label. If the same marker is tapped again, it is reset here and then selected again
        // below.
        val marker2 = this.selectedMarker
        if (marker2 != null) {
            val marker3 = marker2.tag ?: resolveTag(marker2)
            if (marker3 is Store) {
                val mapRenderer = this.clusterRenderer
                if (mapRenderer != null) {
                    val bitmap = mapRenderer.makeSnippetBitmap(2131231087, marker3.getIndexLabel())
                    if (bitmap != null) {
                        marker2.setIcon(BitmapDescriptorHelper.fromBitmap(bitmap))
                    }
                }
            }
        }
        var tag2 = marker.tag
        if (tag2 == null) {
            tag2 = resolveTag(marker)
        }
        // The tapped marker gets the second snippet drawable. The icon swap is skipped while
        // clusterRenderer is null, but the selection is still recorded.
        if (tag2 is Store) {
            val mapRenderer2 = this.clusterRenderer
            if (mapRenderer2 != null) {
                val bitmap2 = mapRenderer2.makeSnippetBitmap(2131231088, tag2.getIndexLabel())
                if (bitmap2 != null) {
                    marker.setIcon(BitmapDescriptorHelper.fromBitmap(bitmap2))
                }
            }
            this.selectedPaymentLocation = tag2
        }
        // This is stored even without a renderer, so the next tap knows which marker to reset.
        this.selectedMarker = marker
        moveCamera(this.googleMapHolder, marker.getPosition(), 15.0f)
        showDetailsSheet(tag)
        // Returning true consumes the tap, so the map does not add its own camera move or info
        // window.
        return true
    }

    /**
     * Cluster taps are not handled here; returning false leaves them to the default handling.
     */
    override fun onClusterClick(cluster: Cluster<Store>?): Boolean {
        return false
    }

    override fun onMapTypeChanged(mapType: MapType) {
        applyMapType(mapType)
    }

    override fun createInfoWindowAdapter(): FragmentHolder {
        return FragmentHolder(this, 18)
    }

    /**
     * The markers are redrawn around selectedLatLng with a camera move. This fragment then becomes
     * the map's marker click listener; GoogleMap keeps one listener, so any earlier one is
     * replaced. Finally cluster() renders the items that were just added.
     */
    override fun onMapUnloaded() {
        updateMarkers(this.selectedLatLng, true)
        googleMapHolder?.setOnMarkerClickListener(this)
        val mapRenderer = this.clusterRenderer
        if (mapRenderer != null) {
            mapRenderer.showSnippet = true
        }
        mapFragmentManager?.cluster()
    }

    /**
     * The point is saved and the map is cleared even when the map is not ready; in that case
     * nothing is added until a later call.
     */
    fun updateMarkers(latLng: LatLng?, adjustCamera: Boolean) {
        this.selectedLatLng = latLng
        clearMap()
        val clusterManager = mapFragmentManager
        if (clusterManager?.renderer is SCMClusterRenderer<*>) {
            @Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE")
            val mapRenderer = clusterManager?.renderer as SCMClusterRenderer<Store>
        }
        if (mapReady) {
            val arrayList = this.filteredLocations
            if (arrayList.size > 0) {
                val latLngBoundsBuilder = LatLngBounds.Builder()
                val size = arrayList.size
                for (i in 0 until size) {
                    // Only the first 50 locations are used for the camera bounds
                    if (i < 50) {
                        latLngBoundsBuilder.include(arrayList[i].getLatLng())
                    }
                    addItem(arrayList[i])
                }
                // A given point gets zoom 15 on that point. With no point, two or more locations
                // are fitted to the bounds of the first 50, and a single location gets zoom 15 on
                // itself. For example, 120 locations and a null point add all 120 markers but fit
                // the camera to the first 50. An empty list leaves the camera where it was.
                if (adjustCamera) {
                    if (latLng != null) {
                        moveCamera(googleMapHolder, latLng, 15.0f)
                    } else if (arrayList.size > 1) {
                        zoomToBounds(latLngBoundsBuilder, false)
                    } else {
                        moveCamera(googleMapHolder, arrayList.first().getLatLng(), 15.0f)
                    }
                }
            }
        }
    }

    fun updateCountText() {
        // This throws if it runs after onDestroyView has cleared the binding.
        val binding = this.binding!!
        // The title is the filter label followed by the count, so seven filtered locations give
        // the label plus " (7)".
        val resourceStrings = (if (isFilterEnabled()) formatResourceStrings(2131953056, 2131953057) else formatResourceStrings(2131954958, 2131954959)) + " (" + this.filteredLocations.size + ")"
        binding.txtPaymentLocationsTitle.setText(resourceStrings)
        val resourceStrings2 = if (SessionManager.isLoggedIn()) formatResourceStrings(2131953058, 2131953061) else formatResourceStrings(2131954960, 2131954963)
        binding.txtPaymentLocationsInfo.setText(resourceStrings2)
        AppUtils.show(binding.viewPaymentLocationsDetails)
    }

    /**
     * A new dialog is built on every call but shown only when no sheet with this tag is already
     * added. A tap while a sheet is open therefore keeps the sheet of the earlier store.
     */
    fun showDetailsSheet(paymentLocation: Store) {
        val childFragmentManager = getChildFragmentManager()
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_PAYMENT_LOCATION", paymentLocation)
        val paymentLocationDialog = PaymentLocationDialog()
        paymentLocationDialog.setArguments(bundle)
        if (!(childFragmentManager.findFragmentByTag("PaymentLocationDetailBottomSheet")?.isAdded == true)) {
            paymentLocationDialog.show(childFragmentManager, "PaymentLocationDetailBottomSheet")
        }
    }

    override fun observeLiveData() {
        // Nearby results go to SearchResultCallback kind 1, all-location results go to kind 2, and
        // errors go to ResultObserver kind 10.
        this.viewModel.nearbyPaymentLocations.observe(this, FunctionObserver(18, SearchResultCallback(this, 1)))
        this.viewModel.paymentLocations.observe(this, FunctionObserver(18, SearchResultCallback(this, 2)))
        this.viewModel.loadState.observe(this, ResultObserver(this, 10))
    }

    override fun getToolbarConfig(): ToolbarConfig {
        return BaseFragment.setupScreen(this, if (isFilterEnabled()) formatResourceStrings(2131953052, 2131953053) else formatResourceStrings(2131954956, 2131954957))
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // The view is inflated without attaching it to the parent; the fragment manager attaches
        // the returned root.
        val binding = PaymentLocationsBinding.inflate(inflater, group, false)
        this.binding = binding
        return binding.root
    }

    fun hideDetails() {
        showLoader()
        // A fetch of every location is started first, and then the details panel is hidden.
        this.viewModel.apiLazy.value.fetchPaymentLocations("GET_PAYMENT_LOCATION", true, null, null)
        val binding = this.binding!!
        AppUtils.hide(binding.viewPaymentLocationsDetails)
    }

    fun isFilterEnabled(): Boolean {
        return this.filterEnabledLazy.value
    }

    // The list and the map as the location results (SearchResultCallback) name them: every
    // location fetched, the point they are shown around, and what to show for a result.
    val locations: ArrayList<Store> get() = nearbyLocations
    val selectedLocation: LatLng? get() = selectedLatLng

    fun showLocations(latLng: LatLng?, adjustCamera: Boolean) = updateMarkers(latLng, adjustCamera)

    fun updateListVisibility() = updateCountText()

    /** The list is the locations near the user (a signed-in user's filter). */
    fun isNearbySearch(): Boolean = isFilterEnabled()

    /** Shows every location fetched on the map and in the count. */
    fun showResults() {
        // filteredLocations is filled before updateMarkers and updateCountText run, because both
        // of them read it.
        filteredLocations.clear()
        filteredLocations.addAll(nearbyLocations)
        // The camera is fitted to the new results.
        updateMarkers(selectedLatLng, true)
        updateCountText()
    }

    /** Set to skip the next failed location fix once (the map's location updates read it). */
    var skipNextLocation = false

    /** The device's location could not be had: the locations are shown as loaded, without a nearby search. */
    fun onLocationNotFound() = showResults()

    /** The map type button, under which the map type menu (pendingRequest) opens. */
    val paymentOption: View? get() = binding?.btnMapType

    /**
     * Loads the locations: every location at first; once the user asked to search here (hasLoaded),
     * the device's location is asked for (with the location permission) and the locations near it
     * are fetched (LocationResultListener), or every location when there is no fix.
     */
    fun loadLocations() {
        showLoader()
        if (hasLoaded) {
            activityResultLauncher.launch(PermissionConstants.LOCATION_PERMISSIONS)
        } else {
            viewModel.apiLazy.value.fetchPaymentLocations("GET_PAYMENT_LOCATION", true, null, null)
        }
    }

    /** The device's last fix (LocationResultListener), the point the nearby locations are around. */
    var currentLatLng: LatLng?
        get() = selectedLatLng
        set(value) { selectedLatLng = value }

    /** The holder the map's location callbacks reach this screen's view model through. */
    fun getViewModelProvider(): PaymentLocationsFragment = this

    /**
     * Each read wraps the viewModels() value in an already-initialised Lazy, so reading it creates
     * the view model if it does not exist yet.
     */
    val paymentLocationViewModel: Lazy<PaymentLocationViewModel> get() = lazyOf(viewModel)

    /** The nearby search is the one a signed-in user gets (its labels name the office locations). */
    fun isOfficeLocation(): Boolean = isFilterEnabled()

    /** Runs a failed request again (ResultObserver kind 10): the nearby search or every location. */
    fun retry(error: ApiErrorDetails) {
        showLoader()
        val point = selectedLatLng
        // A failed nearby request is repeated with the saved coordinates only while a point is
        // known. Any other failure, including a nearby failure without a point, falls back to
        // fetching every location; for example, tag "GET_NEARBY_PAYMENT_LOCATION" with a null
        // point fetches all.
        if (error.tag == "GET_NEARBY_PAYMENT_LOCATION" && point != null) {
            viewModel.apiLazy.value.fetchPaymentLocations(error.tag, false, point.latitude, point.longitude)
        } else {
            viewModel.apiLazy.value.fetchPaymentLocations("GET_PAYMENT_LOCATION", true, null, null)
        }
    }

    fun showError(error: ApiErrorDetails) = showErrorMessage(error)

    fun showNoConnection(onRetry: () -> Unit) = showNoConnectionDialog(onRetry)

    /** No location was found: the map and the count show none. */
    fun showEmptyState() {
        filteredLocations.clear()
        // The camera is not moved, so the map stays where it was, and the count reads (0).
        updateMarkers(selectedLatLng, false)
        updateCountText()
    }

    companion object {

        @JvmStatic
        fun loadNearbyLocations(paymentLocationsFragment: PaymentLocationsFragment) {
            val activity = paymentLocationsFragment.requireActivity()
            // Only the first two permissions of the list are checked
            var granted = false
            var i = 0
            while (true) {
                if (i >= 2) {
                    granted = true
                    break
                }
                // checkSelfPermission returns 0 for a granted permission, so the loop reaches i =
                // 2 only if both permissions are granted; the first refusal stops it with granted
                // still false.
                if (activity.checkSelfPermission(PermissionConstants.LOCATION_PERMISSIONS[i]) != 0) {
                    break
                }
                i++
            }
            // This is the same list object, not a copy, so the sort below reorders the fragment's
            // own list.
            val arrayList = paymentLocationsFragment.nearbyLocations
            if (granted) {
                val latLng: LatLng? = paymentLocationsFragment.selectedLatLng
                // When permission is granted but no fix is known, the method returns without
                // redrawing or touching the loader.
                if (latLng != null) {
                    paymentLocationsFragment.showLoader()
                    val paymentLocationViewModel = paymentLocationsFragment.viewModel
                    paymentLocationViewModel.getNearbyLocations(SearchResultCallback(paymentLocationsFragment, 0), arrayList, latLng)
                    return
                }
                return
            }
            // Without permission, every fetched location is shown in fetch order and the camera is
            // fitted to it.
            val arrayList2 = paymentLocationsFragment.filteredLocations
            arrayList2.clear()
            arrayList2.addAll(arrayList)
            paymentLocationsFragment.updateMarkers(paymentLocationsFragment.selectedLatLng, true)
            paymentLocationsFragment.updateCountText()
        }

        @JvmStatic
        fun trackEvent(indexFragment: PaymentLocationsFragment, action: String, category: String) {
            // The event is logged under "Billing" and "Payment Location", followed by the caller's
            // two strings, a session id from generateSessionId and the value 1.
            BaseFragment.trackEvent(indexFragment, "Billing", "Payment Location", action, category, SessionManager.generateSessionId(), 1)
        }
    }
}

/** Hides the soft keyboard of [activity] (a marker tap). */
private fun AppUtils.hideKeyboard(activity: Activity) = hideKeyboard(activity.currentFocus ?: activity.window.decorView)

/** The screen's toolbar: [title] with a back arrow. */
private fun BaseFragment.Companion.setupScreen(fragment: BaseFragment, title: String): ToolbarConfig =
    fragment.createSelectionDialog(title, ArrayList(), true)

/**
 * The arguments are forwarded unchanged and in the same order to the fragment's own trackEvent.
 */
private fun BaseFragment.Companion.trackEvent(
    fragment: BaseFragment, actionName: String?, category: String?, actionType: String, actionNotes: String,
    sessionId: String, value: Int
) = fragment.trackEvent(actionName, category, actionType, actionNotes, sessionId, value)

/** The failed requests of the payment locations (ResultObserver kind 10 shows them). */
private val PaymentLocationViewModel.loadState get() = errorLiveData

/**
 * Orders [stores] by their distance from [from], nearest first, then tells [callback]
 * (SearchResultCallback kind 0 shows them).
 */
private fun PaymentLocationViewModel.getNearbyLocations(callback: (Any?) -> Unit, stores: ArrayList<Store>, from: LatLng) {
    // One array is reused for every store: distanceBetween writes the distance in metres to index
    // 0, and the pair copies the value before the next store overwrites it.
    val distance = FloatArray(1)
    val byDistance = stores.map { store ->
        val point = store.getLatLng()
        Location.distanceBetween(from.latitude, from.longitude, point.latitude, point.longitude, distance)
        store to distance[0]
    }.sortedBy { it.second }.map { it.first }
    // The caller's list is cleared and refilled in place, so the caller sees the new order through
    // the same list object.
    stores.clear()
    stores.addAll(byDistance)
    // The callback is told only after the reorder is complete.
    callback(Unit)
}
