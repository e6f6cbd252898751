/*
 * Wraps one UsageMeterData as an adapter item; equality and hash defer to the wrapped data alone,
 * so two wrappers of equal data compare equal.
 */
package module

import adapter.AdapterItem
import com.pelnelio.scm.module.usage.model.UsageMeterData

class UsageModuleData(
    val data : UsageMeterData
) : AdapterItem {

    override fun equals(other : Any?) : Boolean {
        if (this === other) return true
        if (other !is UsageModuleData) return false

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
