/*
 * Ends a failed Google Pay attempt: it hides the progress dialog, logs the error message and
 * finishes WalletPaymentActivity with the exception.
 */
package payment.method.ui

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity
import resources.ResourceUtils

class WalletPaymentErrorHandler(
    private val activity: WalletPaymentActivity,
) {
    fun onGooglePayError(error: Exception) {
        activity.dismissProgressDialog()
        ResourceUtils.logError("Fail: ", error.message, "msg")
        GlobalAccess.G!!
        GlobalAccess.G!!
        activity.finishWithError(error)
    }

}
