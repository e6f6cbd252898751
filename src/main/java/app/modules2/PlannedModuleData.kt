package app.modules2

import app.outage2.OutageCountData
import adapter.AdapterItem

/**
 * An adapter row for outage count data, flagged as planned or not.
 */
data class PlannedModuleData(
    val data: OutageCountData,
    val isPlanned: Boolean
) : AdapterItem {

    /** The counts the row's details screen shows (DispatchClickListener kind 22). */
    val outageData: OutageCountData get() = data

    override fun toString(): String {
        // The label says ModuleData rather than the class name.
        return "ModuleData(data=$data, isPlanned=$isPlanned)"
    }
}
