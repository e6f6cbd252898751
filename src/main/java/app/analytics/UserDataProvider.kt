package app.analytics

import app.account2.AccountRequest
import app.data.sync.GetMasterUrl
import app.data.sync.UpdateLastApiUpdate
import app.error2.ApiErrorHandler
import app.parcel.ParcelUtils
import app.result2.Result2
import app.result2.SuccessResult
import Za.L_2
import Za.X_2
import util.UtilityFunction
import org.json.JSONArray

class UserDataProvider : ApiErrorHandler() {

    override fun parseApiResponse(
        jsonMessage: String,
        apiType: Int,
        requestType: String
    ): Result2 {

        return if (requestType == "GET_USER_COUNTRIES") {
            parseResponse(jsonMessage, apiType, ::parseUserCountriesData)
        } else if (requestType == "GET_USER_STATES" ||
            requestType == "GET_PAYMENT_BILLING_ADDRESS_STATES"
        ) {
            parseResponse(jsonMessage, apiType, ::parseUserStatesData)
        } else if (requestType == "GET_TERMS_CONDITIONS") {
            parseResponse(jsonMessage, apiType, ::parseTermsData)
        } else if (requestType == "USER_BEHAVIOR") {
            parseResponse(jsonMessage, apiType, ::parseResponseWithSuccessFailed)
        } else if (requestType == "GET_LANGUAGE_TAG") {
            parseResponse(jsonMessage, apiType, ::parseLanguages)
        } else if (requestType == "GET_MULTILINGUAL_TAG") {
            try {
                // Any parse or save failure below is caught and reported as SuccessResult(false),
                // not thrown.
                val retrievedMessages = ParcelUtils.parseMessages(JSONArray(jsonMessage))
                val accountRequest = AccountRequest()
                accountRequest.type = "8"
                // The stored URL comes from GetMasterUrl for type "8" before the last-update
                // record is written.
                accountRequest.url = L_2.k(X_2.b) {
                    GetMasterUrl(
                        "8"
                    )
                }
                L_2.k(X_2.b) {
                    UpdateLastApiUpdate(
                        accountRequest
                    )
                }
                // Messages are saved only after the update record is written; a failure in either
                // step skips saving.
                UtilityFunction.saveMessages(retrievedMessages)
                SuccessResult(true)
            } catch (e: Exception) {
                SuccessResult(false)
            }
        } else
            parseCommonResponse(jsonMessage, apiType, requestType)

    }
}
