/*
 * Draws a grey text marker on a Google map at a given position. The label string, font and colour
 * feed a TextDrawable of size 80, which is rendered into an ARGB bitmap and added to the map as
 * the marker icon. The font must load, since a null font throws at the non-null assertion, and
 * with no map the bitmap is built but no marker is added.
 */
package adapter.delegates

import com.pelnelio.scm.R

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.binding.BitmapDescriptorHelper
import app.compat.ColorResolver
import app.context.CommonUtils
import app.res.FontLoader
import app.ui.TextDrawable
import app.util.FormDataUtils
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import app.base.BaseFragment
import com.google.android.gms.maps.GoogleMap

class LocationMarkerFactory : BaseFragment() {
    @JvmField
    var marker: MapRowBinding? = null

    companion object {

        fun drawMarker(currentLocation: LatLng, mMap: GoogleMap?, activity: Activity) {
            val markerTitle: String = FormDataUtils.getStringResource(R.string.text_h_medium)

            val font: Typeface? = FontLoader.load(activity, R.font.font_scm_regular)
            val colorFB: Int = ColorResolver.resolve(CommonUtils.getAppContext(), R.color.grey_500)


            val drawable: Drawable =
                TextDrawable(activity, markerTitle, font!!, colorFB).apply { setSize(80) }

            // A BitmapDrawable that already holds a bitmap is used as is; any other drawable is
            // cast to TextDrawable and painted onto a new bitmap sized to its intrinsic width and
            // height.
            val bitmap = drawable.let {
                if (it is BitmapDrawable && it.bitmap != null) {
                    it.bitmap
                } else {
                    val width = (it as TextDrawable).intrinsicWidth
                    val height: Int = it.intrinsicHeight
                    // A non-positive width or height would make createBitmap throw, so a 1x1
                    // bitmap is used instead.
                    val created = if (width <= 0 || height <= 0) {
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                    } else {
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    }
                    val canvas = Canvas(created)
                    // Bounds must match the canvas before draw, or the drawable paints at whatever
                    // bounds it had before.
                    it.setBounds(0, 0, canvas.width, canvas.height)
                    it.draw(canvas)
                    created
                }
            } ?: return

            // The returned marker gets a null tag; when mMap is null, the safe calls skip both the
            // add and the tag.
            mMap?.addMarker(
                MarkerOptions().icon(BitmapDescriptorHelper.fromBitmap(bitmap))
                    .position(currentLocation)
            )?.setTag(null)
        }
    }
}
