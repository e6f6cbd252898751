/*
 * Gives each item in a DataBundle a bitmap for its icon URL. The bitmap comes from the shared
 * DataBundle.bitmapCache when present. Otherwise the URL's file name is mapped to a drawable,
 * which is tinted for dark or light mode and rendered to a 40x40 bitmap. Each bitmap found is
 * stored in the cache and on the item. After the loop, WeatherRefreshAction runs on the Main
 * dispatcher in the passed scope, carrying the constructor scope that the refresh cancels at the
 * end.
 */
package app.util

import com.pelnelio.scm.R

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import app.context.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import res.ResourceHelper

class WeatherIconLoader(
    private val weatherState: DataBundle,
    private val coroutineScope: CoroutineScope
) {
    fun load(scope: CoroutineScope) {
        for (item in weatherState.getItems()) {
            var bitmap: Bitmap? = null
            // Items with an empty icon URL are skipped and keep whatever bitmap they already had.
            if (AppUtils.isNotEmpty(item.iconUrl)) {
                // The cache is keyed by the full URL, so each distinct URL is rendered at most
                // once while its entry stays cached.
                var it = DataBundle.bitmapCache[item.iconUrl]
                if (it == null) {
                    var imageIconText: String? = item.iconUrl
                    if (!AppUtils.isNotEmpty(imageIconText)) {
                        imageIconText = null
                    }
                    if (imageIconText != null) {
                        // Keeps the text after the last '/', or the whole string when there is no
                        // slash (lastIndexOf returns -1, so substring starts at 0). For example,
                        // "icons/rain.png" gives "rain.png".
                        val startIndex = imageIconText.lastIndexOf('/')
                        val imageIconString = imageIconText.substring(startIndex + 1)
                        // Several names share one drawable. A name not listed gives null, so
                        // nothing is rendered or cached for that item.
                        val iconId = when (imageIconString) {
                            "partly-cloudy-night.png", "partly-cloudy-day.png", "cloudy.png" -> R.drawable.cloud_white
                            "clear-night.png" -> R.drawable.moon
                            "snow-showers-day.png" -> R.drawable.white_snow
                            "rain-snow-showers-night.png" -> R.drawable.dark_gray_rain_and_snow
                            "wind.png" -> R.drawable.white_wind
                            "fog.png" -> R.drawable.gray_fog
                            "showers-day.png" -> R.drawable.white_showers_day
                            "thunder-showers-day.png" -> R.drawable.white_thunder
                            "thunder-showers-night.png" -> R.drawable.white_thunder
                            "snow-showers-night.png" -> R.drawable.white_snow
                            "hail.png" -> R.drawable.dark_gray_rain_and_snow
                            "sleet.png" -> R.drawable.light_gray_sleet
                            "rain.png" -> R.drawable.white_showers_day
                            "thunder-rain.png" -> R.drawable.white_thunder
                            "snow.png" -> R.drawable.white_snow
                            "rain-snow.png" -> R.drawable.dark_gray_rain_and_snow
                            "clear-day.png" -> R.drawable.white_sun
                            "rain-snow-showers-day.png" -> R.drawable.dark_gray_rain_and_snow
                            "thunder.png" -> R.drawable.white_thunderstorm
                            "showers-night.png" -> R.drawable.white_showers_day
                            else -> null
                        }
                        if (iconId != null) {
                            val iconDrawable = ResourceHelper.getDrawable(weatherState.context, iconId)
                            if (iconDrawable != null) {
                                // With SRC_ATOP the tint color replaces the drawable's colors only
                                // where it is opaque, so the icon keeps its shape.
                                iconDrawable.setTintMode(PorterDuff.Mode.SRC_ATOP)
                                if (FormDataUtils.isDarkMode()) {
                                    iconDrawable.setTint(
                                        ContextCompat.getColor(
                                            CommonUtils.getAppContext(),
                                            R.color.color_fedf7b
                                        )
                                    )
                                } else {
                                    iconDrawable.setTint(
                                        ContextCompat.getColor(
                                            CommonUtils.getAppContext(),
                                            R.color.spot_on_top_color_widget
                                        )
                                    )
                                }
                                // Every drawable, a BitmapDrawable included, is drawn with its
                                // tint and then scaled to 40x40.
                                val bitmapIcon =
                                    run {
                                        // Drawables with no intrinsic size report -1, so they are
                                        // drawn into a 24x24 bitmap instead.
                                        val btmap = if (iconDrawable.intrinsicWidth > 0 && iconDrawable.intrinsicHeight > 0) {
                                            Bitmap.createBitmap(iconDrawable.intrinsicWidth, iconDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                                        } else {
                                            Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888)
                                        }
                                        val canvasBtmap = btmap?.let { Canvas(it) }
                                        if (canvasBtmap != null) {
                                            // Setting the bounds to the whole canvas makes the
                                            // drawable fill the bitmap before scaling.
                                            iconDrawable.setBounds(0, 0, canvasBtmap.width, canvasBtmap.height)
                                            iconDrawable.draw(canvasBtmap)
                                        }
                                        try {
                                            val width = btmap?.width ?: 0
                                            val height = btmap?.height ?: 0
                                            val desiredWidth = 40f
                                            val desiredHeight = 40f
                                            val matrix = Matrix()
                                            // Each axis is scaled separately to 40, so the aspect
                                            // ratio is not kept. A 96x48 source scales by about
                                            // 0.417 and 0.833 and comes out 40x40.
                                            matrix.postScale(desiredWidth / width, desiredHeight / height)
                                            // With filter false the scaled copy uses
                                            // nearest-neighbour sampling rather than smoothing.
                                            Bitmap.createBitmap(
                                                btmap!!,
                                                0,
                                                0,
                                                width,
                                                height,
                                                matrix,
                                                false
                                            )
                                        } catch (e: Exception) {
                                            // On a failure the stack trace is printed and the
                                            // bitmap stays null, so the item is neither cached nor
                                            // updated.
                                            e.printStackTrace()
                                            null
                                        }
                                    }
                                bitmap = bitmapIcon
                            }
                        }
                    }
                    // The bitmap is null when the name was unmapped, no drawable was returned, or
                    // rendering failed.
                    it = bitmap
                }
                if (it != null) {
                    // Also runs on a cache hit, which writes the same entry back and assigns it to
                    // the item.
                    DataBundle.bitmapCache[item.iconUrl!!] = it
                    item.iconBitmap = it
                }
            }
        }
        // The refresh is launched only after every item has been processed, and on Main because it
        // calls into the fragment.
        scope.launch(Dispatchers.Main) {
            WeatherRefreshAction(weatherState, coroutineScope).refresh()
        }
    }
}
