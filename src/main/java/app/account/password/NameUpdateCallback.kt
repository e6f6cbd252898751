package app.account.password

import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.SessionManager
import app.util.UiHelper
import kotlin.jvm.internal.Lambda
import app.util4.StringResolver

/**
 * Observer body for the name sheet; action 0 handles the save result, any other value handles API
 * errors.
 */
class NameUpdateCallback(
    private val owner: ProfileNameFragment,
    private val action: Int,
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            // getContentIfNotHandled makes each result act once, so a re-delivered result after a
            // config change does not repeat the snackbar or close.
            0 -> ((p1 as Resource<*>).getContentIfNotHandled() as Boolean?)?.let {
                owner.dismissErrorDialog()
                if (it) {
                    owner.profileSheet?.let { holder ->
                        val firstName = owner.firstName
                        val lastName = owner.lastName
                        // The cached session and the parent screen are updated locally with the
                        // same values sent to the server, so the profile row shows the new name
                        // without a reload.
                        val session = SessionManager.loginData
                        session?.validator?.firstName = firstName
                        session?.validator?.middleName = ""
                        session?.validator?.lastName = lastName
                        val screen = holder.parent
                        screen.nameDialog = owner
                        screen.firstName = firstName
                        screen.middleName = ""
                        screen.lastName = lastName
                        // Skipped while the parent screen is detached; in that case the session
                        // still holds the new name but the sheet stays open.
                        if (screen.activity != null) {
                            val activity = screen.requireActivity()
                            val message = screen.getLocalizedString(2131951728, 2131951729)
                            val actionText = screen.getString(2131956443)
                            UiHelper.showFragmentSnackbar(activity, message, 0, actionText, null, 1, 3508)
                            screen.nameDialog?.dismiss()
                            screen.nameDetails?.firstName = screen.firstName
                            screen.nameDetails?.middleName = screen.middleName
                            screen.nameDetails?.lastName = screen.lastName
                            screen.updateProfileRow(1, screen.nameDetails?.fullName() ?: "")
                        }
                    }
                }
            }
            else -> ((p1 as Resource<*>).getContentIfNotHandled() as ApiErrorDetails?)?.let { error ->
                owner.dismissErrorDialog()
                when {
                    // Status codes 102 and 103 get a persistent snackbar whose action
                    // (ProfileNameClickListener action 3) retries the save; every other code shows
                    // a plain alert.
                    error.statusCode != 102 && error.statusCode != 103 -> owner.activity?.let {
                        UiHelper.showAlertDialog(
                            error.message,
                            it,
                            null,
                            false,
                            0,
                            null,
                            null,
                            null,
                            null,
                            false,
                            0,
                            null,
                            null,
                            131068,
                        )
                    }
                    else -> owner.activity?.let {
                        UiHelper.showActivitySnackbar(
                            it,
                            error.message,
                            -2,
                            StringResolver.getLabel(2131953610, 2131953611),
                            ProfileNameClickListener(owner, 3),
                            480,
                        )
                    }
                }
            }
        }
    }
}
