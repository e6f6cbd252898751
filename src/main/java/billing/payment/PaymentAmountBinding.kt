package billing.payment

import android.view.View
import payments.ButtonBinding

/**
 * Views of the payment amount sheet (layout dialog_payment_amount): the total balance option with
 * its amount, the other amount option with its field, and the button bar. Typed as the sheet
 * reads them (it casts each to its widget).
 */
class PaymentAmountBinding(
    val root: View,
    val clContainer: View,
    val layoutOtherAmount: View,
    val layoutTotalBalance: View,
    val buttons: ButtonBinding,
    val radioOtherAmount: View,
    val radioTotalBalance: View,
    val editOtherAmount: View,
    val textTotalBalance: View
)
