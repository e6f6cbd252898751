/*
 * Drives a map screen built from three layers: a GoogleMap taken from a Valrira map view, a
 * ClusterManager whose renderer draws the subclass's items, and a radar tile overlay run by a
 * RadarController. setupMap is the entry point. prepareMap fills googleMap and the overlay, the
 * radar starts, my-location and the cluster manager are wired, and setGoogleMap marks the map
 * ready and calls onMapUnloaded. Only after that are the overlays shown and the clusters drawn.
 * The nullable fields are the shared state, and most helpers return or do nothing while the field
 * they need is null. Lifecycle events reach the Valrira view only when isMapEnabled is true, and
 * location fixes arrive through LocationResultListener, which also records the last position in
 * the companion.
 */
package app.base

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.RemoteException
import android.support.v4.media.session.b_2
import android.view.View
import app.callbacks.LocationRequestCallback
import app.location.LocationTracker
import app.map.cluster.ClusterRenderer
import app.util.AppUtils
import clustering.MapItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.ClusterManager.OnClusterClickListener
import com.google.maps.android.clustering.ClusterManager.OnClusterItemInfoWindowClickListener
import app.map.cluster.MapRendererProvider
import com.lannebex.valrira.maps.ValriraMapView
import com.lannebex.valrira.tiles.a_2
import com.google.android.gms.maps.model.LatLng
import payments.FragmentHolder
import contracts.ResultContract
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds.Builder as BoundsBuilder
import mapmodel.MapStyles
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import app.callbacks.PaymentLocationsFragment
import app.permissions.PermissionConstants
import radar.RadarController

/**
 * Base for map screens that combine a Google map, a clustered marker layer and an Valrira radar
 * overlay. Subclasses supply the marker renderer and react in onMapUnloaded.
 */
abstract class BaseMapFragment<T : MapItem> : BaseFragment() {

    /**
     * Set only by setupClusterManager. Until then getClusterItemForMarker and addBitmapMarker
     * return null.
     */
    var markerManager: ClusterRenderer<T>? = null
    /**
     * Renames the property setter on the JVM, because its default name and signature would collide
     * with the setGoogleMap(GoogleMap?) function below.
     */
    @set:JvmName("setGoogleMapField")
    var googleMap: GoogleMap? = null
    /**
     * Becomes true in setGoogleMap and is not reset anywhere in this class.
     */
    var isMapReady = false
    var locationManager: LocationTracker? = null
    var valriraMapView: ValriraMapView? = null
    var radarController: RadarController? = null
    var valriraTileOverlay: a_2? = null

    var legendFlag = false
    var detailsFlag = false
    /**
     * These two flags are read by setupMap and passed to setOverlaysVisible as show and
     * enableAnimation.
     */
    var isOverlayFlag = false
    var isOverlayPlayedFlag = false
    var isOverlayInitialLoadFlag = false
    var clusterManager: ClusterManager<T>? = null

    /**
     * Evaluated once, on the first isMapEnabled read. Every later lifecycle callback therefore
     * gets the same answer for the fragment's whole life.
     */
    val isReady = lazy(MapEnabledCheck.INSTANCE)

    /**
     * A single lazily made instance, so the removal in onDestroy and the listener's own removal
     * after a fix both target the same object in locationManager.listeners.
     */
    val locationResultListener by lazy { LocationResultListener(this) }

    var mapType: MapType = MapType.MAP
        set(value) {
            field = value
            // The numbers are GoogleMap's map type constants: 1 normal, 2 satellite, 4 hybrid.
            // With no map yet, only the field changes and nothing applies it later.
            googleMap?.setMapType(
                when (value) {
                    MapType.MAP -> 1
                    MapType.SATELLITE -> 2
                    MapType.HYBRID -> 4
                }
            )
        }

    /**
     * AndroidX requires registerForActivityResult before the fragment is created, which a property
     * initializer satisfies because it runs during construction.
     */
    val activityResultLauncher = registerForActivityResult(
        ResultContract(3),
        ActivityResultHandler(this, 1)
    )

    val mapCallback = MapSetupCallback(this, 0)

