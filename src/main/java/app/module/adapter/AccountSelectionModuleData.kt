/*
 * Wraps one customer account as a list item. Two items are equal when their accounts are equal,
 * and a null account gives a hash of 0.
 */
package app.module.adapter

import app.account2.CustomerAccount
import adapter.AdapterItem

class AccountSelectionModuleData : AdapterItem {
    @JvmField
    var data: CustomerAccount? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountSelectionModuleData) return false
        if (if (data != other.data) false else true) return true
        return false
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ModuleData(data=" + data + ")"
    }
}
