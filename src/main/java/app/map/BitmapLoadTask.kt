/*
 * Does a bitmap download or a tile-layer reset off the main thread, then applies the result, with
 * mode choosing the work. Mode 0 fetches a KML icon, mode 1 fetches a ground-overlay image, and
 * mode 2 (Reported) calls two methods on a tile layer. Modes 0 and 1 come from the first
 * constructor with a KmlRenderer and an image URL; the second constructor always sets mode 2 with
 * a callback and a tile layer. doInBackground returns the decoded Bitmap or null. onPostExecute
 * caches that bitmap in the renderer and attaches it to map content, or, for mode 2, marks the
 * WeatherMapFragment's tile cache cleared.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.Log
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import ui.WeatherLayerCallback
import ui.WeatherMapFragment

class BitmapLoadTask : AsyncTask<Any?, Void?, Any?> {

    /**
     * payload and target swap roles by mode. For modes 0 and 1, payload is the URL and target the
     * renderer; for mode 2, payload is the callback and target the tile layer.
     */
    val payload: Any?
    val target: Any?
    val mode: Int

    /**
     * mode should be KML_ICON_TYPE or GroupOverlay. Any other value sends both phases to the
     * mode-2 branches, whose casts expect a tile layer and callback instead of a renderer and URL.
     */
    constructor(mKmlRenderer: KmlRenderer, url: String, mode: Int) : super() {
        this.mode = mode
        target = mKmlRenderer
        payload = url
    }

    constructor(
        mapCallback: WeatherLayerCallback,
        tileLayer: com.lannebex.valrira.tiles.a_2
    ) : super() {
        mode = Reported
        ArrayList<Any?>()
        payload = mapCallback
        target = tileLayer
    }

    override fun doInBackground(vararg params: Any?): Any? {
        var bitmap: Bitmap? = null
        when (mode) {
            Companion.KML_ICON_TYPE -> {
                val url = payload as String
                try {
                    // URL.content is cast to InputStream, and use closes the stream after
                    // decoding. decodeStream returns null for data it cannot decode, which leaves
                    // bitmap null.
                    val inputStream = URL(url).content as InputStream
                    bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                } catch (e: MalformedURLException) {
                    // A string that is not a valid URL is tried as a local file path instead;
                    // decodeFile returns null if that also fails.
                    bitmap = BitmapFactory.decodeFile(url)
                } catch (e: IOException) {
                    // On an I/O failure the error is logged and null is returned, which
                    // onPostExecute reports as an image that could not be found.
                    Log.e("KmlRenderer", "Image [" + url + "] download issue", e)
                }
            }

            Companion.GroupOverlay -> {
                val url = payload as String
                try {
                    val inputStream = URL(url).content as InputStream
                    bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                } catch (e: MalformedURLException) {
                    bitmap = BitmapFactory.decodeFile(url)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            else -> {
                val valriraTileLayer = target as com.lannebex.valrira.tiles.a_2
                valriraTileLayer.e()
                valriraTileLayer.f(false)
                // Mode 2 returns null, and its onPostExecute branch does not read the result.
                return null
            }
        }
        return bitmap
    }

    /**
     * AsyncTask calls this on the main thread after doInBackground, so the renderer and fragment
     * are updated there.
     */
    override fun onPostExecute(result: Any?) {
        when (mode) {
            Companion.KML_ICON_TYPE -> {
                val bitmap = result as Bitmap?
                val iconHref = payload as String
                // A null bitmap is only logged; nothing is cached or added to the map.
                if (bitmap == null) {
                    Log.e("KmlRenderer", "Image at this URL could not be found $iconHref")
                    return
                }
                val kmlRenderer = target as KmlRenderer
                // The bitmap is cached even when the layer is off the map. Icons are attached to
                // placemarks and container markers only while layerOnMap is true.
                kmlRenderer.imageCache.put(iconHref, bitmap)
                if (kmlRenderer.layerOnMap) {
                    kmlRenderer.addIconToMarkers(iconHref, kmlRenderer.placemarks, true)
                    kmlRenderer.addIconToContainerMarkers(iconHref, kmlRenderer.containers, true)
                }
            }

            Companion.GroupOverlay -> {
                val bitmap = result as Bitmap?
                val iconHref = payload as String
                if (bitmap == null) {
                    Log.e("KmlRenderer", "Image at this URL could not be found $iconHref")
                    return
                }
                val kmlRenderer = target as KmlRenderer
                kmlRenderer.imageCache.put(iconHref, bitmap)
                if (kmlRenderer.layerOnMap) {
                    kmlRenderer.addGroundOverlayToMap(iconHref, kmlRenderer.groundOverlays)
                    kmlRenderer.addGroundOverlaysInContainers(iconHref, kmlRenderer.containers)
                }
            }

           else -> {
               super.onPostExecute(result)
               val mapCallback = payload as WeatherLayerCallback
               val mapWeatherLayer = mapCallback.owner as WeatherMapFragment
               // The flag is set before checking readiness. Tiles reload now if the map is ready;
               // otherwise only the flag records the cleared cache.
               mapWeatherLayer.tileCacheCleared = true
               if (mapWeatherLayer.isMapReady) {
                   mapWeatherLayer.reloadWeatherTiles()
               }
           }
        }
    }

    companion object {
        const val GroupOverlay: Int = 1
        const val KML_ICON_TYPE: Int = 0
        const val Reported: Int = 2
    }
}
