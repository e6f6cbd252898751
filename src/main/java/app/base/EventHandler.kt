/*
 * Reacts to events on a base activity, with kind picking one of four branches. Kind 0 asks the
 * user to update the app with an indefinite snackbar, 1 clears user data and unregisters the push
 * token, 2 refetches the maintenance tag, and any other kind shows an alert dialog, but only to a
 * logged-in user.
 */
package app.base

import com.pelnelio.scm.R

import app.result.EventObserver
import app.result.SCMEvent
import app.util.SessionManager
import app.util.SupportLinks
import billing.payment.BillingFragment2
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.login.view.LoginActivity
import transaction.status.FullScreenDialogFragment
import app.util4.StringResolver

class EventHandler(private val owner: BaseActivity, private val kind: Int) : EventObserver() {

    override fun onEvent(event: SCMEvent) {
        if (kind == 0) {
            owner.dismissProgressDialog()
            SupportLinks.helper.showActivitySnackbar(
                owner,
                message = "Please update your App.",
                duration = Snackbar.LENGTH_INDEFINITE,
                actionText = StringResolver.resolve(2131953715, 2131953717),
                action = BackClickListener(owner, 1)
            )
        } else if (kind == 1) {
            // Runs only on a dashboard that is not the login screen, and then only when logged out
            // or when cached items exist.
            if (owner.isDashboard() && owner !is LoginActivity
                && ((!SessionManager.isLoggedIn() || SessionManager.isLoggedIn() && SupportLinks.helper.hasCachedItems()))
            ) {
                GlobalAccess.instance!!
                SessionManager.loginState.updateUserData(null)
                owner.unregisterPushToken()
            }
        } else if (kind == 2) {
            owner.conversationViewModel.fetchMaintenanceTag()
        } else {
            owner.dismissProgressDialog()
            if (SessionManager.isLoggedIn()) {
                val currentFragment = owner.supportFragmentManager
                    .findFragmentById(R.id.fragment_container)
                // On the billing screen, its payment confirmation dialog, if present, is dismissed
                // before the alert appears; both branches show the same alert.
                if (currentFragment is BillingFragment2) {
                    (currentFragment.childFragmentManager
                        .findFragmentByTag("PaymentConfirmationDialogFragment") as FullScreenDialogFragment?)?.dismiss()
                    SupportLinks.helper.showAlertDialog(owner)
                } else {
                    SupportLinks.helper.showAlertDialog(owner)
                }
            }
        }
    }
}
