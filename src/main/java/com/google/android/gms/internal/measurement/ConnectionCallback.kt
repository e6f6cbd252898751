package com.google.android.gms.internal.measurement

import billing.payment.ScheduledPaymentsFragment

/**
 * The retry action of a "no connection" dialog, one class for several screens: [kind] picks the
 * screen ([target]) and what it sends again; [payload] is the error that opened the dialog.
 * Kind 27: the scheduled payments list sends the cancellation of the chosen payment again.
 */
class ConnectionCallback(private val kind: Int, private val target: Any, private val payload: Any?) : () -> Unit {
    override fun invoke() {
        when (kind) {
            27 -> (target as ScheduledPaymentsFragment).loadScheduledPayments()
        }
    }
}
