/*
 * Handles the results of guest-user operations: the `kind` given at construction picks one branch,
 * and `invoke` casts its argument to a Resource and reads its `data`. Kinds 1 to 4 expect a String
 * message. When it arrives they dismiss the owner's dialog, record the outcome through
 * trackGuestEvent or fetchAccountDetails, then show a snackbar or an alert whose listener is built
 * on the owner. Any other kind expects ApiErrorDetails and routes by status code to a snackbar, a
 * retry dialog or an alert. When `data` is null, every branch except kind 0 does nothing.
 */
package app.account.guest

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.account.password.DispatchClickListener
import app.account2.CustomerAccount
import app.base.BaseFragment
import app.error2.ApiErrorDetails
import app.font.FormField
import guestaccess.GuestUser
import app.result.Resource
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.UiHelper
import app.util4.StringResolver

class GuestUserCallback(private val owner: GuestUserFragment2, private val kind: Int) : Function1<Any?, Unit> {
  override fun invoke(obj: Any?): Unit {
    when (this.kind) {
      0 -> {
        // Kind 0 never reads its argument, so it may be invoked with null or any value.
        this.owner.dismissDialog()
      }

      1 -> {
        // The casts throw ClassCastException if obj is not a Resource or its data is neither null
        // nor a String.
        val msg = (obj as Resource<*>).data as String?
        if (msg != null) {
          this.owner.dismissDialog()
          val firstName: FormField? = this.owner.firstNameField
          // The first name replaces the placeholder in the event text; the `!!` requires
          // formatValue to return non-null even when the field is missing.
          GuestUserFragment2.trackGuestEvent(
            this.owner,
            "Invite Guest User",
            "Guest User invited successfully, <Guestuser : {detailsPlaceHolder}>".replace(
              "{detailsPlaceHolder}",
              AppUtils.formatValue(firstName?.getUnmaskedText())!!,
              false
            )
          )
          // Only the AttachmentController kind differs from the edit branch below: 0 here, 1
          // there.
          UiHelper.showFragmentSnackbar(
            this.owner.requireActivity(),
            msg,
            -1,
            this.owner.getString(2131956443),
            AttachmentController(this.owner, 0),
            1,
            3248
          )
        }
      }

      2 -> {
        val msg = (obj as Resource<*>).data as String?
        if (msg != null) {
          this.owner.dismissDialog()
          val firstName: FormField? = this.owner.firstNameField
          GuestUserFragment2.trackGuestEvent(
            this.owner,
            "Edit Guest User",
            "Edit guest user details successfully, : <Guestuser : {detailsPlaceHolder}>".replace(
              "{detailsPlaceHolder}",
              AppUtils.formatValue(firstName?.getUnmaskedText())!!,
              false
            )
          )
          UiHelper.showFragmentSnackbar(
            this.owner.requireActivity(),
            msg,
            -1,
            this.owner.getString(2131956443),
            AttachmentController(this.owner, 1),
            1,
            3248
          )
        }
      }

      3 -> {
        val message = (obj as Resource<*>).data as String?
        if (message != null) {
          val fragment = this.owner
          fragment.dismissDialog()
          val guestUser: GuestUser? = fragment.guestUser
          val linkedAccounts: Iterable<CustomerAccount> = guestUser?.linkedAccounts ?: ArrayList()

          // Comma-separated list of the removed guest's linked account numbers
          var accountNumbers = ""
          // For linked accounts with numbers A1 and B2 this yields "A1,B2"; a single account
          // yields just its number, with no comma.
          for (account in linkedAccounts) {
            if (accountNumbers.isEmpty()) {
              accountNumbers = accountNumbers + account.getServiceAccountNumber()
            } else {
              accountNumbers = "$accountNumbers," + account.getServiceAccountNumber()
            }
          }

          // With no guest user or no linked accounts, the text is "Removed Guest Access " with a
          // trailing space.
          BaseFragment.fetchAccountDetails(
            fragment,
            null,
            "REMOVE_GUEST_USER_SUCCESS",
            "Removed Guest Access $accountNumbers",
            null,
            25
          )
          // Built the same way as the kind 4 alert, except the listener is GuestUserClickListener
          // kind 5 here and kind 6 there.
          UiHelper.showAlertDialog(
            message,
            fragment.requireActivity(),
            null,
            false,
            0,
            null,
            GuestUserClickListener(fragment, 5),
            null,
            null,
            false,
            0,
            null,
            null,
            130996
          )
        }
      }

      4 -> {
        val msg = (obj as Resource<*>).data as String?
        if (msg != null) {
          this.owner.dismissDialog()
          UiHelper.showAlertDialog(
            msg,
            this.owner.requireActivity(),
            null,
            false,
            0,
            null,
            GuestUserClickListener(this.owner, 6),
            null,
            null,
            false,
            0,
            null,
            null,
            130996
          )
        }
      }

      else -> {
        val errorDetails = (obj as Resource<*>).data as ApiErrorDetails?
        if (errorDetails != null) {
          this.owner.dismissDialog()
          // Only failures tagged INVITE_GUEST_USER are tracked; the status-code routing below runs
          // for every tag.
          if ("INVITE_GUEST_USER" == errorDetails.tag) {
            GuestUserFragment2.trackGuestEvent(this.owner, "Invite guest User", "Invite guest User has been failed")
          }

          val statusCode: Int = errorDetails.statusCode
          // Codes 102 and 103 give an activity snackbar with a DispatchClickListener action, 105
          // the no-connection dialog, 401 an alert, and any other code a snackbar on the
          // fragment's view.
          if (statusCode != 102 && statusCode != 103) {
            if (statusCode != 105) {
              if (statusCode != 401) {
                // When the fragment has no view, no error message is shown at all.
                val view: View? = this.owner.getView()
                if (view != null) {
                  UiHelper.showSnackbarAction(
                    view,
                    errorDetails.message,
                    -1,
                    this.owner.getString(2131956315),
                    0,
                    null,
                    null,
                    2,
                    3568
                  )
                }
              } else {
                // requireActivity throws if the fragment is no longer attached.
                FormDataUtils.showAlertDialog(this.owner.requireActivity())
              }
            } else {
              // GuestFormRetry receives both the owner and the error details.
              this.owner.showNoConnectionDialog(GuestFormRetry(19, this.owner, errorDetails))
            }
          } else {
            // getActivity is null-checked, so a detached fragment skips the snackbar instead of
            // throwing.
            val activity: FragmentActivity? = this.owner.getActivity()
            if (activity != null) {
              UiHelper.showActivitySnackbar(
                activity,
                errorDetails.message,
                -2,
                StringResolver.resolve(2131953610, 2131953611),
                DispatchClickListener(27, this.owner, errorDetails),
                480
              )
            }
          }
        }
      }
    }

    return Unit
  }
}
