/*
 * Reacts to results delivered to the guest user screen, with kind choosing the reaction. Kind 0
 * replaces the guest list, 1 confirms a resent activation link, 2 confirms a removal, 3 shows
 * errors, and any other kind opens the FAQ. Cases 0 to 3 act only when the resource carries data,
 * and they hide the loader first. The removal case refetches the list and reads selectedGuestUser,
 * so that field must be set before the revoke request is sent.
 */
package app.account.guest

import com.pelnelio.scm.R

import app.account.password.DispatchClickListener
import app.error2.ApiErrorDetails
import app.notificationpref.NotificationPreferenceViewModel
import app.result.Resource
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.UiHelper
import app.util4.StringResolver
import com.google.android.material.snackbar.Snackbar
import guestaccess.GuestUser
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class GuestUserResultHandler(val fragment: GuestUserFragment, val kind: Int) :
    Lambda<Unit>(1), Function1<Any?, Unit> {

    override fun invoke(obj: Any?): Unit {
        when (kind) {

            0 -> {
                val resource = obj as Resource<List<GuestUser>>
                resource.data?.let { list ->
                    fragment.hideLoader()
                    // Clearing and refilling keeps the same list instance the fragment holds, so
                    // only its contents change before updateContent redraws.
                    fragment.guestUsers.run {
                        clear()
                        addAll(list)
                    }
                    fragment.updateContent()
                }
            }

            1 -> {
                val resource = obj as Resource<String>
                resource.data?.let { s ->
                    fragment.hideLoader()
                    fragment.trackEvent("", "Resend guest activation link successfully")
                    UiHelper.showFragmentSnackbar(
                        activity = fragment.requireActivity(),
                        msg = s,
                        len = Snackbar.LENGTH_SHORT,
                        actionDesc = fragment.getString(R.string.guest_user_note_icon)
                    )
                }

            }

            2 -> {
                val resource = obj as Resource<String>
                resource.data?.let { s ->
                    fragment.hideLoader()
                    fragment.let { it.trackEvent("", "Remove guest user details, <Guestuser : <{detailsPlaceHolder}>".replace("{detailsPlaceHolder}", AppUtils.toDisplayText(it.selectedGuestUser?.firstName), false)) }
                    UiHelper.showFragmentSnackbar(activity = fragment.requireActivity(), msg = s, actionDesc =  fragment.getString(R.string.guest_user_note_icon))
                    fragment.fetchGuestUsers()
                    // The guest read here is the one stored when the revoke was tapped. If it was
                    // never set, this step is skipped.
                    fragment.selectedGuestUser?.let { guestUser ->
                        if (guestUser.status == 1) {
                            val viewModel = fragment.accountViewModel.value as NotificationPreferenceViewModel
                            viewModel.loadBillingAccounts(AppUtils.toDisplayText(guestUser.guestUserId), guestUser.serviceAccount, true)
                        }
                    }
                }
            }

            3 -> {
                val resource = obj as Resource<ApiErrorDetails>
                resource.data?.let { errorDetail ->
                    fragment.hideLoader()
                    // When the failed request was the guest list fetch, the list is emptied and
                    // redrawn instead of keeping its earlier entries.
                    if (errorDetail.tag == "GET_GUEST_USERS_TAG") {
                        fragment.guestUsers.clear()
                        fragment.updateContent()
                    }
                    when (errorDetail.statusCode) {
                        // Codes 102 and 103 show an indefinite snackbar with a see-details action,
                        // but only while the fragment still has an activity. The other branches
                        // call requireActivity, which throws when the fragment is detached.
                        102, 103 ->  fragment.activity?.let { act -> UiHelper.showActivitySnackbar(activity = act, message = errorDetail.message, len = Snackbar.LENGTH_INDEFINITE, actionDesc = StringResolver.getStringResource(R.string.str_see_details, R.string.sew_label_ada_see_detail_button), action = DispatchClickListener(26, fragment, errorDetail)) }
                        // Code 105 goes to session error handling with a retry object built from
                        // this error.
                        105 -> fragment.handleSessionError(GuestRetry(19, fragment, errorDetail))
                        401 -> FormDataUtils.showAlertDialog(fragment.requireActivity())
                        else -> UiHelper.showAlertDialog(errorMsg = errorDetail.message,activity = fragment.requireActivity())
                    }
                }
            }

            else -> {
                // This branch ignores obj entirely.
                UiHelper.openFaq(fragment.requireContext(), fragment.getStringResource(R.string.sew_inr_header_FAQ, R.string.sew_inr_help_FAQ))
                fragment.trackEvent("Visit FAQ", "Redirect to FAQ")
            }
        }
    }


}
