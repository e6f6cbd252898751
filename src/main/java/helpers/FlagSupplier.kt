package helpers

/**
 * Supplies the value of a measurement flag ([getFlagValue]; as a value supplier, [get] gives it)
 * and formats a field value with a pattern ([formatValue]; null when it has no format).
 */
interface FlagSupplier : BaseProfileViewHolder {
    fun getFlagValue(): Any?

    fun formatValue(value: String?, pattern: String?): String?

    override fun get(): Any? = getFlagValue()
}
