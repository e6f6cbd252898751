/*
 * Builds an object for WalletPaymentActivity by id: 0 gives a WalletPaymentErrorHandler, 1 gives a
 * BankNameDetails for the activity, and any other id gives a BundleUtils.
 */
package payment.method.ui

import com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity
import common.BankNameDetails
import app.payment.PaymentConstants

class WalletPaymentFactory(
    private val activity: WalletPaymentActivity,
    private val id: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (id) {
            0 -> WalletPaymentErrorHandler(activity)
            1 -> BankNameDetails(activity)
            else -> BundleUtils()
        }
    }
}
