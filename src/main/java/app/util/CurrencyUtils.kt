package app.util

/**
 * The utility's currency symbol for amount texts.
 */
object CurrencyUtils {
    @JvmStatic
    fun currencySymbol(): String = FormDataUtils.getCurrencySymbol()

    @JvmStatic
    fun getCurrencySymbol(): String = currencySymbol()
}
