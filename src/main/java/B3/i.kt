package B3

import android.content.Context
import com.google.android.gms.maps.model.MapStyleOptions
import mapmodel.MapStyles

/** The map style of the app's maps (MapSetupCallback kind 1: z(context) is the dark-mode style). */
object i {
    @JvmStatic
    fun z(context: Context): MapStyleOptions = MapStyles.darkStyle(context)
}
