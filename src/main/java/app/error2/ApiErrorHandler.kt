/*
 * Turns raw HTTP reply bodies into Result2 values: a SuccessResult built by a caller-supplied
 * parser, or an ErrorResult that carries a user-facing message and a code. Each parse method first
 * checks for a 2xx status. It then looks in the JSON for a "status" object whose true "error" flag
 * sends the reply to createErrorResult, just as a non-2xx reply is. Otherwise the "data" section,
 * or "content" for SCM replies, goes to the parser as a string. Error messages come from the body
 * through getErrorMessage, falling back to a default per status, and the message getters resolve
 * text through StringResolver with literal fallbacks.
 */
package app.error2

import app.error.ErrorMessageProvider
import app.analytics.TrackingConfig
import app.init2.BillingServiceProvider
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.result2.setMessage
import app.util.FormDataUtils
import app.util4.StringResolver
import org.json.JSONArray
import org.json.JSONObject

/**
 * Declares no fields; every result is worked out from the arguments and from StringResolver,
 * TrackingConfig and BillingServiceProvider.
 */
abstract class ApiErrorHandler : ErrorMessageProvider {

    companion object {
        /**
         * The static form of parseResponse that decompiled parsers call (UserApiRequests.java):
         * a null tag is "", [mask] is the default-argument mask and is not needed.
         */
        @JvmStatic
        fun parseResponse(
            handler: ApiErrorHandler, responseString: String, statusCode: Int, parser: (String) -> Any?,
            requestTag: String?, useRawResponse: Boolean, mask: Int
        ): Result2 = handler.parseResponse(responseString, statusCode, { parser(it) as Result2 }, requestTag ?: "", useRawResponse)

        /**
         * The three default texts below are identical. Each is built once, when the companion is
         * initialised, so they keep the portal URL as it was at that moment.
         */
        val defaultErrorMessage = "We are currently working on our app. Please try logging in at ${TrackingConfig.portalUrl}. Sorry for the inconvenience."

        val fallbackErrorMessage = "We are currently working on our app. Please try logging in at ${TrackingConfig.portalUrl}. Sorry for the inconvenience."

        val maintenanceMessage = "We are currently working on our app. Please try logging in at ${TrackingConfig.portalUrl}. Sorry for the inconvenience."

        /**
         * Read once, at companion initialisation. createErrorResult uses it as the bare default
         * message for a 400, while the placeholder replacement in getErrorMessage calls
         * getSupportPhoneNumber() again on each use.
         */
        val supportPhoneNumber = BillingServiceProvider.supportPhoneNumber


        /**
         * Tries status.message first, then Error.Message, then defaultMessage; a body that is not
         * JSON also yields defaultMessage, unreplaced. Example: {"Error":{"Message":"Call
         * {SupportPhoneNumber}"}} gives "Call " followed by the current support number.
         */
        fun getErrorMessage(responseString: String, defaultMessage: String): String {
            return try {
                var statusObject = JSONObject(responseString).optJSONObject("status")
                var message = statusObject?.optString("message")

                // A missing "status" object leaves message null, and a missing key gives an empty
                // string; both fall through to the "Error" lookup.
                if (FormDataUtils.isEmptyOrNull(message)) {
                    statusObject = JSONObject(responseString).optJSONObject("Error")
                    message = statusObject?.optString("Message")
                }

                // Set default message if empty
                if (FormDataUtils.isEmptyOrNull(message)) {
                    // The default text also passes through the placeholder replacements below.
                    message = defaultMessage
                }

                message = FormDataUtils.nullToEmpty(message)

                // Both placeholder spellings are replaced with the number fetched at call time.
                message = message.replace("{_appConfigurationService.UtilityPhoneNumber}", BillingServiceProvider.getSupportPhoneNumber())
                message = message.replace("{SupportPhoneNumber}", BillingServiceProvider.getSupportPhoneNumber())

                message
            } catch (e: Exception) {
                defaultMessage
            }
        }
    }

    /**
     * 101 - PORTAL
     * 102 - NETWORK_ERROR
     * 103 - TIMEOUT
     */
    fun getMessageForCode(code: Int): String {
        // Any code other than 102 or 103 gets the portal message, including real HTTP statuses
        // such as 500 or 200 passed in from parseScmResponse.
        return when (code) {
            101 -> portalMessage
            102 -> networkErrorMessage
            103 -> timeoutMessage
            else -> portalMessage
        }
    }

    override val networkErrorMessage: String
        get() {
            // A null or empty lookup falls back to the literal sentence below.
            val message = StringResolver.getString(2131953494, 2131953495)
            return if (!FormDataUtils.isNotNullOrEmpty(message)) {
                "Seems like there is a problem with your internet connection. Check your network and try again."
            } else {
                message
            }
        }

