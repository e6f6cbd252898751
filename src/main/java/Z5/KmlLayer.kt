package Z5

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import java.net.URL

// A KML layer's model and renderer (the map layer that DelegatingHandler's KML constructor builds),
// under the scrambled names its callers use: styles (j), placemarks (e_2), containers, ground
// overlays, the renderer (i) and its image downloads (h_2).

/** A KML Style: its id ("#id"), the icon's URL, the line's colour and width, the polygon's fill. */
class j {
    @JvmField
    var j: String? = null

    @JvmField
    var iconUrl: String? = null

    @JvmField
    var lineColor: Int = Color.BLACK

    @JvmField
    var lineWidth: Float = 1f

    @JvmField
    var fillColor: Int = Color.TRANSPARENT

    @JvmField
    var fill: Boolean = true

    @JvmField
    var outline: Boolean = true
}

/** A geometry: "Point", "LineString" or "Polygon" (its outer ring), with its coordinates. */
class Geometry(@JvmField val type: String, @JvmField val coordinates: List<LatLng>)

/**
 * A KML Placemark: [a] its style URL ("#id"), [b] its properties (name, description, visibility
 * ...), [c] its geometry, [e] its inline style.
 */
class e_2(@JvmField val a: String?, @JvmField val b: HashMap<String, String>, @JvmField val c: Geometry?, @JvmField val e: j?) {
    /** The property [name], or null. */
    fun a(name: String): String? = b[name]
}

/** A KML GroundOverlay: the image's URL and the area it covers. */
class KmlGroundOverlay(@JvmField val imageUrl: String?, @JvmField val bounds: LatLngBounds?)

/** A KML Folder or Document: its placemarks (with what was drawn for each), overlays, styles and nested containers. */
class KmlContainer {
    @JvmField
    val placemarks = HashMap<Any?, Any?>()

    @JvmField
    val groundOverlays = HashMap<Any?, Any?>()

    @JvmField
    val styles = HashMap<Any?, Any?>()

    @JvmField
    val styleMaps = HashMap<Any?, Any?>()

    @JvmField
    val containers = ArrayList<Any?>()
}

/**
 * The renderer of a KML layer on [map]: [b] the placemarks (each with what was drawn for it), [c]
 * the parsed styles, [d] the styles in use, [e] the style maps, [g] the parsed ground overlays and
 * [p] those in use, [l] the parsed containers and [q] those in use, [m] and [h] the icon and overlay
 * images still to download ([o] and [n]: their downloads started), [j_2] whether the layer is shown.
 */
class i(@JvmField val map: GoogleMap?, @JvmField val context: Context) {
    @JvmField
    var b = HashMap<Any?, Any?>()

    @JvmField
    var c = HashMap<Any?, Any?>()

    @JvmField
    val d = HashMap<Any?, Any?>()

    @JvmField
    var e = HashMap<Any?, Any?>()

    @JvmField
    var g = HashMap<Any?, Any?>()

    @JvmField
    val h: MutableSet<String> = HashSet()

    @JvmField
    var j_2 = false

    @JvmField
    var l = ArrayList<Any?>()

    @JvmField
    val m: MutableSet<String> = HashSet()

    @JvmField
    var n = false

    @JvmField
    var o = false

    @JvmField
    var p = HashMap<Any?, Any?>()

    @JvmField
    var q = ArrayList<Any?>()

    /** The downloaded images by URL. */
    @JvmField
    val images = HashMap<String, Bitmap>()

    /** Draws the ground overlays of [overlays] and of every container in [containers] whose image is in. */
    fun f(overlays: HashMap<Any?, Any?>, containers: ArrayList<Any?>) {
        for (overlay in overlays.keys.toList()) {
            val ground = overlay as KmlGroundOverlay
            val url = ground.imageUrl ?: continue
            val image = images[url]
            if (image == null) {
                h.add(url)
            } else if (overlays[overlay] == null && ground.bounds != null && map != null) {
                overlays[overlay] = map.addGroundOverlay(
                    GroundOverlayOptions().image(BitmapDescriptorFactory.fromBitmap(image)).positionFromBounds(ground.bounds)
                )
            }
        }
        for (container in containers) {
            val kml = container as KmlContainer
            f(kml.groundOverlays, kml.containers)
        }
    }

