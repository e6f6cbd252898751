/*
 * Wraps one UtilityTab as an adapter item whose equality and hash follow that tab alone, so
 * wrappers of equal tabs count as equal.
 */
package module

import adapter.AdapterItem
import app.usage.UtilityTab

class ChartModuleData(
    val data : UtilityTab
) : AdapterItem {

    override fun equals(other : Any?) : Boolean {
        if (this === other) return true
        if (other !is ChartModuleData) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode() : Int {
        return data.hashCode()
    }

    override fun toString() : String {
        return "ModuleData(data=$data)"
    }
}
