/*
 * Builds the discount-option list shown inside the current-bill card. The delegate fills in
 * binding, data and the two flags, then calls updateItems. That method refills the shared items
 * list from the flags, the auto-pay state and a role permission, attaches a fresh FieldAdapter,
 * and hides the section when nothing qualifies. The lazily created observer is a single instance,
 * so the one passed to removeObserver is the one passed to observe.
 */
package app.billing.module

import app.adapter.AdapterDelegates
import adapter.AdapterItem
import androidx.lifecycle.LifecycleOwner
import app.payment.model.AccountResponse
import app.payment.model.AutoPayHelper
import app.registration.ui.FieldAdapter
import app.base.BaseFragment
import app.result.EventObserver
import adapter.delegates.MultiViewTypeDelegate
import app.util.SupportLinks
import app.result.SCMEvent
import app.util.FormDataUtils
import app.util.gone
import app.util.visible

class CurrentBillModule : BaseFragment() {

    lateinit var adapter: FieldAdapter
    /**
     * Starts empty; updateItems clears and refills this same list on each call.
     */
    val items = ArrayList<AdapterItem>(0)

    /**
     * Set by the delegate on each bind; updateItems dereferences it with !!, so calling
     * updateItems before a bind throws.
     */
    var binding: CurrentBillBinding? = null
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Builds an initial adapter over items; updateItems replaces it on every call.
     */
    init {
        val delegates = AdapterDelegates()
        delegates.addDelegate(4, MultiViewTypeDelegate(6))
        adapter = FieldAdapter(items, delegates)
    }

    val eventObserver by lazy {
        object : EventObserver() {
            override fun onEvent(subjectData: SCMEvent) = updateItems()
        }
    }

    var data: AccountResponse? = null
    var hasEqualPaymentPlan = false
    var hasPaymentMethods = false

    // Adds the discount options to show and toggles the discount section accordingly
    fun updateItems() {

        val isAutoPayEnabled = AutoPayHelper.isAutoPayEnabled
        // localList is the same list as items, so clearing it empties items too.
        val localList = items
        localList.clear()

        // Example: with hasPaymentMethods and hasEqualPaymentPlan both true, the list is
        // PAYMENT_METHODS followed by BILLING_EQUAL_PAYMENT_PLAN; every branch adds at most two
        // options.
        if (hasPaymentMethods) {
            localList.add(DiscountOptionData("PAYMENT_METHODS"))
            // True when the payment-methods entry is the only one so far.
            if (localList.size < 2) {
                if (hasEqualPaymentPlan) {
                    localList.add(DiscountOptionData("BILLING_EQUAL_PAYMENT_PLAN"))
                } else if (FormDataUtils.hasRolePermission("Billing.Payment.ViewAutoPay") && !isAutoPayEnabled) {
                    localList.add(DiscountOptionData("BILLING_AUTO_PAY"))
                }
            }
        } else {
            // Example: with both flags false, the ViewAutoPay permission held and auto-pay off,
            // only BILLING_AUTO_PAY is added.
            if (hasEqualPaymentPlan) {
                localList.add(DiscountOptionData("BILLING_EQUAL_PAYMENT_PLAN"))
                if (localList.size < 2 && FormDataUtils.hasRolePermission("Billing.Payment.ViewAutoPay") && !isAutoPayEnabled) {
                    localList.add(DiscountOptionData("BILLING_AUTO_PAY"))
                }

            } else if (FormDataUtils.hasRolePermission("Billing.Payment.ViewAutoPay") && !isAutoPayEnabled) {
                localList.add(DiscountOptionData("BILLING_AUTO_PAY"))
            }
        }

        val delegates = AdapterDelegates()

        delegates.addDelegate(4, MultiViewTypeDelegate(6))
        // A new adapter is created and attached on each call instead of the old one being
        // notified.
        adapter = FieldAdapter(localList, delegates)

        val adapterList = binding!!.rcvReceivingDiscount
        adapterList.adapter = adapter

        val switchRoot = binding!!.switchField.root
        // An empty list hides both the option list and the switch field.
        if (localList.isNotEmpty()) {
            adapterList.visible()
            switchRoot.visible()
        } else {
            switchRoot.gone()
            adapterList.gone()
        }
    }
}
