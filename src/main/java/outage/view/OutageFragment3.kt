package outage.view

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import app.base.BaseMapFragment
import app.base.ToolbarConfig
import app.form.AccountOverview
import app.map.cluster.MapRendererProvider
import app.outage2.InsideOutageData
import app.outage2.LatLongData
import app.outage2.OutageCountData
import app.outage2.OutageExist
import app.permissions.PermissionConstants
import app.result.Resource
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.helpers.ControllerFactory
import app.util5.SelectedAccountHolder
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.gson.Gson
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.data.kml.KmlLayer
import com.pelnelio.scm.R
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.model.Place
import compat.getParcelableCompat
import network.ServerOverride
import outage.viewmodel.OutageViewModel
import java.net.URL

/**
 * The outage map (the map child of OutageFragment): the outages of the selected tab as clustered
 * markers, the service territory's polygons, the weather radar overlay and its loop, a place search
 * (suggestions, then the territory check and the outage look-up there), the user's location, and
 * the outage counts and inside-outage texts. A marker or cluster opens the outage details.
 */
class OutageFragment3 : BaseMapFragment<OutageData>(), OutageDataCallback, OutageMapCallback, OutageViewModelCallback,
    ClusterManager.OnClusterClickListener<OutageData>, ClusterManager.OnClusterItemClickListener<OutageData> {

    val mapViewModel: OutageViewModel by viewModels()
    var binding: OutageMapBinding? = null

    var selectedTab = OutageTab.CURRENT
    override var insideOutageData: InsideOutageData? = null
    var currentOutages: ArrayList<OutageData>? = null
    var plannedOutages: ArrayList<OutageData>? = null
    var countData: OutageCountData? = null

    /** The place the user searched for, the outage found there and the look-up's answer. */
    var selectedLocation: LatLongData? = null
    var selectedOutageData: OutageData? = null
    var outageExist: OutageExist? = null
    var accountOverview: AccountOverview? = null

    var isServiceTerritoryEnabled = false
    var isLoopEnabled = false
    var weatherEnabled = false
    var weatherMode = 0

    /** The radar frames the loop plays (the overlay's own); the loop switch passes them to updateLoop. */
    val loopItems = ArrayList<Any>()

    /** The places searched before, offered by the search options. */
    val searchOptions = ArrayList<String>()
    val searchView = OutageSearchOptions()

    private val searchFactory = lazy(OutageFactoryLambda(this, 0))
    private val searchWatcher = lazy(OutageFactoryLambda(this, 1))
    val searchHandler: Handler get() = searchFactory.value as Handler

    private var territoryLayer: KmlLayer? = null

    /** The outage screen that hosts this map. */
    val outageHost: OutageFragment? get() = parentFragment as? OutageFragment
    val viewModeHost: OutageFragment? get() = outageHost

    override fun getBottomSheetConfig(): ToolbarConfig? = null

    override fun getRenderer(): MapRendererProvider = ControllerFactory(0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = OutageMapBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            selectedTab = (if (Build.VERSION.SDK_INT >= 33) it.getSerializable("SELECTED_TAB", OutageTab::class.java)
            else it.getSerializable("SELECTED_TAB") as? OutageTab) ?: OutageTab.CURRENT
            insideOutageData = it.getParcelableCompat("INSIDE_OUTAGE_DATA", InsideOutageData::class.java)
        }
        val binding = binding!!
        binding.searchField.addTextChangedListener(searchWatcher.value as TextWatcher)
        binding.searchField.setOnItemClickListener { parent, _, position, _ ->
            (parent.getItemAtPosition(position) as? Place)?.let { pickPlace(it) }
        }
        binding.searchIcon.setOnClickListener(OutageClickListener(this, 0))
        binding.searchOptionsIcon.setOnClickListener(OutageClickListener(this, 1))
        binding.listViewIcon.setOnClickListener(OutageClickListener(this, 2))
        binding.locationIcon.setOnClickListener(OutageClickListener(this, 3))
        binding.reportButton.setOnClickListener(OutageClickListener(this, 4))
        binding.refreshIcon.setOnClickListener(OutageClickListener(this, 5))
        binding.notificationsButton.setOnClickListener(OutageClickListener(this, 6))
        binding.territorySwitch.setOnCheckedChangeListener(OutageCheckedListener(this, 0))
        binding.panelBinding.primaryControl.setOnCheckedChangeListener(OutageCheckedListener(this, 1))
        binding.weatherSwitch.setOnCheckedChangeListener(module.items.SwitchCheckedListener(2, this, binding))
        AppUtils.hide(binding.panelBinding.secondList)
        updateInsideOutageText()
        countData?.let { showCountData(it) }

        valriraMapView = binding.mapContainer.valriraMapView
        valriraMapView?.getMapAsync { map ->
            googleMap = map
            setupClusterManager(map)
            setGoogleMap(map)
        }
    }

    /** Set once the radar tiles' cache was cleared (BitmapLoadTask); the next reload fetches them anew. */
    var tileCacheCleared = false

    /** Fetches the radar tiles on the map again (after their cache was cleared). */
    fun reloadWeatherTiles() {
        valriraMapView?.d?.clearTileCache()
        tileCacheCleared = false
    }

    override fun observeViewModel() {
        mapViewModel.addresses.observe(this) { result -> showSuggestions(result.data ?: emptyList<Place>()) }
        mapViewModel.placeDetail.observe(this) { result ->
            result.data?.let { nameSelectedLocation(it) }
            OutageResultCallback(this, 4).invoke(result)
            result.data?.let { showProgress(); mapViewModel.checkTerritory(it.latitude, it.longitude) }
        }
        mapViewModel.territoryCheck.observe(this) { OutageResultCallback(this, 5).invoke(it) }
        mapViewModel.outageExists.observe(this) { OutageResultCallback(this, 6).invoke(it) }
        mapViewModel.outageById.observe(this) { OutageResultCallback(this, 7).invoke(it) }
        mapViewModel.errorLiveData.observe(this) { OutageResultCallback(this, 8).invoke(it) }
    }

    /** The map is ready: markers for the tab, the account's address, the territory if shown. */
    override fun onMapUnloaded() {
        clusterManager?.setOnClusterClickListener(this)
        clusterManager?.setOnClusterItemClickListener(this)
        selectTab(selectedTab)
        if (accountOverview == null && SessionManager.isLoggedIn()) {
            SelectedAccountHolder.getCurrentAccount()?.takeIf { it.latitude != 0.0 || it.longitude != 0.0 }?.let {
                accountOverview = AccountOverview().apply { lat = it.latitude; lon = it.longitude }
                onAccountOverviewLoaded()
            }
        }
        if (isServiceTerritoryEnabled) initClusterManager(true)
    }

    fun onAccountOverviewLoaded() {
        accountOverview?.let { moveCamera(googleMap, LatLng(it.lat, it.lon), 12f) }
    }

    override fun selectTab(selectedTab: OutageTab) {
        this.selectedTab = selectedTab
        updateMapMarkers(outagesOfTab(), null, false)
    }

    private fun outagesOfTab(): ArrayList<OutageData> =
        (if (selectedTab == OutageTab.CURRENT) currentOutages else plannedOutages) ?: arrayListOf()

    override fun updateMapMarkers(outages: ArrayList<OutageData>, location: LatLongData?, animate: Boolean) {
        if (!isMapReady) return
        clearMap()
        outages.forEach { addItem(it) }
        clusterManager?.cluster()
        if (location != null) {
            moveCamera(googleMap, LatLng(location.latitude, location.longitude), 12f)
        } else if (animate && outages.isNotEmpty()) {
            val bounds = LatLngBounds.Builder()
            outages.forEach { bounds.include(it.getLatLng()) }
            if (outages.size == 1) moveCamera(googleMap, outages[0].getLatLng(), 12f) else zoomToBounds(bounds, true)
        }
    }

    override fun showCountData(countData: OutageCountData) {
        this.countData = countData
        binding?.countsText?.text = getString(
            R.string.outages_map_counts, countData.currentCount, countData.plannedCount, countData.pastCount
        )
    }

    override fun updateInsideOutageText() = showInsideStatus(insideOutageData)

    override fun showInsideStatus(inside: InsideOutageData?) {
        insideOutageData = inside
        binding?.insideText?.text = if (inside?.isInside == true) inside.label.ifEmpty { formatResourceStrings(2131954816, 2131954817) }
        else formatResourceStrings(2131954785, 2131954786)
    }

    override fun refreshOutageData() = updateMapMarkers(outagesOfTab(), null, true)

    override fun showNoticeDialog() = UiHelper.showAlertDialog(formatResourceStrings(2131954851, 2131954853), requireActivity())

    override fun showZoomInPage() {
        selectedOutageData?.let { moveCamera(googleMap, it.getLatLng(), 14f) }
    }

    /** Moves the map to the searched place, or to the outage found there. */
    fun showSelectedOutage(animate: Boolean) {
        val outage = selectedOutageData
        if (outage != null) updateMapMarkers(arrayListOf(outage), null, animate)
        else selectedLocation?.let { moveCamera(googleMap, LatLng(it.latitude, it.longitude), 12f) }
    }

    /** Forgets the searched place and shows the tab's outages again. */
    fun resetOutageSelection() {
        selectedLocation = null
        selectedOutageData = null
        outageExist = null
        updateMapMarkers(outagesOfTab(), null, false)
    }

    fun handleError(error: app.error2.ApiErrorDetails) = showErrorMessage(error)

    fun handleServerMaintenance(onRetry: () -> Unit) = showNoConnectionDialog(onRetry)

    /** Starts the place search: the search field takes the focus and the keyboard. */
    fun openPlacesAutocomplete() {
        val field = binding?.searchField ?: return
        field.requestFocus()
        (requireContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
            .showSoftInput(field, 0)
    }

    private fun showSuggestions(places: List<*>) {
        val field = binding?.searchField ?: return
        field.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, places.filterIsInstance<Place>()))
        if (places.isNotEmpty() && field.hasFocus()) field.showDropDown()
    }

    /** A suggestion was picked: its coordinates are looked up by its zip code, then checked. */
    fun pickPlace(place: Place) {
        hideKeyboard()
        searchOptions.remove(place.description)
        searchOptions.add(0, place.description)
        val zipRegex = Regex("\\b\\d{5}\\b")
        val parts = place.description.split(",").map { it.trim() }
        val zipIndex = parts.indices.lastOrNull { zipRegex.containsMatchIn(parts[it]) }
        val zip = zipIndex?.let { zipRegex.findAll(parts[it]).lastOrNull()?.value }.orEmpty()
        val city = if (zipIndex != null && zipIndex > 0) parts[zipIndex - 1] else parts[0]
        selectedOutageData = null
        showProgress()
        mapViewModel.getLatLongByCityAndZip(city, zip)
        pendingPlace = Triple(city, zip, place.description)
    }

    private var pendingPlace: Triple<String, String, String>? = null

    /** The geocoded place keeps the picked suggestion's name, zip and components (for the look-up). */
    private fun nameSelectedLocation(location: LatLongData) {
        val (city, zip, text) = pendingPlace ?: return
        location.placeName = city
        location.placePostalCode = zip
        location.formattedAddress = text
        location.addressComponents = AddressComponents.newInstance(listOfNotNull(
            city.takeIf { it.isNotEmpty() }?.let { AddressComponent.builder(it, listOf("locality")).build() },
            zip.takeIf { it.isNotEmpty() }?.let { AddressComponent.builder(it, listOf("postal_code")).build() }
        ))
    }

    /** Moves the map to the user's last known location (asks for the permission first). */
    fun centerOnCurrentLocation() {
        val activity = activity ?: return
        val granted = PermissionConstants.LOCATION_PERMISSIONS.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) {
            activityResultLauncher.launch(PermissionConstants.LOCATION_PERMISSIONS)
            return
        }
        LocationServices.getFusedLocationProviderClient(activity).lastLocation.addOnSuccessListener { location ->
            if (location != null) {
                BaseMapFragment.lastLatitude = location.latitude
                BaseMapFragment.lastLongitude = location.longitude
                moveCamera(googleMap, LatLng(location.latitude, location.longitude), 14f)
            }
        }
    }

    /** Shows or hides the service territory's polygons (the territory KML of the outage service). */
    fun initClusterManager(showTerritory: Boolean) {
        val map = googleMap ?: return
        territoryLayer?.removeLayerFromMap()
        territoryLayer = null
        if (!showTerritory) return
        val context = requireContext().applicationContext
        Thread {
            val kml = try {
                URL(ServerOverride.rewrite(TERRITORY_KML_URL)).openStream().use { it.readBytes() }
            } catch (e: Exception) {
                null
            }
            if (kml != null) activity?.runOnUiThread {
                if (isServiceTerritoryEnabled && googleMap === map) {
                    territoryLayer = KmlLayer(map, kml.inputStream(), context).also { it.addLayerToMap() }
                }
            }
        }.start()
    }

    /** Shows or hides the weather radar; [mode] is the radar product (0 the radar). */
    fun updateWeather(enabled: Boolean, mode: Int) {
        weatherMode = mode
        isOverlayFlag = enabled
        isOverlayPlayedFlag = enabled && isLoopEnabled
        if (enabled && radarController == null) setupMap() else setOverlaysVisible(enabled, isOverlayPlayedFlag)
    }

    /** Plays ([loop]) or stops the radar loop over [frames]. */
    fun updateLoop(frames: ArrayList<Any>, loop: Boolean) {
        isOverlayPlayedFlag = loop && weatherEnabled
        if (weatherEnabled) setOverlaysVisible(true, isOverlayPlayedFlag)
        if (!loop) frames.clear()
    }

    fun logAnalyticsEvent(eventName: String, eventDetail: String) =
        trackEvent("Outages", "Outages", eventName, eventDetail, SessionManager.getSessionId().orEmpty(), 1)

    /** A cluster tap opens the details of its outages (a pager), an outage tap the details of that one. */
    override fun onClusterClick(cluster: Cluster<OutageData>): Boolean {
        openDetails(requireContext(), ArrayList(cluster.items), true, cluster.position)
        return true
    }

    override fun onClusterItemClick(item: OutageData): Boolean {
        openDetails(requireContext(), arrayListOf(item), false, item.getLatLng())
        return true
    }

    /** The places searched before: picking one searches it again. */
    class OutageSearchOptions {
        fun open(fragment: OutageFragment3, options: ArrayList<String>) {
            if (options.isEmpty()) {
                fragment.openPlacesAutocomplete()
                return
            }
            AlertDialog.Builder(fragment.requireContext())
                .setItems(options.toTypedArray()) { _, which ->
                    fragment.binding?.searchField?.setText(options[which])
                    fragment.mapViewModel.getAddressList(options[which])
                }
                .show()
        }
    }

    companion object {
        /** The service territory's polygons (KML) on the outage service. */
        const val TERRITORY_KML_URL = net.ralmero.ApiConfig.outageServiceUrl + "api/1/Outage/Territory.kml"

        @JvmStatic
        fun retryRequest(fragment: OutageFragment3, tag: String?) {
            val location = fragment.selectedLocation
            when (tag) {
                "CHECK_EXISTS_IN_TERRIOTORY_TAG" -> location?.let { fragment.mapViewModel.checkTerritory(it.latitude, it.longitude) }
                "CHECK_OUTAGE_BY_LAT_LNG_TAG" -> location?.let { fragment.mapViewModel.checkOutageByLatLng(it.latitude, it.longitude) }
                "CHECK_OUTAGE_BY_NAME_POSTAL_CODE" -> location?.let {
                    fragment.mapViewModel.checkOutageByCityZip(it.placeName, it.placePostalCode, it.placePostalCode.isNotEmpty())
                }
                "GET_OUTAGE_BY_ID_TAG" -> fragment.outageExist?.outageId?.let { fragment.mapViewModel.getOutageById(it) }
            }
        }

        /** Opens the details of [outages]: a pager around [position] for a cluster, else the one outage. */
        @JvmStatic
        fun openDetails(context: Context, outages: ArrayList<OutageData>, cluster: Boolean, position: LatLng) {
            OutageDetailFragment.clusterMode = cluster
            OutageDetailFragment.clusterSelected = cluster
            OutageDetailFragment.selectedLocation = position
            app.views.ViewFinder.putString(Gson().toJson(outages), "OUTAGE_DETAIL_DATA")
            UiHelper.startModuleActivity(context, "OUTAGE_DETAIL", Bundle())
        }

        @JvmStatic
        fun logAnalyticsEvent(fragment: OutageFragment3, eventName: String, eventDetail: String) =
            fragment.logAnalyticsEvent(eventName, eventDetail)
    }
}
