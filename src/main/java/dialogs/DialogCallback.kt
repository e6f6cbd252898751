package dialogs

import app.payment.model.ScheduledPaymentItem

/** Hears the action chosen on a scheduled payment's row (e.g. cancel it). */
interface DialogCallback {
    fun onDialogAction(scheduledPaymentItem: ScheduledPaymentItem?)
}
