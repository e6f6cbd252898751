/*
 * Reacts to the result of saving marketing preferences. Action 0 handles a String success value
 * from marketingUpdate, and any other action handles an ApiErrorDetails from errorLiveData.
 */
package app.account.password

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.UiHelper
import kotlin.jvm.internal.Lambda

class MarketingUpdateCallback(
    private val owner: MarketingPreferencesFragment,
    private val action: Int,
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            // Runs only when getContentIfNotHandled returns a non-null String. It logs the save,
            // shows a success snackbar, asks My Profile to reload and then closes the sheet.
            0 -> ((p1 as Resource<*>).getContentIfNotHandled() as String?)?.let {
                owner.dismissErrorDialog()
                MarketingPreferencesFragment.trackScreenView(owner, "Marketing Preferences has been saved successfully", "Save Marketing Preferences")
                val activity = owner.requireActivity()
                UiHelper.showFragmentSnackbar(
                    activity,
                    owner.getFormattedString(2131951711, 2131951712),
                    0,
                    owner.getString(2131956443),
                    null,
                    1,
                )
                owner.parentScreen?.refreshProfile()
                owner.dismiss()
            }
            else -> ((p1 as Resource<*>).getContentIfNotHandled() as ApiErrorDetails?)?.let {
                owner.dismissErrorDialog()
                // The error snackbar is attached to the sheet's container, so this branch requires
                // the binding to still be set. The sheet stays open, so the user can save again.
                val currentBinding = owner.binding!!
                val message = it.message
                val actionText = owner.getString(2131956443)
                UiHelper.showSnackbarAction(
                    currentBinding.clContainer,
                    message,
                    0,
                    actionText,
                    0,
                    null,
                    null,
                    2,
                )
            }
        }
    }
}