    /**
     * Order matters: the radar controller and tile overlay exist before the controls, the cluster
     * manager and overlay visibility use them. Nothing after prepareMap runs without an Valrira map
     * view.
     */
    fun setupMap() {
        prepareMap()
        val controller = RadarController()
        radarController = controller
        val mapView = valriraMapView
        if (mapView != null) {
            valriraTileOverlay?.e()
            // Published on RadarController's companion so that setOverlaysVisible can read the
            // same overlay back as RadarController.tileOverlay.
            RadarController.tileOverlay = valriraTileOverlay
            if ((valriraTileOverlay == null || a_2.o == null || a_2.o.size < 1) && valriraTileOverlay != null) {
                a_2.h()
            }

            mapView.c(valriraTileOverlay)
            mapView.setMapLegendsVisibility(View.GONE)
            mapView.T = false
            mapView.setAnimationViewVisible(false)
            controller.apply {
                startUpdateMins = 7200
                radarTimeSpan = 7200
                initialRadarLoadDelay = 1500f
                repeatRefreshMins = 7200
                // The radar settings are assigned before startRadar reads them. requireActivity
                // throws if the fragment is detached at this point.
                startRadar(requireActivity())
            }
            googleMap?.getUiSettings()?.isMapToolbarEnabled = false

            googleMap?.getUiSettings()?.isMyLocationButtonEnabled = false
            // Turns on the blue location dot only when every location permission is already
            // granted. No permission is requested here.
            enableMyLocation(googleMap)

            // The cluster manager must exist before setGoogleMap, because subclasses start adding
            // items in onMapUnloaded.
            setupClusterManager(googleMap)

            // setGoogleMap ends by calling onMapUnloaded, so subclasses see a map whose clustering is
            // already wired.
            setGoogleMap(googleMap)

            setOverlaysVisible(isOverlayFlag, isOverlayPlayedFlag)

            // Rendering is switched on and then cluster() runs, so items added during
            // onMapUnloaded get drawn in this pass.
            markerManager?.renderClusters = true
            clusterManager?.cluster()
        }
    }

    abstract fun onMapUnloaded()

    /**
     * Readies what setupMap shows the radar with: the map of the Valrira map view (when none is
     * stored yet) and the radar tile overlay. Without a map view nothing is readied.
     */
    fun prepareMap() {
        val mapView = valriraMapView ?: return
        // An existing googleMap is kept. Only a missing one is taken from the view.
        if (googleMap == null) googleMap = mapView.map
        if (valriraTileOverlay == null) valriraTileOverlay = a_2()
    }

    /**
     * Showing needs radarController and valriraMapView set (setupMap does this) and throws
     * otherwise. Hiding tolerates a missing view.
     */
    fun setOverlaysVisible(
        show: Boolean,
        enableAnimation: Boolean
    ) {
        // Showing re-attaches the shared overlay after a refresh. Hiding removes the radar tile
        // overlay from the map so it can be attached again later.
        if (show) {
            radarController!!.refreshRadar(activity)
            val mapView = valriraMapView!!
            radarController!!
            mapView.c(RadarController.tileOverlay)
            valriraMapView?.apply {
                this.R = true
                setTileOverlayVisible(true)
            }

            if (enableAnimation) {
                valriraMapView?.j()
            } else {
                valriraMapView?.i()
            }
        } else {
            valriraMapView?.i()
            valriraMapView?.k()
            valriraMapView?.m()
            valriraMapView?.l()
            val mapView = valriraMapView
            if (mapView != null && mapView.a0 == 1) {
                val overlay = mapView.d
                if (overlay != null) {
                    // removes the radar tile overlay through its remote delegate
                    try {
                        overlay.remove()
                    } catch (e: RemoteException) {
                        // Wraps the remote failure in the Maps SDK's unchecked
                        // RuntimeRemoteException, so it propagates to the caller rather than being
                        // swallowed.
                        throw RuntimeRemoteException(e)
                    }
                    mapView.d = null
                }
                mapView.setAnimationViewVisible(false)
                mapView.D.visibility = View.GONE
            }
        }
    }

