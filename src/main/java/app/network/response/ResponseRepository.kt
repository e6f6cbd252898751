package app.network.response

import app.account3.ApiParsers
import app.error2.ApiErrorHandler
import app.model3.ValidatedAccountCompanion
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses the answers to the service account requests of AccountViewModel, by request tag.
 */
class ResponseRepository : ApiErrorHandler() {

    override fun parseResponse(response: String, statusCode: Int, requestType: String): Result2 {
        return when (requestType) {
            // These answer with the server's status message, shown to the user as is.
            "POST_NICK_NAME", "PUT_DEFAULT_SERVICE_ADDRESS", "PUT_MAILING_ADDRESS", "LINK_ACCOUNT", "DELETE_ACCOUNT" ->
                parseResponse(response, statusCode, ::parseStatusMessage, requestType, true)

            "UPDATE_PAPERLESS", "CIS_UPDATE_PAPERLESS", "CIS_UPDATE_MAILING_ADDRESS", "SET_BILL_FORMAT", "SEND_BILL_FORMAT_EMAIL" ->
                parseResponse(response, statusCode, mapper("handleApiResponse", 0), requestType)

            "GET_BILL_FORMAT" -> parseResponse(response, statusCode, mapper("parseBillFormat", 1), requestType)
            "GET_ACCOUNT_COUNT" -> parseResponse(response, statusCode, mapper("parseAccountCount", 3), requestType)
            "VALIDATE_ADDRESS_NEW" -> parseResponse(response, statusCode, ::parseVerifiedAddresses, requestType)
            "VALIDATE_USER_ACCOUNT" -> parseResponse(response, statusCode, ::parseValidatedAccount, requestType)
            else -> createErrorResult(response, statusCode, "")
        }
    }

    private fun mapper(name: String, caseIndex: Int): (String) -> Result2 {
        val mapper = ResponseMapper(1, this, ResponseRepository::class.java, name, "$name(Ljava/lang/String;)Ljava/lang/Object;", 0, caseIndex)
        return { mapper.invoke(it) as Result2 }
    }

    private fun parseStatusMessage(response: String): Result2 = try {
        SuccessResult(JSONObject(response).optJSONObject("status")?.optString("message").orEmpty())
    } catch (e: Exception) {
        ErrorResult(supportMessage)
    }

    private fun parseVerifiedAddresses(response: String): Result2 = try {
        SuccessResult(ApiParsers.parseAddresses(JSONArray(response)))
    } catch (e: Exception) {
        ErrorResult(supportMessage)
    }

    private fun parseValidatedAccount(response: String): Result2 = try {
        SuccessResult(ValidatedAccountCompanion.parseValidatedAccount(JSONObject(response)))
    } catch (e: Exception) {
        ErrorResult(supportMessage)
    }
}
