package app.map

import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.Marker

/**
 * The drawn state of a KML layer whose images load in the background (BitmapLoadTask): the loaded
 * images by address, whether the layer is on the map, the placemarks' markers with the address of
 * each one's icon, the ground overlays with the address of each one's image, and the layer's
 * folders (containers), which hold the same and are drawn with the layer's images.
 */
class KmlRenderer(private val map: GoogleMap?) {
    val imageCache = HashMap<String, Bitmap>()
    var layerOnMap = false
    val placemarks = HashMap<Marker, String>()
    val groundOverlays = HashMap<GroundOverlayOptions, String>()
    val containers = ArrayList<Container>()

    /** A folder of the layer: its placemarks, ground overlays and sub-folders, shown or hidden as one. */
    class Container {
        var visible = true
        val placemarks = HashMap<Marker, String>()
        val groundOverlays = HashMap<GroundOverlayOptions, String>()
        val containers = ArrayList<Container>()
    }

    /** Gives the markers of [markers] whose icon is [iconUrl] the loaded image, shown when [visible]. */
    fun addIconToMarkers(iconUrl: String, markers: Map<Marker, String>, visible: Boolean) {
        val bitmap = imageCache[iconUrl] ?: return
        val icon = BitmapDescriptorFactory.fromBitmap(bitmap)
        for ((marker, url) in markers) {
            if (url == iconUrl) {
                marker.setIcon(icon)
                marker.isVisible = visible
            }
        }
    }

    /** The same in [folders] and their sub-folders; a hidden folder hides its markers. */
    fun addIconToContainerMarkers(iconUrl: String, folders: List<Container>, visible: Boolean) {
        for (folder in folders) {
            val shown = visible && folder.visible
            addIconToMarkers(iconUrl, folder.placemarks, shown)
            addIconToContainerMarkers(iconUrl, folder.containers, shown)
        }
    }

    /** Draws the ground overlays of [overlays] whose image is [imageUrl] with the loaded image. */
    fun addGroundOverlayToMap(imageUrl: String, overlays: Map<GroundOverlayOptions, String>) {
        val bitmap = imageCache[imageUrl] ?: return
        val googleMap = map ?: return
        for ((options, url) in overlays) {
            if (url == imageUrl) googleMap.addGroundOverlay(options.image(BitmapDescriptorFactory.fromBitmap(bitmap)))
        }
    }

    /** The same in the visible [folders] and their sub-folders. */
    fun addGroundOverlaysInContainers(imageUrl: String, folders: List<Container>) {
        for (folder in folders) {
            if (!folder.visible) continue
            addGroundOverlayToMap(imageUrl, folder.groundOverlays)
            addGroundOverlaysInContainers(imageUrl, folder.containers)
        }
    }
}
