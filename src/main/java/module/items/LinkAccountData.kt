/*
 * Adapter row item holding an optional link-account string; equality and hash use only that
 * string, and null hashes to 0.
 */
package module.items

import adapter.AdapterItem

class LinkAccountData : AdapterItem {
    var linkAccount: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinkAccountData) return false

        if (linkAccount != other.linkAccount) return false

        return true
    }

    override fun hashCode(): Int {
        return linkAccount?.hashCode() ?: 0
    }

    override fun toString(): String = "ModuleData(linkAccount=$linkAccount)"
}
