/*
 * Wraps a list of scheduled payments as an adapter item with value equality over that list.
 */
package app.billing.module

import adapter.AdapterItem
import app.payment.model.ScheduledPaymentItem

/**
 * A null list compares equal to another null list, and hashes as 0.
 */
class ScheduledPaymentsModuleData: AdapterItem {
    var scheduledPayments: MutableList<ScheduledPaymentItem>? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScheduledPaymentsModuleData) return false

        // List equality compares elements in order, so two items holding different list objects
        // with the same payments in the same order are equal; the list is mutable, so later
        // changes alter both equality and hash.
        if (scheduledPayments != other.scheduledPayments) return false

        return true
    }

    override fun hashCode(): Int {
        return scheduledPayments?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ModuleData(scheduledPaymentsList=$scheduledPayments)"
    }
}