    fun setupClusterManager(googleMap: GoogleMap?) {
        // A manager is created only while an activity is attached. Otherwise clusterManager keeps
        // whatever value it already had, possibly null.
        activity?.let { clusterManager = ClusterManager(it, googleMap) }

        clusterManager?.apply {
            if (googleMap != null) {
                // hands the cluster manager to the map as its camera-idle listener
                googleMap.setOnCameraIdleListener(this)
            }

            googleMap?.setOnMarkerClickListener(clusterManager)
            googleMap?.setOnInfoWindowClickListener(clusterManager)
            googleMap?.setInfoWindowAdapter(clusterManager?.markerManager)
            // Subclasses opt in to cluster clicks by implementing the listener interface. The cast
            // is unchecked because the type argument is erased at runtime.
            if (this@BaseMapFragment is OnClusterClickListener<*>) {
                clusterManager?.let { manager ->
                    @Suppress("UNCHECKED_CAST")
                    manager.setOnClusterClickListener(this@BaseMapFragment as OnClusterClickListener<T>)
                }
            }
            if (this@BaseMapFragment is OnClusterItemInfoWindowClickListener<*>) {
                clusterManager?.let { manager ->
                    @Suppress("UNCHECKED_CAST")
                    manager.setOnClusterItemInfoWindowClickListener(this@BaseMapFragment as OnClusterItemInfoWindowClickListener<T>)
                }
            }

            val renderer = ClusterRenderer<T>(
                requireActivity(),
                googleMap,
                clusterManager,
                this@BaseMapFragment.getRenderer()
            )

            clusterManager?.setRenderer(renderer)
            this@BaseMapFragment.markerManager = ClusterRenderer(
                requireActivity(), googleMap, clusterManager,
                this@BaseMapFragment.getRenderer()
            )

            this@BaseMapFragment.markerManager?.let {
                clusterManager?.setRenderer(it)
            }
        }
    }

    abstract fun getRenderer(): MapRendererProvider

    @Suppress("UNCHECKED_CAST")
    fun getClusterItemForMarker(marker: Marker?): T? {
        // Returns null before setupClusterManager has set the renderer.
        val renderer = markerManager ?: return null
        return renderer.getClusterItem(marker)
    }

    fun addClusterItem(clusterItem: T?) {
        // Items added before setupClusterManager are dropped silently rather than queued.
        val manager = clusterManager ?: return
        // ClusterManager.addItem holds the algorithm's write lock while it adds.
        manager.addItem(clusterItem)
    }

    fun clearClusterItems() {
        val manager = clusterManager ?: return
        manager.clearItems()
    }

