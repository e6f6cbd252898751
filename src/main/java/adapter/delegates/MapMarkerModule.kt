/*
 * Draws a text label into a bitmap and puts it on a GoogleMap as a marker icon at a given
 * position. All the logic is in a companion function, so it runs without a fragment instance. The
 * label becomes a TextDrawable. Its bitmap is taken directly when it is already a BitmapDrawable;
 * otherwise it is painted onto a new ARGB_8888 canvas. A null map means no marker is added.
 */
package adapter.delegates

import com.pelnelio.scm.R

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.binding.BitmapDescriptorHelper
import app.context.CommonUtils
import app.ui.TextDrawable
import app.util.FormDataUtils
import app.base.BaseFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class MapMarkerModule : BaseFragment() {

    var binding: MapRowBinding? = null

    companion object{
        fun addMarkerWithText(pos: LatLng, mapHolder: GoogleMap?, mActivity: Activity) {
            val label = FormDataUtils.getStringResource(R.string.mapLabel)
            // The !! throws if the font resource cannot be loaded.
            val typeface = ResourcesCompat.getFont(mActivity, R.font.poppins_regular)!!
            // The colour is resolved through the application context, while the font uses the
            // activity.
            val textColor = ContextCompat.getColor(CommonUtils.getAppContext(), R.color.black)
            val textDrawable = TextDrawable(mActivity, label, typeface, textColor)
            textDrawable.setSize(80)
            val drawable: Drawable = textDrawable
            // The drawable's own bitmap is reused only when it is a BitmapDrawable that already
            // holds one.
            val bitmap: Bitmap? = if (drawable is BitmapDrawable && drawable.bitmap != null) {
                drawable.bitmap
            } else {
                // Render the drawable at its intrinsic size, or into 1x1 when it has none
                val rendered = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                    Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                } else {
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                }
                val canvas = Canvas(rendered)
                // Bounds span the whole canvas, so in the 1x1 fallback the label shrinks to a
                // single pixel.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                rendered
            }
            val markerBitmap = bitmap ?: return
            // With a null map, the bitmap is built but dropped and no marker is returned.
            val marker = mapHolder?.let {
                val markerOptions = MarkerOptions()
                    .icon(BitmapDescriptorHelper.fromBitmap(markerBitmap))
                    .position(pos)
                it.addMarker(markerOptions)
            }
            marker?.run {
                tag = null
            }
        }
    }
}
