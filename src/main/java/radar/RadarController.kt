package radar

import android.app.Activity
import animation.AnimationHost
import animation.AnimationSettings
import animation.TimelineConfig
import com.lannebex.valrira.maps.ValriraMapView
import com.lannebex.valrira.tiles.FrameLoaderTask
import com.lannebex.valrira.tiles.FrameRequest
import com.lannebex.valrira.tiles.a_2

/**
 * Drives the weather radar of a map screen (BaseMapFragment): the loop's window and the radar tile
 * overlay of the weather SDK, made when the radar starts and moved to the newest radar time on
 * each refresh.
 */
class RadarController {
    var startUpdateMins = 0
    /** The loop's window before now, in seconds. */
    var radarTimeSpan = 7200
    var initialRadarLoadDelay = 0f
    var repeatRefreshMins = 0

    /** Sets the loop's window, makes the tile overlay and lets the map views load their loops (FrameLoaderTask). */
    fun startRadar(activity: Activity) {
        AnimationSettings.getInstance(activity).pastSeconds = radarTimeSpan
        if (tileOverlay == null) tileOverlay = a_2()
        ValriraMapView.loopLoader = ValriraMapView.LoopLoader { view, center, zoom ->
            FrameLoaderTask(FrameRequest(), TimelineConfig(), view, AnimationHost(view), center, zoom).apply { execute() }
        }
    }

    /** Loads the radar times again and shows the newest. */
    fun refreshRadar(activity: Activity?) {
        a_2.h()
        tileOverlay = (tileOverlay ?: a_2()).also { it.e() }
    }

    companion object {
        /** The radar tile overlay the map screens show. */
        @JvmStatic
        var tileOverlay: a_2? = null
    }
}
