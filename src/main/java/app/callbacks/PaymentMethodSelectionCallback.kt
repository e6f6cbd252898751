package app.callbacks

import app.account.AutoPayFragment2
import app.base.AccessControl

/**
 * Told when the AutoPay step's payment method list closes (PaymentMethodListBuilder's sheet): the
 * selector's icon shows the list closed again, as a pick does (AutoPayFragment2.onPaymentMethodSelected).
 */
class PaymentMethodSelectionCallback(val owner: AutoPayFragment2, val kind: Int) : AccessControl {
    override fun onDismissed() {
        owner.binding?.methodSelector?.arrowIcon?.setText(2131956300)
    }
}
