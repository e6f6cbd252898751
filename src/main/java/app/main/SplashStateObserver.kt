/*
 * Dispatches on kind. Kind 0 continues to deep-link handling on a true result, and kind 1 picks
 * the next startup request. Kinds 2 and 3 pass Resource(true) to the view model's featureFlag and
 * call updateCombinedFlag. Any other kind turns an ApiErrorDetails payload into an action,
 * snackbar or alert. Every kind casts its input to Resource first, so any other value throws
 * ClassCastException.
 */
package app.main

import app.dispatch2.CallbackDispatcher
import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.UiHelper
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.module.splash.view.SplashActivity

// Observer for the splash screen's loading steps; kind selects the step handled.
class SplashStateObserver(private val activity: SplashActivity, private val kind: Int) :
    (kotlin.Any?) -> Unit {
    override fun invoke(resource: Any?) {
        when (kind) {
            0 -> {
                // Null or false data leaves the splash screen where it is.
                val booleanResult = (resource as Resource<*>).data as Boolean?
                if (booleanResult == true) {
                    activity.handleDeepLink()
                }
            }
            1 -> {
                resource as Resource<*>
                // Fetch the next enabled setting, or continue once none is left.
                when {
                    // Only the first enabled check fires, in this order. For example, with 11 off
                    // and 4 on, just GET_CONFIG_GET_FEATURES is requested; with all three off, the
                    // screen goes on to handleDeepLink. The result's own data is not read.
                    activity.viewModel.isEnabledBlocking("11") -> activity.fetchForTag("GET_METRIC_SYSTEM_SETTING")
                    activity.viewModel.isEnabledBlocking("4") -> activity.fetchForTag("GET_CONFIG_GET_FEATURES")
                    activity.viewModel.isEnabledBlocking("1") ->  activity.fetchForTag("GET_MAINTENANCE_TAG")
                    else -> activity.handleDeepLink()
                }
            }
            2 -> {
                resource as Resource<*>
                val viewModel = activity.viewModel
                viewModel.featureFlag.k(Resource(true))
                viewModel.updateCombinedFlag()
            }
            3 -> {
                resource as Resource<*>
                val viewModel = activity.viewModel
                viewModel.featureFlag.k(Resource(true))
                viewModel.updateCombinedFlag()
            }
            else -> {
                val resourceTemp = resource as Resource<*>
                // A null payload shows nothing. For 102 and 103 the snackbar's action is
                // SplashClickListener kind 1, which requests the three startup tags again. Codes
                // without a case get an alert with the message.
                val apiErrorDetails = resourceTemp.data as ApiErrorDetails?
                apiErrorDetails?.let {
                    when (apiErrorDetails.statusCode) {
                        105 -> activity.showAction(CallbackDispatcher(activity, 24))
                        102 -> UiHelper.showActivitySnackbar(
                            activity,apiErrorDetails.message,
                            Snackbar.LENGTH_INDEFINITE,activity.getFormattedString(
                                2131953610,
                                2131953611),
                            SplashClickListener(activity, 1)
                        )
                        103 -> UiHelper.showActivitySnackbar(
                            activity,apiErrorDetails.message,
                            Snackbar.LENGTH_INDEFINITE,activity.getFormattedString(
                                2131953610,
                                2131953611),
                            SplashClickListener(activity, 1)
                        )
                        else -> UiHelper.showAlertDialog(apiErrorDetails.message, activity)
                    }
                }
            }
        }
    }
}
