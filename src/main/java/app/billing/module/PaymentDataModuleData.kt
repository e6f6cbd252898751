/*
 * Wraps one scheduled payment as an adapter item whose equality and hash are exactly those of the
 * wrapped payment.
 */
package app.billing.module

import adapter.AdapterItem
import app.payment.model.ScheduledPaymentItem

class PaymentDataModuleData(val paymentData: ScheduledPaymentItem) : AdapterItem {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentDataModuleData) return false

        if (paymentData != other.paymentData) return false

        return true
    }

    override fun hashCode(): Int {
        return paymentData.hashCode()
    }

    override fun toString(): String {
        return "ModuleData(scheduledPaymentData=$paymentData)"
    }
}
