package billing.extension

import android.view.View
import app.util5.SelectedAccountHolder
import app.account2.CustomerAccount
import coroutines2.IoDispatcher
import app.util.SessionManager
import app.payment.model.BillingInfo
import kotlinx.coroutines.runBlocking

/**
 * Click handler for the review buttons: kind 0 enrolls the installment plan for the
 * selected account, any other kind hands back to the [ReviewCallback].
 */
class ReviewActionListener(
    private val owner: InstallmentReviewFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Without a host callback the click does nothing, and no account is picked.
                val cb = owner.callback ?: return
                if (SelectedAccountHolder.getSelectedAccount() == null) {
                    // No selected account yet: take the default one, else the last in the list.
                    @Suppress("UNCHECKED_CAST")
                    val accounts = runBlocking(block = IoDispatcher.loadAccounts) as List<CustomerAccount>
                    // Nothing is selected when no accounts are returned.
                    val target = accounts.firstOrNull { it.defaultAccount } ?: accounts.lastOrNull()
                    target?.let { SelectedAccountHolder.setSelectedAccount(it) }
                }
                // Read again because the block above may have just set it.
                val account = SelectedAccountHolder.getSelectedAccount() ?: return
                // With no login data the enrollment call is skipped without any message.
                val userData =  SessionManager.getLoginData() ?: return

                owner.hideKeyboard()
                cb.getArrangementViewModel().enrollInstallmentPlan(
                    userId = userData.userId,
                    accountNumber = account.serviceAccountNumber,
                    businessPartner = account.customerNumber,
                    requestInstallmentPlanData = cb.getStepperData() as? BillingInfo,
                )
            }
            else -> owner.callback?.handleRequestAction()
        }
    }
}
