/*
 * Binds the current-bill card in a RecyclerView. For each CurrentBillData row it hands a view
 * binding, the bill and two flags to a shared CurrentBillModule, sets the texts and an icon span,
 * and wires the pay and auto-pay buttons to the navigator callback. It then asks the module to
 * rebuild its discount list. The module's event observer is re-registered with EventBus on every
 * bind and removed on recycle, so event 11 reruns updateItems. The flags copied from the row must
 * be on the module before updateItems runs, because that method and later events read them.
 */
package app.billing.module

import app.adapter.AdapterDelegate
import adapter.AdapterItem
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.payment.model.AutoPayHelper
import app.payment.viewmodel.BillingHistoryViewModel
import app.ui.TextDrawable
import app.result.EventBus
import app.util4.StringResolver
import app.util.SupportLinks
import app.util.FormDataUtils
import app.util.gone
import app.util.invisible
import app.util.visible

class CurrentBillAdapterDelegate(
    private val viewModel: BillingHistoryViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val navigator: ((Any?, String?) -> Unit)?
) : AdapterDelegate() {

    /**
     * Created on first use; every holder from onCreateViewHolder receives this same
     * CurrentBillModule instance, so its fields reflect the most recent bind.
     */
    private val moduleLazy = lazy { CurrentBillModule() }

    /**
     * Claims a row only when the item at position is a CurrentBillData.
     */
    override fun isForViewType(position: Int, items: ArrayList<*>) =
        items[position] is CurrentBillData

    override fun onBindViewHolder(
        items: ArrayList<*>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<*>
    ) {
        // Both casts throw ClassCastException if another delegate's row or holder reaches here.
        val data = items[position] as CurrentBillData
        val itemView = (holder as CurrentBillHolder).itemView
        val module = holder.module

        module.lifecycleOwner = lifecycleOwner
        module.data = data.data
        // The binding is recreated on every bind and must be set before updateItems, which
        // dereferences it with !!.
        module.binding = CurrentBillBinding.bind(itemView)
        val binding = module.binding!!
        // A new layout manager is set on each bind, replacing any previous one.
        binding.rcvReceivingDiscount.layoutManager = LinearLayoutManager(itemView.context)

        binding.textView.text = StringResolver.resolve(2131952587, 2131952590)
        binding.groupView.text = StringResolver.resolve(2131952551, 2131952552) + " #"
        binding.btnPayBill.text = StringResolver.resolve(2131952579, 2131952578)


        // The module's observer is removed and then observed again on each bind; when event 11
        // arrives, it calls updateItems.
        module.lifecycleOwner?.apply {
            EventBus.removeObserver(11, module.eventObserver)
            EventBus.observe(11, this, module.eventObserver)
        }

        // Appends an icon drawn from the icon font to the paper bill text
        val groupView = binding.groupView
        val icon = SupportLinks.helper.getStringResource(2131956368)
        val typeface = ResourcesCompat.getFont(groupView.context, 2131296260)!!
        val typedValue = TypedValue()
        groupView.context.theme.resolveAttribute(2130969818, typedValue, true)
        // The resolved value is used only when the attribute holds a color int; any other type,
        // including an unresolved attribute, falls back to -1.
        val iconColor =
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) typedValue.data else -1
        val iconDrawable = TextDrawable(groupView.context, icon, typeface, iconColor)
        // setSize also sets the bounds, without which the drawable draws with zero size inside
        // the span.
        iconDrawable.setSize(TextDrawable.DEFAULT_SIZE)
        // Builds the span from the text set above, so the " #" suffix must already be in place;
        // the click callback is empty.
        SupportLinks.helper.setSpannableText(
            groupView,
            groupView.text.toString(),
            iconDrawable
        ) {
        }

        // These flags must reach the module before updateItems below reads them.
        module.hasEqualPaymentPlan = data.showBudgetBillNotification
        module.hasPaymentMethods = data.showCardExpiryNotification

        // clBillingData is made invisible rather than gone, so it keeps its layout space while
        // hidden.
        binding.apply {
            cvNoBillingData.gone()
            groupContent.visible()
            clBillingData.invisible()
        }

        binding.apply {
            btnPayBill.setOnClickListener {
                // The listener captures this bind's data, so a tap sends the bill bound here; with
                // no navigator, the tap does nothing.
                navigator?.invoke(Bundle().apply {
                    putSerializable("currentBill", data.data)
                }, NAVIGATION_REQUEST_BILLING_SHOW_BILL)
            }

            btnEnrollAutoPay.setOnClickListener {
                navigator?.invoke(Bundle().apply {
                    this.putInt("first", 3)
                }, NAVIGATION_REQUEST_DIFFERENT_BILLING_VIEW)
            }
        }

        // module.data was just set from a non-null field, so this block runs on every bind.
        module.data?.apply {

            val isAutoPayEnabled = AutoPayHelper.isAutoPayEnabled
            AutoPayHelper.updateAutoPayViews(
                this,
                binding.autoPayStatusText,
                binding.autoPayMessageText,
                binding.btnPayBill,
                binding.btnEnrollAutoPay,
                isAutoPayEnabled,
                false
            )
        }

        // These checks run after updateAutoPayViews, so the permission result sets the final
        // visibility of both buttons.
        binding.apply {
            FormDataUtils.run {
                if (hasRolePermission("Dashboard.PayBill.View"))
                    btnPayBill.visible()
                else
                    btnPayBill.gone()

                if (hasRolePermission("Billing.Payment.EditAutoPay"))
                    btnEnrollAutoPay.visible()
                else
                    btnEnrollAutoPay.gone()
            }
        }

        // Runs last so that the flags, data and binding set above are all in place.
        module.updateItems()
    }

    /**
     * Inflates without attaching, since RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup) = CurrentBillHolder(
        LayoutInflater.from(parent.context).inflate(
            2131558554, parent, false
        ), moduleLazy.value
    )

    /**
     * Unregisters only when the module has a lifecycleOwner; because the module is shared, this
     * removes the single observer instance that binds register.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as CurrentBillHolder).module.apply {
            lifecycleOwner?.apply {
                EventBus.removeObserver(11, eventObserver)
            }
        }
    }

    companion object {
        /** Navigator action: show the current bill (the bundle's "currentBill"). */
        const val NAVIGATION_REQUEST_BILLING_SHOW_BILL = "BILLING_SHOW_BILL"

        /** Navigator action: open another billing screen (the bundle's "first" module index). */
        const val NAVIGATION_REQUEST_DIFFERENT_BILLING_VIEW = "BILLING_DIFFERENT_VIEW"
    }
}
