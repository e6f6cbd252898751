package app.binding

import app.util.AppUtils
import app.util.FormDataUtils
import java.text.NumberFormat

/**
 * Formats an amount as currency: the symbol, two decimals on the absolute value, and " CR" for a
 * negative amount (a credit). Text that holds no number formats as zero.
 */
object CurrencyFormatter {
    @JvmStatic
    fun format(amount: String): String {
        var value = if (amount.isEmpty()) 0.0 else AppUtils.parseDoubleOrDefault(amount, 0.0)
        if (value.isNaN()) value = 0.0
        val format = NumberFormat.getInstance()
        format.minimumFractionDigits = 2
        format.maximumFractionDigits = 2
        val formatted = FormDataUtils.getCurrencySymbol() + format.format(Math.abs(value))
        return if (value < 0.0) "$formatted CR" else formatted
    }
}