    override val timeoutMessage: String
        get() {
            // Same pattern as networkErrorMessage: an empty lookup gives the literal sentence.
            val message = StringResolver.getString(2131953606, 2131953607)
            return if (!FormDataUtils.isNotNullOrEmpty(message)) {
                "You request is taking too much time, please try after again later."
            } else {
                message
            }
        }

    override val portalMessage: String
        get() {
            // A non-empty lookup gets the live TrackingConfig.portalUrl put into {PORTAL_URL}; an
            // empty one gives maintenanceMessage, which already holds the URL.
            var message = StringResolver.getString(2131953648, 2131953649)

            if (FormDataUtils.isNotNullOrEmpty(message)) {
                message = message.replace("{PORTAL_URL}", TrackingConfig.portalUrl)
            } else {
                message = maintenanceMessage
            }

            return message
        }

    override val supportMessage: String
        get() {
            // The placeholder is replaced in both its spaced and unspaced spellings; an empty
            // lookup returns only the support phone number, not a sentence.
            var message = StringResolver.getString(2131953378, 2131953379)

            if (FormDataUtils.isNotNullOrEmpty(message)) {
                message = message.replace("{customer_support_phonenumber}", BillingServiceProvider.getSupportPhoneNumber())
                message = message.replace("{ customer_support_phonenumber }", BillingServiceProvider.getSupportPhoneNumber())
            } else {
                message = BillingServiceProvider.supportPhoneNumber
            }

            return message
        }

    /** The support message (the parse cases' name for [supportMessage]). */
    @JvmName("supportMessageText")
    fun getSupportMessage(): String = supportMessage

    fun parseResponse(
        responseString: String,
        statusCode: Int,
        parser: (String) -> Result2,
        requestTag: String = "",
        useRawResponse: Boolean = false
    ): Result2 {
        // A 2xx reply with status.error true becomes an error keyed by status.code rather than the
        // HTTP status. Example: HTTP 200 with {"status":{"error":true,"code":401}} gets the 401
        // default text.
        return if (statusCode in 200..299) {
            try {
                val responseJson = JSONObject(responseString)
                val status = responseJson.optJSONObject("status")

                if (status != null && status.optBoolean("error")) {
                    val messageCode = status.optInt("code")
                    createErrorResult(responseString, messageCode, requestTag)
                } else {
                    // With useRawResponse the parser receives the whole body, re-serialised by
                    // JSONObject, so "status" is included.
                    if (useRawResponse) {
                        parser(responseJson.toString());
                    } else {
                        val data = if (responseJson.has("data")) {
                            // optString returns an object or array value as its JSON text; a
                            // missing "data" key gives the parser "{}" instead.
                            JSONObject(responseString).optString("data")
                        } else {
                            "{}"
                        }
                        parser(data);
                    }

                }
            } catch (e: Exception) {
                // This catch also receives exceptions thrown by the parser. For the two excel
                // tags, a body that is not JSON, or a parser that threw, leads to a second parser
                // call with the raw body. Every other tag gets an error keyed by the HTTP status.
                if (requestTag == "GET_BILL_HISTORY_EXCEL" || requestTag == "GET_PAYMENT_HISTORY_EXCEL") {
                    parser(responseString)
                } else {
                    createErrorResult(responseString, statusCode, requestTag)
                }
            }
        } else {
            createErrorResult(responseString, statusCode, requestTag)
        }
    }

    // Parses responses whose data is an array
    fun parseDataArrayResponse(
        responseString: String,
        statusCode: Int,
        parser: (String) -> Result2,
        requestTag: String
    ): Result2 {
        // Same status gate as parseResponse, but only the first element of the "data" array
        // reaches the parser. An empty array or a missing "data" key gives "{}".
        return if (statusCode in 200..299) {
            try {
                val responseJson = JSONObject(responseString)
                val status = responseJson.optJSONObject("status")

                if (status != null && status.optBoolean("error")) {
                    val messageCode = status.optInt("code")
                    createErrorResult(responseString, messageCode, requestTag)
                } else {
                    // Extract the first element from the data array
                    val dataArray = if (responseJson.has("data")) {
                        // If "data" is an object rather than an array, this cast throws, and the
                        // reply becomes an error keyed by the HTTP status.
                        responseJson.get("data") as JSONArray
                    } else {
                        null
                    }
                    val dataJson = if (dataArray != null && dataArray.length() > 0) {
                        dataArray.get(0).toString()
                    } else {
                        "{}"
                    }
                    parser(dataJson)
                }
            } catch (e: Exception) {
                createErrorResult(responseString, statusCode, requestTag)
            }
        } else {
            createErrorResult(responseString, statusCode, requestTag)
        }
    }

