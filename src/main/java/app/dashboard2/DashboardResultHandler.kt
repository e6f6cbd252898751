/*
 * Handles dashboard results: mode 0 reports a server message in a snackbar, and any other mode
 * finishes setup by dismissing progress, building navigation and unregistering the push token when
 * cached items exist.
 */
package app.dashboard2

import app.result.Resource
import app.util.FormDataUtils
import app.util.UiHelper
import com.pelnelio.scm.R

class DashboardResultHandler(
    private val activity: com.pelnelio.scm.module.dashboard.view.DashboardActivity,
    private val mode: Int
) : (Any?) -> Unit {
    companion object {
        private const val SET_MODE_RESPONSE = 0
    }

    override fun invoke(data: Any?) {
        if (mode == SET_MODE_RESPONSE) {

            // A null message leaves the progress dialog showing and shows nothing, and data that
            // is not a Resource throws on this cast.
            val responseObj = (data as Resource<*>).data as String?
            if (null != responseObj) {
                activity.dismissProgressDialog()
                UiHelper.showFragmentSnackbar(activity, responseObj,
                    0, activity.getString(R.string.msgApiError), null,
                    toastType = 1)
            }
        } else {
            data as Resource<*>?
            activity.dismissProgressDialog()
            activity.setUpNavigation()
            if(FormDataUtils.hasCachedItems()){
                activity.unregisterPushToken()
            }

        }
    }
}
