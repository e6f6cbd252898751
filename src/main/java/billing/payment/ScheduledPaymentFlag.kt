package billing.payment

import app.util.AppUtils

/**
 * Whether payments may be scheduled for a later date (the schedule-and-cancel feature): the bill
 * payment wizard's review rows then tell a scheduled payment from a one-time one.
 */
object ScheduledPaymentFlag : () -> Boolean {
    override fun invoke(): Boolean = AppUtils.isFeatureEnabled("Billing.MakeAPayment.ScheduleAndCancelAPayment")
}
