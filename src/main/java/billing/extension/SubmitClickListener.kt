/*
 * Handles clicks on ExtensionReviewFragment. Action 0 sends a payment extension through the
 * callback's arrangement view model, and any other code calls submitExtension on the callback.
 * Before sending, it fills SelectedAccountHolder from the loaded accounts when no account is
 * selected. With no callback, no account or no login session, action 0 does nothing.
 */
package billing.extension

import app.util5.SelectedAccountHolder
import app.account2.CustomerAccount
import app.util.SessionManager
import app.util.reformatDate
import resources.ResourceUtils
import coroutines2.IoDispatcher

import android.view.View

class SubmitClickListener(
    val fragment: ExtensionReviewFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val host = fragment
        when (action) {
            0 -> {
                val confirmation = host.callback
                if (confirmation != null) {
                    if (SelectedAccountHolder.selectedAccount == null) {
                        // Use the default account, otherwise fall back to the list's pick.
                        val accounts = ResourceUtils.loadAccounts(2, null, IoDispatcher.io) as List<CustomerAccount>
                        val size = accounts.size
                        var index = 0
                        // Example: for accounts [A, B] where only B is the default, index stops at
                        // 1 and B is chosen; with no default, index reaches size and A is chosen;
                        // with an empty list the result is null and nothing is sent.
                        while (index < size && !accounts[index].defaultAccount) {
                            index++
                        }
                        SelectedAccountHolder.selectedAccount =
                            if (index < size) accounts[index] else accounts.firstOrNull()
                    }
                    val account = SelectedAccountHolder.selectedAccount
                    if (account != null) {
                        val session = SessionManager.getLoginData()
                        if (session != null) {
                            host.hideKeyboard()
                            val arrangementViewModel = confirmation.getArrangementViewModel()
                            val userId = session.userId
                            val serviceAccountNumber = account.serviceAccountNumber
                            val customerNumber = account.customerNumber
                            // Any missing argument becomes an empty string instead of aborting the
                            // request.
                            val extensionCode = host.arguments?.getString("com.pelnelio.scm.EXTENSION") ?: ""
                            val extendedTo = host.arguments?.getString("EXTENDED_TO") ?: ""
                            // Both dates go through reformatDate with the same pattern,
                            // yyyy-MM-dd, for input and output.
                            val reformattedExtendedTo = reformatDate(extendedTo, "yyyy-MM-dd", "yyyy-MM-dd", false)
                            val originalDueDate = host.arguments?.getString("ORIGINAL_DUE_DATE") ?: ""
                            arrangementViewModel.setPaymentExtension(
                                userId,
                                serviceAccountNumber,
                                customerNumber,
                                extensionCode,
                                reformattedExtendedTo,
                                reformatDate(originalDueDate, "yyyy-MM-dd", "yyyy-MM-dd", false)
                            )
                        }
                    }
                }
            }
            else -> host.callback?.submitExtension()
        }
    }
}
