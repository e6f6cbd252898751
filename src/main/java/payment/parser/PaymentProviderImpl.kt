/*
 * Parses payment, profile, autopay, rating and token responses by routing each action name to a
 * parser. Most actions pass a private helper, as a function reference, to parseScmResponse,
 * parseDataArrayResponse or a five-argument overload of parseResponse, while GET_RATING and
 * GET_PAYMENT_TOKEN are parsed inline. Each helper takes the response text and an action, builds a
 * JSONObject or JSONArray from it and returns a SuccessResult holding the mapped model. A parse
 * exception is printed, and every helper except parsePaymentProfiles turns it into an ErrorResult
 * carrying supportMessage.
 */
package payment.parser

import app.binding.AccountMapper
import app.error2.ApiErrorHandler
import app.payment.AddPaymentMethodResponseData
import app.payment.AuthToken
import app.payment.AuthToken2
import app.payment.PaymentMethodCreator
import app.payment.PaymentDetails
import app.payment.PaymentMethod
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import app.util.FormDataUtils
import app.rating.RatingStatus
import app.util4.StringResolver
import com.pelnelio.scm.R
import org.json.JSONArray
import org.json.JSONObject
import java.text.NumberFormat

class PaymentProviderImpl : ApiErrorHandler() {

    override fun parseResponse(
        response: String,
        statusCode: Int,
        action: String
    ): Result2 {
        // Several actions share a helper: the three MAKE_NEW_* payments, the three ADD_*_PROFILE
        // calls, REMOVE_PAYMENT_METHOD with SET_DEFAULT_PAYMENT_METHOD, and UN_ENROLL_AUTO_PAY
        // with ENROLL_AUTO_PAY. Action strings must match exactly, including case, and any action
        // not listed goes to createErrorResult.
        return when (action) {
            "MAKE_NEW_CARD_PAYMENT" ->
                parseScmResponse(response, statusCode, ::parsePaymentResponse, "")
            "MAKE_NEW_BANK_PAYMENT" ->
                parseScmResponse(response, statusCode, ::parsePaymentResponse, "")
            "MAKE_NEW_WALLET_PAYMENT" ->
                parseScmResponse(response, statusCode, ::parsePaymentResponse, "")
            "PRINT_RECEIPT" ->
                parseScmResponse(response, statusCode, ::parsePaymentReceiptData, "")
            "GET_PAYMENT_PROFILE_LIST" ->
                parseScmResponse(response, statusCode, ::parsePaymentProfiles, "")
            "ADD_CARD_PROFILE" ->
                parseScmResponse(response, statusCode, ::parseNewPaymentMethodDataResponse, "")
            "ADD_BANK_PROFILE" ->
                parseScmResponse(response, statusCode, ::parseNewPaymentMethodDataResponse, "")
            "ADD_WALLET_PROFILE" ->
                parseScmResponse(response, statusCode, ::parseNewPaymentMethodDataResponse, "")
            "REMOVE_PAYMENT_METHOD" ->
                parseScmResponse(response, statusCode, ::parseRemovedPaymentProfiles, "")
            "SET_DEFAULT_PAYMENT_METHOD" ->
                parseScmResponse(response, statusCode, ::parseRemovedPaymentProfiles, "")
            "GET_PAYMENT_PROFILE_DETAIL" ->
                parseScmResponse(response, statusCode, ::parsePaymentMethodDetail, "")
            "UPDATE_PAYMENT_PROFILE" ->
                parseScmResponse(response, statusCode, ::parseUpdatedPaymentMethodData, "")
            "GET_PAYMENT_DETAILS" ->
                parseScmResponse(response, statusCode, ::parseDuplicatePaymentDetail, "")
            "AUTOPAY_DETAILS" ->
                parseDataArrayResponse(response, statusCode, ParseAutoPaySettingsTask::parseAutoPayDetails, "")
            "SETUP_AUTOPAY_ENROLLMENT" ->
                parseResponse(response, statusCode, ParseAutoPayEnrollment::parseResponseWithSuccessFailed, action, true)
            "UN_ENROLL_AUTO_PAY" ->
                parseDataArrayResponse(response, statusCode, ParseAutoPayEnrollment::parseCommonSuccessResponse, "")
            "ENROLL_AUTO_PAY" ->
                parseDataArrayResponse(response, statusCode, ParseAutoPayEnrollment::parseCommonSuccessResponse, "")
            "GET_RATING" ->
                try {
                    // Unlike the helpers, this reads with getJSONObject, getJSONArray, getBoolean
                    // and getInt. These throw when data, Table, its first row or either field is
                    // missing or of the wrong type, and the catch then returns supportMessage.
                    val json = JSONObject(response)

                    val rate = RatingStatus()
                    val dataObject = json.getJSONObject("data")
                    val profile = dataObject.getJSONArray("Table").getJSONObject(0)

                    rate.isCustomerRated = profile.getBoolean("IsCustomerRated")
                    rate.rateAppAttempt = profile.getInt("RateAppAttempt")

                    SuccessResult(rate)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ErrorResult(supportMessage)
                }
            "GET_PAYMENT_TOKEN" -> {
                try {
                    val result = JSONObject(response)

                    // A body without access_token is reported as an error even when it parses, and
                    // token_type becomes an empty string when absent.
                    if (result.has("access_token")) {
                        val authToken = AuthToken(result.optString("access_token"), result.optString("token_type"))
                        // expires_in is stored exactly as received, without adding the current
                        // time. The fallback product is used only when that key is missing or is
                        // not a number.
                        authToken.expiresAt = (
                            result.optLong(
                                "expires_in",
                                10 * 60 * 1000L
                            )
                        )

                        SuccessResult(authToken)
                    } else {
                        ErrorResult("Token not received", "")
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ErrorResult(supportMessage)
                }
            }
            "GET_BANK_NAME" ->
                parseResponse(response, statusCode, ParseBankName::parseBankNameDetails, action, true)
            "GET_USER_PAYMENT_TAG" ->
                parseScmResponse(response, statusCode, ::parseUserPaymentToken, "")
            "DELETE_AUTO_PAY" ->
                parseResponse(response, statusCode, ParseAutoPayEnrollment::parseResponseWithSuccessFailed, action, true)

            else -> createErrorResult(response, statusCode, "")
        }
    }

    /**
     * Uses the same status-200 and SCM001 logic as BillingRequestParser.parseBillingResponse. Here
     * the trailing apply tags the built result with the action, and a parse failure returns
     * supportMessage without that tag.
     */
    private fun parsePaymentResponse(message: String, action: String): Result2 {
        return try {
            val root = JSONObject(message)

            if (AppUtils.parseIntOrDefault(0, root.optString("status")) == 200) {
                SuccessResult(AccountMapper.mapAccountBalance(root))
            } else {
                val errMsg = if (action == "SCM001") {
                    val amountDue: Double = AccountMapper.mapAccountBalance(root).balance
                    val errMsg: String = StringResolver.resolve(
                        R.string.AmountDueSCM017,
                        R.string.AmountDueSCM017TextFilename
                    )
                    // Keeps exactly two decimals. With symbol S, a balance of -45 yields S45.00
                    // CR, because the sign is dropped by abs and CR is appended for negative
                    // amounts.
                    val format = NumberFormat.getInstance()
                    format.maximumFractionDigits = 2
                    format.minimumFractionDigits = 2

                    val currencySymbol: String = FormDataUtils.getCurrencySymbol()

                    var formattedAmount =
                        currencySymbol + format.format(Math.abs(amountDue))
                    if (amountDue < 0.0) {
                        formattedAmount += " CR"
                    }
                    errMsg.replace(
                        "{Amount}",
                        formattedAmount,
                        true
                    )
                } else {
                    root.optString("responseText")
                }

                ErrorResult(errMsg, "")
            }.apply {
                this.message = action
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            ErrorResult(supportMessage)
        }
    }

    /**
     * Returns the invoice field as a string, which is empty when the field is absent.
     */
    private fun parsePaymentReceiptData(message: String, action: String): Result2 {
         try {
            val root = JSONObject(message)
            return SuccessResult(root.optString("invoice"))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ErrorResult(supportMessage).apply {
            this.message = action
        }
    }

    /**
     * A missing or non-array profileResponse becomes an empty array, and a parse failure returns
     * an empty list as a success. As a result, this helper never yields an ErrorResult.
     */
    private fun parsePaymentProfiles(message: String, action: String): Result2 {
        return try {
            val root = JSONObject(message)

            val paymentProfiles = root.optJSONArray("profileResponse") ?: JSONArray()
            SuccessResult(PaymentMethodCreator.parsePaymentMethods(paymentProfiles))
        } catch (ex: Exception) {
            ex.printStackTrace()
            SuccessResult(ArrayList<PaymentMethod>())
        }
    }

    /**
     * Shared by the remove and set-default actions. The string fields default to empty and userId
     * defaults to 0 when absent.
     */
    private fun parseRemovedPaymentProfiles(
        message: String,
        action: String
    ): Result2 {
        try {
            val root = JSONObject(message)

            val details = PaymentDetails()

            details.bpNumber = root.optString("bpNumber")
            details.paymentTokenId = root.optString("paymentTokenId")
            details.customerRefNum = root.optString("customerRefNum")
            details.userId = root.optLong("userId")
            return SuccessResult(details)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return ErrorResult(supportMessage).apply {
            this.message = action
        }
    }

    /**
     * The whole root is passed to PaymentMethodCreator.parsePaymentMethod, the same call that
     * parseUpdatedPaymentMethodData makes.
     */
    private fun parsePaymentMethodDetail(
        message: String,
        action: String
    ): Result2 {
        try {
            val root = JSONObject(message)

            return SuccessResult(PaymentMethodCreator.parsePaymentMethod(root))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return ErrorResult(supportMessage).apply {
            this.message = action
        }
    }

    private fun parseNewPaymentMethodDataResponse(
        message: String,
        action: String
    ): Result2 {
        try {
            val root = JSONObject(message)
            // status and responseCode become 0 when missing, and an absent or empty uuid is stored
            // as null rather than as an empty string.
            val data = AddPaymentMethodResponseData(
                root.optInt("status"),
                root.optInt("responseCode"),
                root.optString("accountNumber"),
                root.optString("walletEmail"),
                root.optString("customerRefNum"),
                root.optString("paymentTokenGuid"),
                root.optString("responseText"),
                root.optString("uuid").ifEmpty { null }
            )
            return SuccessResult(data)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return ErrorResult(supportMessage).apply {
            this.message = action
        }
    }

    /**
     * Identical in behaviour to parsePaymentMethodDetail, and used for the UPDATE_PAYMENT_PROFILE
     * action.
     */
    private fun parseUpdatedPaymentMethodData(
        message: String,
        action: String
    ): Result2 {
        try {
            val root = JSONObject(message)

            return SuccessResult(PaymentMethodCreator.parsePaymentMethod(root))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return ErrorResult(supportMessage).apply {
            this.message = action
        }
    }

    private fun parseUserPaymentToken(
        message: String,
        action: String
    ): Result2 {
        return try {
            // The body must be a JSON array, and only its first element is read. An empty array
            // leaves profile null, so the optString call throws and the catch returns
            // supportMessage tagged with the action.
            val root = JSONArray(message)

            val profile = root.optJSONObject(0)
            val tempObj = AuthToken2()

            // default values, overwritten by the response below
            tempObj.token = "YOUR_PAYMENT_TOKEN"
            tempObj.tokenKey = "YOUR_PAYMENT_TOKEN_KEY"

            // optString gives an empty string when the key is missing, and that empty string still
            // replaces the preset value.
            val paymentAuthToken = profile.optString("token")
            tempObj.token = paymentAuthToken

            val tokenKey = profile.optString("tokenKey")
            tempObj.tokenKey = tokenKey

            SuccessResult(tempObj)
        } catch (ex: Exception) {
            ex.printStackTrace()
            ErrorResult(supportMessage).apply {
                this.message = action
            }
        }
    }

    private fun parseDuplicatePaymentDetail(
        message: String,
        action: String
    ): Result2 {
        // There is no status check: any parsable object is mapped by
        // AccountMapper.mapAccountBalance, the same mapper used for successful payments.
        return try {
            val root = JSONObject(message)

            // The duplicate payment's details: its transaction, amount, status and the balance.
            SuccessResult(AccountMapper.mapAccountBalance(root))
        } catch (ex: Exception) {
            ex.printStackTrace()
            ErrorResult(supportMessage).apply {
                this.message = action
            }
        }
    }
}
