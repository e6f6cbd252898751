package outage.view

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.pelnelio.scm.R

/** Loads the small map of the outage details into its container (outage_detail_map) and hands it to a callback when ready. */
object OutageMapLoader {
    @JvmStatic
    fun u(activity: Activity, fragmentManager: FragmentManager, callback: OnMapReadyCallback) {
        val map = fragmentManager.findFragmentById(R.id.outage_detail_map) as? SupportMapFragment
            ?: SupportMapFragment.newInstance().also {
                fragmentManager.beginTransaction().replace(R.id.outage_detail_map, it).commitNowAllowingStateLoss()
            }
        if (!activity.isFinishing) map.getMapAsync(callback)
    }
}
