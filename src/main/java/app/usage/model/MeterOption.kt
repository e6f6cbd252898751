package app.usage.model

import com.pelnelio.scm.module.usage.model.UsageMeterData

/** A meter row of a meter picker: the meter it selects. */
class MeterOption(val value: UsageMeterData)

/** A compare-option row of the usage compare picker: its compare code ("1" to "4"). */
class CompareOption(val value: String)
