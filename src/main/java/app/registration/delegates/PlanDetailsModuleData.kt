/*
 * Adapter row holding one plan-details string; equality and hash follow that string only.
 */
package app.registration.delegates

import adapter.AdapterItem

class PlanDetailsModuleData : AdapterItem {
    /**
     * Must be assigned before equals, hashCode or toString run, or lateinit access throws.
     */
    lateinit var planDetails: String

    override fun equals(other: Any?) : Boolean = when {
        this === other -> true
        other !is PlanDetailsModuleData -> false

        planDetails != other.planDetails -> false

        else -> true
    }

    override fun hashCode(): Int {
        return planDetails.hashCode()
    }

    override fun toString(): String {
        return "ModuleData(planDetails=$planDetails)"
    }
}
