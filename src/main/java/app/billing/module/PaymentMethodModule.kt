package app.billing.module

import android.view.View
import app.payment.PaymentMethod

/**
 * Binds a saved payment method (item_billing_row): its title and description.
 */
class PaymentMethodModule {
    fun bind(itemView: View, method: PaymentMethod) {
        val views = BillingRowViews(itemView)
        views.tvTitle.text = method.getTitle()
        views.tvSubtitle.text = method.getDescription()
        views.tvAmount.text = ""
        views.btnAction.visibility = View.GONE
    }
}
