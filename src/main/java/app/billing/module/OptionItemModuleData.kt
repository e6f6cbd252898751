/*
 * Describes one selectable option row for the adapter: its label, id, underline flag and owning
 * fragment, with value equality so lists of rows can be compared.
 */
package app.billing.module

import androidx.fragment.app.Fragment
import adapter.AdapterItem

class OptionItemModuleData(val data: String, val optionId: String, val isTextUnderline: Boolean, val fragment: Fragment): AdapterItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OptionItemModuleData) return false

        // All four fields take part, so two rows with the same label and id but different
        // fragments are not equal; hashCode below combines the same four fields so it stays
        // consistent with this.
        return data == other.data && optionId == other.optionId && isTextUnderline == other.isTextUnderline && fragment == other.fragment

    }
    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + optionId.hashCode()
        result = 31 * result + isTextUnderline.hashCode()
        result = 31 * result + fragment.hashCode()
        return result
    }
    override fun toString(): String {
        return "ModuleData(data=$data, optionId=$optionId, isTextUnderline=$isTextUnderline, fragment=$fragment)"
    }
}
