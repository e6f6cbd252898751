/*
 * LiveData observer for the billing card. Type 0 handles bill results, and any other type handles
 * errors tagged CURRENT_BILL_DETAIL. Both hide the loader. Then, depending on the current
 * account's enabled flag, they either refresh the card through updateViews or send EventBus event
 * 13 with the module data.
 */
package app.billing.home

import androidx.lifecycle.Observer
import app.payment.model.AccountResponse
import app.result.EventBus
import app.result.Resource
import app.util.AppUtils
import app.util.SupportLinks
import app.error2.ApiErrorDetails

internal class ModuleObserver(
    private val module: HomeBillingModule,
    private val mActionType: Int
) : Observer<Any> {
    override fun onChanged(data: Any) {
        // Every emitted value must be a Resource, or the cast throws.
        val resource = data as Resource<*>
        when (mActionType) {
            0 -> {
                val progressBar2 = module.binding!!.loader
                AppUtils.hideView(progressBar2)
                module.billingAccount = resource.data as AccountResponse?
                val serviceAccountNumber =
                    AppUtils.safeString(SupportLinks.helper.getCurrentAccount()?.getServiceAccountNumber())
                // After hiding the loader, results for an account other than the current one are
                // ignored; the comparison ignores case. A match also means billingAccount is
                // non-null, which the balance check below relies on.
                if (serviceAccountNumber.equals(module.billingAccount?.accountNumber, true)) {
                    val currentAccount = SupportLinks.helper.getCurrentAccount()
                    // A disabled current account with a zero balance sends event 13 instead of
                    // showing the card. For example, balance 0.0 with enabled false returns early,
                    // while balance 12.5 falls through to updateViews.
                    if (currentAccount != null && !currentAccount.enabled) {
                        if (module.billingAccount!!.balance == 0.0) {
                            EventBus.sendEventWithData(
                                13,
                                module.moduleData
                            )
                            return
                        }
                    }
                    HomeBillingModule.updateViews(module)
                }
            }

            else -> {
                // Errors with any other tag are ignored. The data must be ApiErrorDetails, or the
                // cast throws.
                if ((resource.data as ApiErrorDetails).tag == "CURRENT_BILL_DETAIL") {
                    val progressBar = module.binding!!.loader
                    AppUtils.hideView(progressBar)
                    val currentAccount = SupportLinks.helper.getCurrentAccount()
                    // Only an enabled current account refreshes the card. A missing or disabled
                    // one sends event 13 with the module data instead.
                    if (currentAccount != null && currentAccount.enabled) {
                        HomeBillingModule.updateViews(module)
                    } else {
                        EventBus.sendEventWithData(
                            13,
                            module.moduleData
                        )
                    }
                }
            }
        }
    }
}