    // Parses SCM responses
    fun parseScmResponse(
        responseString: String,
        statusCode: Int,
        parser: (String, String) -> Result2,
        requestTag: String
    ): Result2 {
        // A 2xx reply with an empty body calls parser("", "").
        return if (statusCode in 200..299) {
            try {
                if (FormDataUtils.isEmptyOrNull(responseString)) {
                    parser("", "")
                } else {
                    val responseJson = JSONObject(responseString)
                    val scmReasonCode = FormDataUtils.nullToEmpty(responseJson.optString("SCMReasonCode"))
                    // Success is decided by the body's own StatusCode: HTTP 200 with StatusCode
                    // "400" takes the error branch below.
                    val scmStatusCode = FormDataUtils.getInt(0, responseJson.optString("StatusCode"))

                    if (scmStatusCode in 200..299) {
                        val dataJson = if (responseJson.has("content")) {
                            JSONObject(responseString).optString("content")
                        } else {
                            "{}"
                        }
                        parser(dataJson, scmReasonCode)
                    } else {
                        val errorObject = responseJson.optJSONObject("Error")
                        // optString gives an empty string for a missing key, so the top-level
                        // Message is read only when there is no "Error" object at all.
                        val message = errorObject?.optString("Message") ?: responseJson.optString("Message")
                        ErrorResult(message, "").apply {
                            setMessage(scmReasonCode)
                            // The code is the HTTP status, not the body's StatusCode.
                            code = statusCode
                        }
                    }
                }
            } catch (e: Exception) {
                // Runs when the 2xx body fails to parse. It parses the same body again, and if that
                // fails too, a message chosen by the status code is used.
                try {
                // Needs "content" to be a JSON object. If it is missing, optString gives an empty
                // string, JSONObject("") throws, and the reply falls to the getMessageForCode
                // branch even when SCMReasonCode is present.
                var scmErrorCode: String = ""
                val responseJson = JSONObject(responseString)
                scmErrorCode = FormDataUtils.nullToEmpty(responseJson.optString("SCMReasonCode"))
                val errorObject = responseJson.optJSONObject("Error")
                val content = JSONObject(responseString).optString("content")
                val contentJson = JSONObject(content)
                var ciNumber = contentJson.optString("orderId")

                val phoneNumber = BillingServiceProvider.supportPhoneNumber
                // Only reason code SCM002 passes the content's orderId as the ErrorResult's second
                // argument; every other code passes an empty string.
                val hasCiNumber = scmErrorCode == "SCM002"

                if (hasCiNumber) {
                    val message = errorObject?.optString("Message")
                        ?: responseJson.optString("Message")
                    ErrorResult(message, ciNumber).apply {
                        errorCode = scmErrorCode
                        code = statusCode
                    }
                } else {
                    val message = errorObject?.optString("Message")
                        ?: responseJson.optString("Message")
                    ErrorResult(message, "").apply {
                        errorCode = scmErrorCode
                        code = statusCode
                    }
                }
                } catch (parseError: Exception) {
                    // Example: statusCode 200 reaches getMessageForCode's else branch, so the
                    // result carries the portal message with code 200.
                    ErrorResult(getMessageForCode(statusCode)).apply {
                        code = statusCode
                    }
                }
            }
        } else {
            // Non-2xx replies use the same extraction as the 2xx fallback above, under the same
            // requirement that "content" is an object.
            try {
                var scmErrorCode: String = ""
                val responseJson = JSONObject(responseString)
                scmErrorCode = FormDataUtils.nullToEmpty(responseJson.optString("SCMReasonCode"))
                val errorObject = responseJson.optJSONObject("Error")
                val content = JSONObject(responseString).optString("content")
                val contentJson = JSONObject(content)
                var ciNumber = contentJson.optString("orderId")

                val phoneNumber = BillingServiceProvider.supportPhoneNumber
                val hasCiNumber = scmErrorCode == "SCM002"

                if (hasCiNumber) {
                    val message = errorObject?.optString("Message")
                        ?: responseJson.optString("Message")
                    ErrorResult(message, ciNumber).apply {
                        errorCode = scmErrorCode
                        code = statusCode
                    }
                } else {
                    val message = errorObject?.optString("Message")
                        ?: responseJson.optString("Message")
                    ErrorResult(message, "").apply {
                        errorCode = scmErrorCode
                        code = statusCode
                    }
                }
            } catch (parseError: Exception) {
                // Example: 503 gives the portal message, because getMessageForCode treats only 102
                // and 103 differently.
                val message = getMessageForCode(statusCode)
                ErrorResult(message).apply {
                    code = statusCode
                }
            }
        }
    }

