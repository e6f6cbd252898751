/*
 * Turns a meter into a display label by its type's ordinal, so reordering MeterType2's constants
 * changes the labels. Ordinals above 3 give "".
 */
package app.account.model

class MeterTypeLabel(private val variant: Int) : Function1<MeterEntry, String> {
    // Both variants give the same label for a meter type.
    override fun invoke(meter: MeterEntry): String {
        return when (meter.meterType.ordinal) {
            0 -> "Power"
            1 -> "Gas"
            2 -> "Water"
            3 -> "Solar"
            else -> ""
        }
    }

    companion object {
        @JvmField
        val primaryLabel: MeterTypeLabel = MeterTypeLabel(0)

        @JvmField
        val secondaryLabel: MeterTypeLabel = MeterTypeLabel(1)
    }
}