    /** Draws the placemarks of [containers] (and of their nested containers), shown when [visible]. */
    fun b(containers: ArrayList<Any?>, visible: Boolean) {
        for (container in containers) {
            val kml = container as KmlContainer
            d.putAll(kml.styles)
            l(kml.styleMaps, d)
            for (feature in kml.placemarks.keys.toList()) {
                val placemark = feature as e_2
                val shown = visible && placemark.a("visibility")?.toIntOrNull() != 0
                kml.placemarks[placemark] = h(placemark, placemark.c, d[placemark.a] as j? ?: d[null] as j?, placemark.e, shown)
            }
            b(kml.containers, visible)
        }
    }

    /** Draws [geometry] of [feature] in the default style. */
    fun c(feature: Any?, geometry: Any?): Any? = h(feature as e_2, geometry as Geometry?, d[null] as j?, null, true)

    /** Draws [geometry] in [inlineStyle] over [style]; the marker, line or polygon drawn (null when there is no map). */
    fun h(feature: e_2, geometry: Geometry?, style: j?, inlineStyle: j?, visible: Boolean): Any? {
        val target = map ?: return null
        val shape = geometry ?: return null
        val look = inlineStyle ?: style ?: j()
        return when (shape.type) {
            "Point" -> {
                val options = MarkerOptions().position(shape.coordinates.first()).title(feature.a("name")).snippet(feature.a("description"))
                look.iconUrl?.let { url ->
                    val icon = images[url]
                    if (icon != null) options.icon(BitmapDescriptorFactory.fromBitmap(icon)) else m.add(url)
                }
                target.addMarker(options)?.also { it.isVisible = visible }
            }
            "LineString" -> target.addPolyline(
                PolylineOptions().addAll(shape.coordinates).color(look.lineColor).width(look.lineWidth).visible(visible)
            )
            else -> target.addPolygon(
                PolygonOptions().addAll(shape.coordinates)
                    .strokeColor(if (look.outline) look.lineColor else Color.TRANSPARENT)
                    .strokeWidth(look.lineWidth)
                    .fillColor(if (look.fill) look.fillColor else Color.TRANSPARENT)
                    .visible(visible)
            )
        }
    }

    companion object {
        /** Takes every drawn object of [features] off the map. */
        @JvmStatic
        fun r(features: HashMap<Any?, Any?>) {
            for (drawn in features.values) p(drawn)
        }

        /** Takes the drawn ground overlays off the map. */
        @JvmStatic
        fun q(overlays: HashMap<Any?, Any?>) {
            for (drawn in overlays.values) p(drawn)
        }

        /** Takes what [containers] drew off the map. */
        @JvmStatic
        fun o(containers: ArrayList<Any?>) {
            for (container in containers) {
                val kml = container as KmlContainer
                r(kml.placemarks)
                q(kml.groundOverlays)
                o(kml.containers)
            }
        }

        /** Points each style map's id at the style it names in [styles] ("#id" keys). */
        @JvmStatic
        fun l(styleMaps: HashMap<Any?, Any?>, styles: HashMap<Any?, Any?>) {
            for ((id, styleUrl) in styleMaps) {
                styles[styleUrl]?.let { styles[id] = it }
            }
        }

        /** Takes one drawn object off the map. */
        @JvmStatic
        fun p(drawn: Any?) {
            when (drawn) {
                is Marker -> drawn.remove()
                is Polyline -> drawn.remove()
                is Polygon -> drawn.remove()
                is GroundOverlay -> drawn.remove()
            }
        }
    }
}

/**
 * Downloads the image at [url] for [renderer]: kind 0 a marker icon (the shown markers of that
 * style are redrawn with it), kind 1 a ground overlay's image (the overlays are drawn again).
 */
class h_2(private val renderer: i, private val url: String, private val kind: Int) {
    fun execute() {
        Thread {
            val image = try {
                URL(network.ServerOverride.rewrite(url)).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            if (image != null) {
                Handler(Looper.getMainLooper()).post {
                    renderer.images[url] = image
                    if (!renderer.j_2) return@post
                    if (kind == 0) {
                        setIcons(renderer.b, renderer.q, image)
                    } else {
                        renderer.f(renderer.p, renderer.q)
                    }
                }
            }
        }.start()
    }

    /** Gives the downloaded icon to the markers of [features] and of [containers] drawn in its style. */
    private fun setIcons(features: HashMap<Any?, Any?>, containers: ArrayList<Any?>, image: Bitmap) {
        for ((feature, drawn) in features.entries.toList()) {
            val placemark = feature as e_2
            val style = placemark.e ?: renderer.d[placemark.a] as j?
            if (drawn is Marker && style?.iconUrl == url) drawn.setIcon(BitmapDescriptorFactory.fromBitmap(image))
        }
        for (container in containers) {
            val kml = container as KmlContainer
            setIcons(kml.placemarks, kml.containers, image)
        }
    }
}