    /**
     * Returns null when there is no renderer, no bitmap or no map, and also when anything throws,
     * including a null latLng hitting the !!. Otherwise the new marker carries tag as its tag.
     */
    fun addBitmapMarker(latLng: LatLng?, iconId: Int, tag: Boolean?): Marker? {
        var marker: Marker? = null
        try {
            val bitmap: Bitmap? = markerManager?.makeSnippetBitmap(iconId, "")
            if (bitmap != null) {
                val map = googleMap
                marker = if (map != null) {
                    val options = MarkerOptions()
                    options.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    options.position(latLng!!)
                    map.addMarker(options)
                } else {
                    null
                }
                marker?.tag = tag
            }
            return marker
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * The dark style is applied before the map is stored. After this, isMapReady is true and
     * onMapUnloaded can rely on googleMap.
     */
    fun setGoogleMap(googleMap: GoogleMap?) {
        // The style is applied before the map is stored and before onMapUnloaded runs, so
        // subclasses never see the map in its light style.
        if (AppUtils.isDarkMode() && googleMap != null) {
            googleMap.setMapStyle(MapStyles.darkStyle(requireContext()))
        }
        this.googleMap = googleMap
        // Sets type 1, the normal map, whatever the mapType property currently holds.
        googleMap?.setMapType(1)
        isMapReady = true
        onMapUnloaded()
    }

    /**
     * Final, so subclasses cannot skip forwarding lifecycle events to the Valrira view.
     */
    final override fun onLowMemory() {
        super.onLowMemory()
        valriraMapView?.onLowMemory()
    }

    final override fun onPause() {
        super.onPause()
        // Lifecycle forwarding is skipped entirely when the map is disabled, matching onResume and
        // onDestroy.
        if (isMapEnabled) {
            valriraMapView?.onPause()
            valriraMapView?.i()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isMapEnabled) {
            valriraMapView?.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the shared listener even if no fix ever arrived, since the listener removes
        // itself only after a non-null location.
        locationManager?.let {
            it.listeners.remove(locationResultListener)
        }
        locationManager = null
        if (isMapEnabled) {
            valriraMapView?.onDestroy()
            // The view reference is dropped only when the map is enabled, so the view stays
            // referenced if isMapEnabled is false.
            valriraMapView = null
        }
    }

    fun enableMyLocation(googleMap: GoogleMap?) {
        // Check if the app has location permission.
        val activity = activity ?: return
        // all() is true for an empty permission list, and it stops at the first permission that is
        // not granted.
        val granted = PermissionConstants.LOCATION_PERMISSIONS.all {
            activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }
        if (granted && googleMap != null) {
            googleMap.setMyLocationEnabled(true)
        }
    }

    val isMapEnabled: Boolean
        get() = isReady.value

    fun requestLocationUpdates() {
        try {
            // Registration happens only when locationManager is set. A failure is reported to the
            // payment host as "location not found", unless that host asked to skip its next
            // location.
            if (locationManager != null) {
                LocationTracker.addLocationUpdateListener(
                    LocationRequestCallback(this, 1),
                    requireActivity()
                )
            }
        } catch (e: Exception) {
            getMapHost()?.let { host ->
                val fragment = host.target as PaymentLocationsFragment
                if (fragment.skipNextLocation) {
                    fragment.skipNextLocation = false
                } else {
                    fragment.onLocationNotFound()
                }
            }

            e.printStackTrace()
        }
    }

    fun moveToMarker(bounds: BoundsBuilder, isGPay: Boolean) {
        // The bounds are fitted with 200 pixels of padding. LatLngBounds.Builder.build throws if
        // no point was included.
        val cameraPosition = CameraUpdateFactory.newLatLngBounds(
            bounds.build(), 200
        )

        // When isGPay is true the camera animates to the bounds; otherwise it jumps there.
        if (isGPay) {
            googleMap?.animateCamera(cameraPosition)
        } else {
            googleMap?.moveCamera(cameraPosition)
        }
    }

    open fun getMapHost(): FragmentHolder? {
        // The default returns null, so the location callbacks skip their host steps unless a
        // subclass overrides one of these.
        return createInfoWindowAdapter()
    }

    /** The host of the map's callbacks; PaymentLocationsFragment gives its own. */
    open fun createInfoWindowAdapter(): FragmentHolder? = null

    // The names the map screens use for the members above.
    val googleMapHolder: GoogleMap? get() = googleMap
    val mapFragmentManager: ClusterManager<T>? get() = clusterManager
    val clusterRenderer: ClusterRenderer<T>? get() = markerManager
    val mapReady: Boolean get() = isMapReady
    fun clearMap() = clearClusterItems()
    fun addItem(item: T?) = addClusterItem(item)
    fun zoomToBounds(bounds: BoundsBuilder, isGPay: Boolean) = moveToMarker(bounds, isGPay)
    fun resolveTag(marker: Marker?): T? = getClusterItemForMarker(marker)
    fun applyMapType(type: MapType) {
        mapType = type
    }

    companion object {
        @JvmField
        var lastLatitude = 0.0

        @JvmField
        var lastLongitude = 0.0

        @JvmStatic
        fun moveCamera(
            googleMap: GoogleMap?,
            latLong: LatLng,
            zoomType: Float
        ) {
            // Does nothing when googleMap is null. The camera animates rather than jumping.
            googleMap?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    latLong,
                    zoomType
                )
            )
        }

        @JvmStatic
        fun showRequestDialog(fragment: BaseMapFragment<*>) {
            // A detached fragment has no activity, so the dialog is not shown.
            val activity = fragment.activity ?: return
            val childFragmentManager = fragment.childFragmentManager
            b_2.u(
                activity,
                childFragmentManager,
                PermissionDialogListener(fragment, false)
            )
        }
    }
}
