package app.billing.module

import adapter.AdapterItem
import app.payment.model.AccountResponse

/**
 * A null billDetail compares equal to another null, but hashCode then throws. It must be set
 * before hashing.
 */
class PaymentDataModuleData2 : AdapterItem {
    var billDetail: AccountResponse? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentDataModuleData2) return false

        if (billDetail != other.billDetail) return false

        return true
    }

    override fun hashCode(): Int {
        return billDetail!!.hashCode()
    }

    override fun toString(): String {
        return "ModuleData(data=$billDetail)"
    }
}
