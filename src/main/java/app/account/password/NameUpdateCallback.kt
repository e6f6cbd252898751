/*
 * Handles the outcome of the name save started by ProfileNameFragment.saveName. Action 0 receives
 * a Boolean from setName, and any other action receives an ApiErrorDetails from errorLiveData.
 * Both branches first hide the progress indicator.
 */
package app.account.password

import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.SessionManager
import app.util.UiHelper
import kotlin.jvm.internal.Lambda
import app.util4.StringResolver

class NameUpdateCallback(
    private val owner: ProfileNameFragment,
    private val action: Int,
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> ((p1 as Resource<*>).getContentIfNotHandled() as Boolean?)?.let {
                owner.dismissProgress()
                // A false result only hides progress. The session and the screen change only on
                // true, and only when a listener is set.
                if (it) {
                    owner.listener?.let { holder ->
                        val firstName = owner.firstName
                        val lastName = owner.lastName
                        val session = SessionManager.getLoginData()
                        // The session takes the names split by saveName, with the middle name
                        // cleared.
                        session?.firstName = firstName
                        session?.middleName = ""
                        session?.lastName = lastName
                        val screen = holder.owner
                        // The sheet is stored on My Profile and dismissed from there, so the
                        // dismissal and the update run only while My Profile is attached to an
                        // activity.
                        screen.editDialog = owner
                        if (screen.activity != null) {
                            val activity = screen.requireActivity()
                            val message = screen.formatResourceStrings(2131951728, 2131951729)
                            val actionText = screen.getString(2131956443)
                            UiHelper.showFragmentSnackbar(activity, message, 0, actionText, null, 1)
                            screen.editDialog?.dismiss()
                            screen.profileData?.firstName = firstName
                            screen.profileData?.middleName = ""
                            screen.profileData?.lastName = lastName
                            // Blank parts are dropped before joining: "Ann" and "" give "Ann",
                            // while "Ann" and "Lee" give "Ann Lee".
                            screen.updateItemValue(1, listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" "))
                        }
                    }
                }
            }
            else -> ((p1 as Resource<*>).getContentIfNotHandled() as ApiErrorDetails?)?.let { error ->
                owner.dismissProgress()
                when {
                    // Status codes 102 and 103 get a snackbar whose action is
                    // ProfileNameClickListener action 3, which calls saveName again without
                    // validation. Every other code gets an alert dialog.
                    error.statusCode != 102 && error.statusCode != 103 -> owner.activity?.let {
                        UiHelper.showAlertDialog(error.message, it)
                    }
                    else -> owner.activity?.let {
                        UiHelper.showActivitySnackbar(
                            it,
                            error.message,
                            -2,
                            StringResolver.getLabel(2131953610, 2131953611),
                            ProfileNameClickListener(owner, 3),
                        )
                    }
                }
            }
        }
    }
}
