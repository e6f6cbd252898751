/*
 * Turns JSON response strings from billing calls into Result2 values: a SuccessResult holding the
 * mapped data, or an ErrorResult holding a server text or a resolved message. Each method builds a
 * JSONObject from the message text, then either checks a status field before mapping or maps
 * without any check. Most results are tagged with the caller's action code through their message
 * property. Any exception while parsing is printed and replaced by an ErrorResult carrying
 * getSupportMessage() from ApiErrorHandler.
 */
package app.network2

import app.binding.AccountMapper
import app.error2.ApiErrorHandler
import app.payment.model.ConvenienceFeeInfo
import app.payment.model.MinMaxAmount
import app.payment.PaymentMethod
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import app.util.FormDataUtils
import ui.StringResolver
import org.json.JSONObject
import java.text.NumberFormat

class BillingRequestParser : ApiErrorHandler() {

    /**
     * When the parsed status equals 200, the balance is mapped through AccountMapper. Otherwise an
     * error text is built: for action SCM001 it is a resolved string resource with {Amount} filled
     * in, and for any other action it is the server's responseText. The exception fallback is the
     * only path that does not set message to the action.
     */
    fun parseBillingResponse(message: String, action: String): Result2<Any> {
        try {
            val root = JSONObject(message)

            if (AppUtils.parseIntOrDefault(
                    0,
                    root.optString("status")
                ) == 200
            ) {
                return SuccessResult(AccountMapper.mapAccountBalance(root)).apply {
                    this.message = action
                }
            } else {
                return ErrorResult(
                    if (action == "SCM001") {
                        val amountDue: Double = AccountMapper.mapAccountBalance(root).balance
                        val errMsg: String = StringResolver.resolve(
                            R.string.AmountDueSCM017,
                            R.string.AmountDueSCM017TextFilename
                        )
                        // Uses the default locale with exactly two decimals. With symbol S, an
                        // amountDue of -1234.5 becomes S1,234.50 CR in a locale that groups with
                        // commas, and 80 becomes S80.00.
                        val format = NumberFormat.getInstance()
                        format.maximumFractionDigits = 2
                        format.minimumFractionDigits = 2

                        val currencySymbol: String = FormDataUtils.getCurrencySymbol()
                        var formattedAmount =
                            currencySymbol + format.format(Math.abs(amountDue))
                        if (amountDue < 0.0) {
                            formattedAmount += " CR"
                        }
                        // ignoreCase is true, so every occurrence of {Amount} is replaced, in any
                        // letter case.
                        errMsg.replace(
                            "{Amount}",
                            formattedAmount,
                            true
                        )
                    } else root.optString("responseText"),
                    ""
                ).apply {
                    this.message = action
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ErrorResult(getSupportMessage())
    }

    /**
     * Only a parse failure produces an error here. Any parsable response yields an enabled
     * ConvenienceFeeInfo, whatever its status field says, and fee, maxAmount and minAmount fall
     * back to 0.0 when absent or not numeric.
     */
    fun parseConvenienceFee(message: String, action: String): Result2<ConvenienceFeeInfo> {
        try {
            val root = JSONObject(message)
            val data = ConvenienceFeeInfo()

            // status code
            val flag: Int = root.optInt("status")
            val errorMessage: String = root.optString("message")
            data.isEnabled = true

            val amount: Double =
                AppUtils.validateAmount(root.optString("paymentAmount"))

            data.fee = root.optDouble("convenienceFee", 0.0)

            data.maxAmount = root.optDouble("maxAmount", 0.0)
            data.minAmount = root.optDouble("minAmount", 0.0)

            return SuccessResult(data)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ErrorResult(getSupportMessage()).apply {
            this.message = action
        }
    }

    /**
     * The whole root object is handed to PaymentMethod.parsePaymentMethod, and no status field is
     * checked.
     */
    fun parseBillingPaymentMethod(message: String, action: String): Result2<PaymentMethod> {
        try {
            val root = JSONObject(message)

            return SuccessResult(PaymentMethod.parsePaymentMethod(root))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return ErrorResult(getSupportMessage()).apply {
            this.message = action
        }
    }

    /**
     * Success here requires a status of 1, not 200 as in the other methods. The error branch keeps
     * the raw server message and, unlike the success branch, is not tagged with the action.
     */
    fun parseMinMaxAmount(message: String, action: String): Result2<MinMaxAmount> {
        return try {
            val root = JSONObject(message)

            if (AppUtils.parseIntOrDefault(
                    0,
                    root.optString("status")
                ) == 1
            ) {

                val isMaxAmount: Boolean = root.optBoolean("isMaxAmount", false)
                val maxAmount: Double = root.optDouble("maxAmount", 0.0)
                val minAmount: Double = root.optDouble("minAmount", 0.0)
                // This local shadows the message parameter, and only this success text is passed
                // through sanitizeMessage.
                val message: String = AppUtils.sanitizeMessage(root.optString("message"))

                SuccessResult(MinMaxAmount(isMaxAmount, maxAmount, minAmount, message)).apply {
                    this.message = action
                }
            } else {
                ErrorResult(root.optString("message"), "")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            ErrorResult(getSupportMessage())
        }
    }

    /**
     * On status 200 it returns the literal Success, so callers learn only the outcome and get none
     * of the response data.
     */
    fun parseBillingSuccess(message: String, action: String): Result2<String> {
        try {
            val root = JSONObject(message)

            return if (AppUtils.parseIntOrDefault(
                    0,
                    root.optString("status")
                ) == 200
            ) {
                SuccessResult("Success").apply {
                    this.message = action
                }
            } else {
                ErrorResult(root.optString("responseText"), "").apply {
                    this.message = action
                }
            }

        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return ErrorResult(getSupportMessage())
    }
}
