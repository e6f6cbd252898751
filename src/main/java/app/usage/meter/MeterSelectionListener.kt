package app.usage.meter

import com.pelnelio.scm.module.usage.model.UsageMeterData

/**
 * A screen that lets the user pick one of the account's usage meters.
 */
interface MeterSelectionListener {
    fun onMeterSelected(meterData: UsageMeterData)

    /** Whether meterData is the meter already selected. */
    fun isSameMeter(meterData: UsageMeterData): Boolean
}
