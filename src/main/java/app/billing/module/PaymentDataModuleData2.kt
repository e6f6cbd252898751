package app.billing.module

import app.adapter.AdapterItem
import app.payment.model.AccountResponse

/**
 * A null paymentData compares equal to another null, but hashCode then throws. It must be set
 * before hashing.
 */
class PaymentDataModuleData2 : AdapterItem {
    var paymentData: AccountResponse? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentDataModuleData2) return false

        if (paymentData != other.paymentData) return false

        return true
    }

    override fun hashCode(): Int {
        return paymentData!!.hashCode()
    }

    override fun toString(): String {
        return "ModuleData(data=$paymentData)"
    }
}
