package billing.payment

import android.view.View
import payments.ButtonBinding

/**
 * Views of the payment date sheet (layout dialog_payment_date): the today and other date options,
 * the calendar and the button bar; typed as the sheet reads them (it casts each to its widget).
 */
class PaymentDateBinding(
    val root: View,
    val calendarView: View,
    val clContainer: View,
    val layoutOtherDate: View,
    val layoutToday: View,
    val buttons: ButtonBinding,
    val radioOtherDate: View,
    val radioToday: View
)
