/*
 * Runs one of several follow-up actions after a result arrives, chosen by the integer id given at
 * construction. Each branch casts the held fragment to the type that id expects, so the id and
 * fragment must match or the cast throws ClassCastException. No branch reads the ResultData it
 * receives. The branches dismiss the budget billing sheet and request a reload, pass a result back
 * after linking an account, re-sync the selected account after an edit, show a password-reset
 * snackbar, open a module, or re-enable the notification preferences footer.
 */
package app.billing.budget

import Za.I_2
import Za.L_2
import Za.X_2
import app.account4.AccountInfoFragment
import app.account4.LinkAdditionalAccountFragment
import androidx.fragment.app.Fragment
import app.billing.budget.BudgetBillingFragment
import callbacks.ResultCallback
import callbacks.ResultData
import app.data.sync.UpdateThemeConfigValue
import app.result.EventBus
import app.account.password.DashboardFragment
import app.account.password.ResetPasswordFragment
import notifications.NotificationPreferencesFragment
import app.util5.SelectedAccountHolder
import unnamed.PreferenceSection
import app.util.UiHelper

class ActionHandler : ResultCallback {
    val fragment: Fragment
    /**
     * Ids 0 to 5 have their own branches; any other value, including negatives, falls through to
     * the else branch.
     */
    val id: Int
    constructor(fragment: Fragment, id: Int) { this.fragment = fragment; this.id = id; }

    // Runs the action selected by the id given at construction.
    override fun handleResult(resultData: ResultData) {
        when (id) {
            0 -> {
                // Dismisses the sheet first, then asks the listener set in onAttach to reload;
                // when neither the parent fragment nor the activity implements the listener, no
                // reload happens.
                val budgetBillingConfirmFragment = fragment as BudgetBillingConfirmFragment
                budgetBillingConfirmFragment.dismiss()
                budgetBillingConfirmFragment.statusListener?.loadBudgetData()
                return
            }
            1 -> {
                (fragment as BudgetBillingFragment).showEnrollmentDialog()
                return
            }
            2 -> {
                val linkAdditionalAccountFragment = fragment as LinkAdditionalAccountFragment
                linkAdditionalAccountFragment.onAccountLinked()
                // With a target fragment, calls S() on the target's parent manager and delivers -1
                // (Activity.RESULT_OK) with the target request code; without one, the hosting
                // activity is finished instead.
                if (linkAdditionalAccountFragment.getTargetFragment() != null) {
                    val targetFragment = linkAdditionalAccountFragment.getTargetFragment()
                    val fragmentManager = targetFragment?.getParentFragmentManager()
                    fragmentManager?.S()
                    linkAdditionalAccountFragment.getTargetFragment()?.onActivityResult(linkAdditionalAccountFragment.getTargetRequestCode(), -1, null)
                } else {
                    // getCallingActivity is non-null only when the activity was started for a
                    // result, so the result is set just in that case while finish runs either way.
                    if (linkAdditionalAccountFragment.getActivity()?.getCallingActivity() != null) {
                        linkAdditionalAccountFragment.getActivity()?.setResult(-1, null)
                    }
                    linkAdditionalAccountFragment.getActivity()?.finish()
                }
                return
            }
            3 -> {
                val accountInfoFragment = fragment as AccountInfoFragment
                val accountNumber = accountInfoFragment.accountDetails?.getAccountNumber()
                val customerNumber = accountInfoFragment.accountDetails?.getCustomerNumber()
                // If either number is missing, the sync and event are skipped and only
                // onAccountUpdated runs.
                if (accountNumber != null && customerNumber != null) {
                    // When the edited account is the one currently selected, cachedAccount is
                    // cleared before getCurrentAccountHolder is read again, and that fresh value
                    // is reselected if non-null.
                    if (accountNumber == SelectedAccountHolder.getCurrentAccountHolder()?.getAccountNumber()) {
                        SelectedAccountHolder.cachedAccount = null
                        val defaultAccount = SelectedAccountHolder.getCurrentAccountHolder()
                        if (defaultAccount != null) {
                            SelectedAccountHolder.selectAccount(defaultAccount)
                        }
                    }
                    L_2.j(I_2.a(X_2.b), null, UpdateThemeConfigValue(accountNumber, customerNumber, null), 3)
                    EventBus.post(4)
                }
                accountInfoFragment.onAccountUpdated()
                return
            }
            4 -> {
                val resetPasswordFragment = fragment as ResetPasswordFragment
                // When shouldShowSuccess is false this branch does nothing.
                if (resetPasswordFragment.shouldShowSuccess) {
                    val activity = resetPasswordFragment.requireActivity()
                    UiHelper.showSnackbar(activity, resetPasswordFragment.getLabelText(2131951770, 2131951771), -1, resetPasswordFragment.getString(2131956443),
                        null, 1, 3504)
                }
                return
            }
            5 -> {
                UiHelper.openModule(4, (fragment as DashboardFragment).requireActivity(), true)
                return
            }
            else -> {
                // The event is posted before the cast, so it goes out even if the fragment has the
                // wrong type and the cast then throws.
                EventBus.post(15)
                val notificationPreferencesFragment = fragment as NotificationPreferencesFragment
                val btnNext = notificationPreferencesFragment.binding?.layoutFooter?.btnNext
                btnNext?.isClickable = true
                notificationPreferencesFragment.showSection(PreferenceSection.COMM_PREFERENCE)
                return
            }
        }
    }
}
