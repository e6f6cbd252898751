package adapter.delegates

import android.app.Activity
import app.account.model.AccountDetails
import app.model.MapLoadAction
import app.base.BaseFragment
import module.GoogleMapHolder
import module.OnMapReadyCallback
import org.json.JSONObject

/**
 * callbackType decides both the owner's class and the payload's class. Type 0 needs
 * LocationMarkerFactory and AccountDetails. Any other type needs MapMarkerModule and JSONObject,
 * or the casts throw.
 */
class ActivityCallback(
    private val owner: BaseFragment,
    val payload: Any,
    val activity: Activity,
    private val callbackType: Int,
) : OnMapReadyCallback {
    override fun onExecute(map: GoogleMapHolder) {
        when (callbackType) {
            0 -> {
                owner as LocationMarkerFactory
                val payload = payload as AccountDetails
                // The controls are reset, enabled and then updated, in that order, before the load
                // action is set.
                map.getControls().reset()
                map.getControls().setEnabled(true)
                map.getControls().update()
                // The MapLoadAction arguments are ordered differently for each variant, and 3
                // selects this one.
                map.setOnLoadedAction(
                    MapLoadAction(
                        map,
                        activity,
                        payload,
                        owner,
                        3,
                    ),
                )
            }

            else -> {
                owner as MapMarkerModule
                val payload = payload as JSONObject
                map.getControls().reset()
                map.getControls().setEnabled(true)
                map.getControls().update()
                // Same setup as above, but 4 selects the JSONObject variant with its own argument
                // order.
                map.setOnLoadedAction(
                    MapLoadAction(
                        payload,
                        owner,
                        map,
                        activity,
                        4,
                    ),
                )
            }
        }
    }
}
