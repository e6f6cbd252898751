/*
 * Drives the dashboard billing card. loadBillingData attaches observers to the view model's bill
 * and error LiveData, picks an account and asks the view model's requests to fetch its current
 * bill. The resulting ModuleObserver callbacks hide the loader and usually call updateViews.
 * updateViews re-subscribes the event listeners to EventBus subjects 6 and 11 and reveals the
 * billing content. viewModel, owner and binding are set from outside and must be in place first,
 * since binding is read with non-null assertions.
 */
package app.billing.home

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.account2.CustomerAccount
import app.base.BaseFragment
import app.network2.BillingRequests
import app.billing.viewmodel.BillingViewModel
import coroutines2.IoDispatcher
import app.payment.model.AccountResponse
import app.payment.model.AutoPayHelper
import resources.ResourceUtils
import app.result.EventBus
import app.result.EventObserver
import app.util5.SelectedAccountHolder
import app.util.AppUtils
import app.util.SupportLinks

class HomeBillingModule : BaseFragment() {
    var moduleData: ModuleData2? = null
    var billingAccount: AccountResponse? = null
    var viewModel: BillingViewModel? = null
    var owner: LifecycleOwner? = null
    var binding: ItemHomeBillingBinding? = null
    /**
     * Each lazy value is built once by ModuleProviderLambda. Type 1 yields the bill-data observer,
     * type 2 the error observer, and type 0 a listener that calls updateViews. Every read returns
     * the same instance, so removeObserver matches an earlier observe.
     */
    val loadObserver = lazy(ModuleProviderLambda(this, 1))
    val errorObserver = lazy(ModuleProviderLambda(this, 2))
    /**
     * Listener registered for EventBus subject 6. Its type 1 reloads billing data when an event
     * with subject 6 arrives.
     */
    internal val eventListener = ModuleEventListener(this, 1)
    val refreshListener = lazy(ModuleProviderLambda(this, 0))

    companion object {
        // Listeners are re-subscribed only when owner is set, and removing each one first keeps it
        // registered once. binding must be non-null whether or not owner is set, or this throws.
        fun updateViews(module: HomeBillingModule) {
            if (module.owner != null) {
                val eventListener = module.eventListener
                EventBus.removeObserver(6, eventListener)
                EventBus.observe(
                    6,
                    module.owner!!,
                    eventListener
                )
                val refreshListener = module.refreshListener
                EventBus.removeObserver(11, refreshListener.value as EventObserver)
                EventBus.observe(
                    11,
                    module.owner!!,
                    refreshListener.value as EventObserver
                )
            }
            val binding = module.binding!!
            AppUtils.hideView(binding.cvNoBillingData)
            AppUtils.showLayout(binding.clBillingData)
            AppUtils.showView(binding.groupContent)

            // The view-bill button needs both a cached "Billing.ViewBill" value and the
            // "Dashboard.ViewBill.View" permission. If either is missing, the button is hidden.
            if (SupportLinks.helper.containsCachedValue("Billing.ViewBill") &&
                SupportLinks.helper.hasRolePermission("Dashboard.ViewBill.View")
            ) {
                AppUtils.showView(module.binding!!.btnViewBill)
            } else {
                AppUtils.hideView(module.binding!!.btnViewBill)
            }

            // Amount, due date and pay button are refreshed from billingAccount, which may be
            // null, using the current auto-pay flag.
            AutoPayHelper.updateAutoPayViews(
                module.billingAccount,
                binding.tvAmount,
                binding.tvDueDate,
                binding.btnPayBill,
                null,
                AutoPayHelper.isAutoPayEnabled,
                true
            )
            // Pay-bill visibility is set after updateAutoPayViews, so this permission check has
            // the final say over the button.
            if (SupportLinks.helper.hasRolePermission("Dashboard.PayBill.View")) {
                AppUtils.showView(binding.btnPayBill)
            } else {
                AppUtils.hideView(binding.btnPayBill)
            }
        }
    }

    /**
     * Observers are removed before being re-added, so repeated calls leave exactly one of each
     * attached. Without an owner they stay removed, and a null viewModel skips both steps.
     */
    fun loadBillingData() {
        viewModel?.billDetailData?.removeObserver(loadObserver.value as Observer<Any>)
        viewModel?.errorLiveData?.removeObserver(errorObserver.value as Observer<Any>)

        owner?.let {
            viewModel?.billDetailData?.observe(it, loadObserver.value as Observer<Any>)
            viewModel?.errorLiveData?.observe(owner!!, errorObserver.value as Observer<Any>)
        }

        var defaultAccount: CustomerAccount? = SelectedAccountHolder.account
        if (null == defaultAccount) {
            val allAccounts = ResourceUtils.getList(2, null, IoDispatcher.instance) as List<CustomerAccount>
            // With no selected account, the default one is picked, falling back to the last
            // account in the list. With none stored (log-out cleared them while the list lays
            // out again) nothing is loaded.
            defaultAccount = allAccounts.find { it.defaultAccount } ?: allAccounts.lastOrNull()
            // The fallback account is stored back as the selection. When it is non-null, later
            // calls reuse it instead of reading the list again.
            SelectedAccountHolder.account = defaultAccount
        }

        // While the fetch runs, the loader shows and subject 6 is no longer observed; updateViews
        // subscribes it again. With a null viewModel, only the loader appears and no request is
        // made.
        defaultAccount?.let { account ->
            AppUtils.showView(binding!!.loader)
            EventBus.removeObserver(6, eventListener)
            viewModel?.let { model ->
                model.requests
                    .fetchCurrentBill(
                        account.getServiceAccountNumber(),
                        null,
                        ""
                    )
            }
        }
    }
}
