/*
 * Adapter row item holding one optional address group; equality and hash depend only on that
 * group, and a null group hashes to 0.
 */
package module.items

import adapter.AdapterItem
import app.form.ItemGroup

class AddressData : AdapterItem {
    var address: ItemGroup? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddressData) return false

        if (address != other.address) return false

        return true
    }

    override fun hashCode(): Int {
        return address?.hashCode() ?: 0
    }

    override fun toString(): String = "ModuleData(address=$address)"
}
