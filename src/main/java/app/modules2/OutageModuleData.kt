/*
 * Adapter item that holds one OutageData. Equality, hash and text all come from outageData alone,
 * and each throws if the lateinit field was never set.
 */
package app.modules2

import com.pelnelio.scm.module.outage.model.OutageData
import adapter.AdapterItem

class OutageModuleData : AdapterItem {
    lateinit var outageData: OutageData

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OutageModuleData

        if (outageData != other.outageData) return false

        return true
    }

    override fun hashCode(): Int {
        return outageData.hashCode()
    }

    override fun toString(): String {
        return "ModuleData(data=$outageData)"
    }
}
