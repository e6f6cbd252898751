package wallet

import com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity

/** Where a Google Pay result goes: the wallet screen ([activity]) takes the nonce, or ends with the error. */
class GooglePayCallback(val activity: WalletPaymentActivity) {
    fun onError(error: Exception) = activity.finishWithError(error)
}
