package app.billing.module

import android.view.View
import app.util.AppUtils
import app.util.UiHelper

/**
 * Binds a discount option offered with the current bill (item_billing_row): its label (for an option
 * named by its module id, that module's title), its explanation and, when it has one, its amount;
 * a tap opens that module.
 */
class DiscountOptionModule {
    fun bind(itemView: View, data: DiscountOptionData) {
        val views = BillingRowViews(itemView)
        views.tvTitle.text = data.discountTypeLabel.ifEmpty { app.util.ModuleRegistry.getModuleTitle(data.optionId).ifEmpty { data.optionId } }
        views.tvSubtitle.text = data.infoText.ifEmpty { data.receivingDiscountHeader }
        val amount = data.amount
        views.tvAmount.text = if (amount != null && amount != 0.0) AppUtils.formatCurrency(amount) else ""
        views.btnAction.visibility = View.GONE
        // A tap opens the option's module (AutoPay, the equal payment plan, the payment methods).
        itemView.setOnClickListener { UiHelper.startModuleActivity(it.context, data.optionId, null) }
    }
}
