package app.usage

/**
 * The utility of a premise meter by its server type code (1 power, 2 gas, 3 water, 4 solar);
 * [item] is its display label. The order is the one MeterTypeLabel reads by ordinal. Also the
 * type of usage meters (UsageMeterData, UtilityType) and of the "E"/"G"/"W"/"S" meters (Meter).
 */
enum class MeterType2(val id: Int, val item: String) {
    POWER(1, "Power"),
    GAS(2, "Gas"),
    WATER(3, "Water"),
    SOLAR(4, "Solar"),
    NONE(0, "");

    val code: Int get() = id
    val value: Int get() = id

    companion object {
        @JvmField val Electric = POWER
        @JvmField val ELECTRIC = POWER
        @JvmField val Gas = GAS
        @JvmField val Water = WATER

        /** The type of a server code; an unknown code is NONE. */
        @JvmStatic
        fun fromValue(value: Int): MeterType2 = entries.firstOrNull { it.id == value && it != NONE } ?: NONE
    }
}
