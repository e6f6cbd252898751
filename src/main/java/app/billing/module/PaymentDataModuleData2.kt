/*
 * Wraps a bill detail as an adapter item whose equality and hash follow that detail.
 */
package app.billing.module

import adapter.AdapterItem
import app.payment.model.AccountResponse

/**
 * A null billDetail compares equal to another null, and hashes as 0.
 */
class PaymentDataModuleData2 : AdapterItem {
    /**
     * Mutable and part of equals and hashCode, so changing it after the item sits in a hash-based
     * collection makes it unfindable there.
     */
    var billDetail: AccountResponse? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentDataModuleData2) return false

        if (billDetail != other.billDetail) return false

        return true
    }

    override fun hashCode(): Int {
        return billDetail?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ModuleData(data=$billDetail)"
    }
}
