package browserswitch

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.dispatch2.CallbackDispatcher
import payments.BrowserSwitchRequest
import payments.CustomTabsBuilder
import payments.VenmoConfig

/**
 * Keeps the pending browser switch and tells how it ended when the app comes back: the return url
 * in the activity's intent means success, coming back without it means cancelled.
 */
class BrowserSwitchClient {
    /** Holds (as its target) the builder of the Custom Tab the switch opens. */
    val dispatcher: CallbackDispatcher = CallbackDispatcher(CustomTabsBuilder(), 25)

    fun saveRequest(context: Context, request: BrowserSwitchRequest) {
        VenmoConfig.storeRequest(request, context.applicationContext)
    }

    /** The result of the pending switch as the activity's intent shows it (nothing is cleared). */
    fun getResult(activity: FragmentActivity): BrowserSwitchResult? {
        val request = VenmoConfig.getPendingRequest(activity.applicationContext) ?: return null
        val data = activity.intent?.data
        if (data != null && data.scheme.equals(request.returnUrlScheme, ignoreCase = true)) {
            return BrowserSwitchResult(BrowserSwitchResult.STATUS_SUCCESS, request, data)
        }
        return if (request.shouldNotify) BrowserSwitchResult(BrowserSwitchResult.STATUS_CANCELED, request) else null
    }

    /** Delivers the pending switch's result; a success is also kept for a screen that comes later. */
    fun completeRequest(activity: FragmentActivity): BrowserSwitchResult? {
        val result = getResult(activity) ?: return null
        if (result.status == BrowserSwitchResult.STATUS_SUCCESS) {
            VenmoConfig.storeResult(result, activity.applicationContext)
        }
        return result
    }

    /** The result kept from an earlier delivery (a switch that came back in a new task). */
    fun getCachedResult(context: Context): BrowserSwitchResult? = VenmoConfig.getResult(context.applicationContext)
}