    fun createErrorResult(
        responseString: String,
        statusCode: Int,
        requestTag: String
    ): ErrorResult {
        // Looks for the error code in status.errorcode, status.messageCode, status.msgcode and
        // then Error.Reason, and the first non-empty one wins. With no "Error" object the !!
        // throws at the last step, so a missing code always ends up as an empty string, never
        // null.
        var errorCode = ""

        errorCode = try {

            val responseJson = JSONObject(responseString)
            val status = responseJson.optJSONObject("status")
            var errorCode = FormDataUtils.nullToEmpty(status?.optString("errorcode"))

            if (FormDataUtils.isEmptyOrNull(errorCode)) {
                errorCode = FormDataUtils.nullToEmpty(status?.optString("messageCode"))
            }

            if (errorCode.isNullOrBlank()) {
                errorCode = FormDataUtils.nullToEmpty(status?.optString("msgcode"))
            }

            if (errorCode.isNullOrBlank()) {
                errorCode = FormDataUtils.nullToEmpty(responseJson.optJSONObject("Error")!!.optString("Reason"))
            }

            errorCode

        } catch (e: Exception) {

            ""
        }

        // The status picks only the fallback text; a message in the body wins over it. A 400 with
        // no body message gives the bare support phone number.
        val errorResult = when (statusCode) {
            400 -> ErrorResult(getErrorMessage(responseString, supportPhoneNumber))
            401 -> ErrorResult(getErrorMessage(responseString, "The request did not include an authentication token or the authentication token was expired."))
            403 -> ErrorResult(getErrorMessage(responseString, "The client did not have permission to access the requested resource."))
            404 -> ErrorResult(getErrorMessage(responseString, "The requested resource was not found."))
            405 -> ErrorResult(getErrorMessage(responseString, "The HTTP method in the request was not supported by the resource"))
            409 -> ErrorResult(getErrorMessage(responseString, "The request could not be completed due to a conflict"))
            500 -> ErrorResult(getErrorMessage(responseString, defaultErrorMessage))
            503 -> ErrorResult(getErrorMessage(responseString, fallbackErrorMessage))
            else -> ErrorResult(getErrorMessage(responseString, maintenanceMessage))
        }
        // This is the HTTP status, or status.code when parseResponse found an error flag inside a
        // 2xx reply.
        errorResult.code = statusCode

        // The extracted error code is applied with setMessage only after the ErrorResult has its
        // message.
        errorResult.setMessage(errorCode)

        var paymentAmount :String = ""

        try {
            paymentAmount = FormDataUtils.nullToEmpty(
                JSONObject(responseString).optJSONObject("Content")!!.optString("paymentAmount")
            )

        } catch (e: Exception) {

        }

        return errorResult
    }

    /**
     * The result of a request that answers with no data: a success once the status carried no
     * error.
     */
    fun handleApiResponse(): Result2 = createSuccessResult()

    /**
     * Returns SuccessResult(true); if building it throws, the trace is printed and the support
     * message is returned as an error.
     */
    fun createSuccessResult(): Result2 {
        return try {
            SuccessResult(true)
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorResult(supportMessage)
        }
    }

    /**
     * parseResponse for the requests whose parser reads the whole reply, "status" and "data" both
     * ([checkStatus] true; the support requests' detail and delete replies).
     */
    open fun parseResponse(responseString: String, statusCode: Int, parser: (String) -> Result2, checkStatus: Boolean): Result2 =
        parseResponse(responseString, statusCode, parser, "", checkStatus)

    /**
     * A reply whose data only tells whether the call succeeded: true/false, or an object with
     * isSuccess (or success). A refusal gives the support message.
     */
    open fun parseResponseWithSuccessFailed(response: String): Result2 = try {
        // Trimming first lets " true " or a padded object count the same as unpadded text.
        val text = response.trim()
        val success = if (text.startsWith("{")) {
            val json = JSONObject(text)
            // An object succeeds through isSuccess, or through success when isSuccess is absent;
            // with neither key it fails.
            json.optBoolean("isSuccess", json.optBoolean("success"))
        } else {
            // Non-object text succeeds only when it equals "true" in any letter case, so "TRUE"
            // passes and "1" does not.
            text.equals("true", ignoreCase = true)
        }
        if (success) SuccessResult(true) else ErrorResult(supportMessage)
    } catch (e: Exception) {
        // Text that starts with "{" but is not valid JSON lands here and gives the support
        // message, the same as a refusal.
        e.printStackTrace()
        ErrorResult(supportMessage)
    }
}
