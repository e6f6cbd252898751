/*
 * Adapter row item wrapping one account number string; equality and hash use only that string, so
 * instances with equal numbers compare equal.
 */
package module.items

import adapter.AdapterItem

class AccountNumberData(val accountNumber: String) : AdapterItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountNumberData) return false

        if (accountNumber != other.accountNumber) return false

        return true
    }

    override fun hashCode(): Int {
        return accountNumber.hashCode()
    }

    override fun toString(): String = "ModuleData(accountNumber=$accountNumber)"
}
