package adapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegate
import app.billing.module.BaseProfileViewHolder
import app.billing.module.BillingHistoryData
import app.billing.module.BillingHistoryHolder
import app.billing.module.BillingHistoryModule
import app.billing.module.DiscountOptionData
import app.billing.module.DiscountOptionHolder
import app.billing.module.DiscountOptionModule
import app.billing.module.IndexPayload
import app.billing.module.InstallmentPlanData
import app.billing.module.InstallmentPlanHolder
import app.billing.module.InstallmentPlanModule
import app.billing.module.ModuleFactory
import app.billing.module.ModuleHolder
import app.billing.module.PaymentActivityData
import app.billing.module.PaymentActivityHolder
import app.billing.module.PaymentActivityModule
import app.billing.module.PaymentDataModuleData2
import app.billing.module.PaymentHistoryData
import app.billing.module.PaymentHistoryHolder
import app.billing.module.PaymentHistoryModule
import app.billing.module.PaymentMethodHolder
import app.billing.module.PaymentMethodModule
import app.billing.module.ScheduledPaymentsHolder
import app.billing.module.ScheduledPaymentsModuleData
import app.payment.PaymentMethod
import com.pelnelio.scm.R

/**
 * One delegate for list rows. Kinds 0-2 are the dynamic form's rows (handed on to
 * FormAdapterDelegate 30-32); the billing rows take the module factory index: 10 bill details,
 * 11 bill, 12 payment (indices 0-2), 3 installment, 4 scheduled payment, 5 payment method,
 * 6 discount option, 8 scheduled payments. [onItemClick] gets the bill or the scheduled payment a
 * row hands on, or (kind 8) the number of scheduled payments when their row is tapped.
 */
class MultiViewTypeDelegate(private val kind: Int, private val onItemClick: ((Any?) -> Unit)? = null) :
    AdapterDelegate() {

    private val formRows by lazy { app.registration.delegates.FormAdapterDelegate(30 + kind) }

    override fun isForViewType(position: Int, items: ArrayList<*>): Boolean {
        val item = items[position]
        return when (kind) {
            in 0..2 -> formRows.isForViewType(position, items)
            10 -> item is PaymentDataModuleData2
            11 -> item is BillingHistoryData
            12 -> item is PaymentHistoryData
            3 -> item is InstallmentPlanData
            4 -> item is PaymentActivityData
            5 -> item is PaymentMethod
            6 -> item is DiscountOptionData
            8 -> item is ScheduledPaymentsModuleData
            else -> false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        if (kind in 0..2) return formRows.onCreateViewHolder(parent)
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_billing_row, parent, false)
        // Each holder gets a module of its own from the factory, so rows never share one.
        val module = ModuleFactory(if (kind >= 10) kind - 10 else kind).invoke()
        return when (kind) {
            10 -> ModuleHolder(view, module as IndexPayload)
            11 -> BillingHistoryHolder(view, module as BillingHistoryModule)
            12 -> PaymentHistoryHolder(view, module as PaymentHistoryModule)
            3 -> InstallmentPlanHolder(view, module as InstallmentPlanModule)
            4 -> PaymentActivityHolder(view, module as PaymentActivityModule)
            5 -> PaymentMethodHolder(view, module as PaymentMethodModule)
            6 -> DiscountOptionHolder(view, module as DiscountOptionModule)
            8 -> ScheduledPaymentsHolder(view, module as BaseProfileViewHolder)
            else -> throw IllegalArgumentException("No billing row of kind $kind")
        }
    }

    override fun onBindViewHolder(items: ArrayList<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) {
        if (kind in 0..2) return formRows.onBindViewHolder(items, position, holder, payloads)
        val item = items[position]
        val view = holder.itemView
        when (holder) {
            is ModuleHolder -> holder.module.bind(view, item as PaymentDataModuleData2)
            is BillingHistoryHolder -> holder.module.bind(view, item as BillingHistoryData, onItemClick)
            is PaymentHistoryHolder -> holder.module.bind(view, item as PaymentHistoryData)
            is InstallmentPlanHolder -> holder.module.bind(view, item as InstallmentPlanData)
            is PaymentActivityHolder -> holder.module.bind(view, item as PaymentActivityData, onItemClick)
            is PaymentMethodHolder -> holder.module.bind(view, item as PaymentMethod)
            is DiscountOptionHolder -> holder.module.bind(view, item as DiscountOptionData)
            is ScheduledPaymentsHolder -> holder.module.bind(view, item as ScheduledPaymentsModuleData, onItemClick)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (kind in 0..2) formRows.onViewRecycled(holder) else super.onViewRecycled(holder)
    }
}
