package adapter.delegates

import app.usage.MeterType2

/** The meter lists of the service meters row, and the premise meter types each one shows. */
enum class MeterType(val types: List<MeterType2>) {
    ElectricMeter(listOf(MeterType2.POWER, MeterType2.SOLAR)),
    GasMeter(listOf(MeterType2.GAS)),
    WaterMeter(listOf(MeterType2.WATER)),
    WtrSewerMeter(listOf(MeterType2.NONE));

    companion object {
        /** The list a premise meter of [type] goes in. */
        @JvmStatic
        fun of(type: MeterType2): MeterType = values().firstOrNull { type in it.types } ?: WtrSewerMeter
    }
}
