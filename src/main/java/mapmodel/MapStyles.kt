package mapmodel

import android.content.Context
import com.google.android.gms.maps.model.MapStyleOptions
import com.pelnelio.scm.R

/** The map styles the map screens apply: the dark one in dark mode (res/raw/map_style_dark.json). */
object MapStyles {
    @JvmStatic
    fun darkStyle(context: Context): MapStyleOptions = MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style_dark)
}
