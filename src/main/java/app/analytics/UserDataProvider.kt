/*
 * Turns a reply body into a Result2 chosen by its request type string. Five types go to the
 * inherited three-argument parseResponse with a parser from mapper. The multilingual reply is
 * parsed here: it stores an update entry under key "8" and then passes the labels to
 * StringResolver. Any other type goes to createErrorResult.
 */
package app.analytics

import app.account2.UpdateEntry
import app.data.sync.getMasterUrl
import app.data.sync.updateLastApiUpdate
import app.error2.ApiErrorHandler
import app.parcel.ParcelUtils
import app.result2.Result2
import app.result2.SuccessResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.util4.StringResolver
import app.network.response.ResponseMapper
import org.json.JSONArray

class UserDataProvider : ApiErrorHandler() {

    override fun parseResponse(
        jsonMessage: String,
        apiType: Int,
        requestType: String
    ): Result2 {

        return if (requestType == "GET_USER_COUNTRIES") {
            parseResponse(jsonMessage, apiType, mapper("parseUserCountriesData", 4))
        } else if (requestType == "GET_USER_STATES" ||
            requestType == "GET_PAYMENT_BILLING_ADDRESS_STATES"
        ) {
            // Both state request types share the parseUserStatesData parser with case 5.
            parseResponse(jsonMessage, apiType, mapper("parseUserStatesData", 5))
        } else if (requestType == "GET_TERMS_CONDITIONS") {
            parseResponse(jsonMessage, apiType, mapper("parseTermsData", 6))
        } else if (requestType == "USER_BEHAVIOR") {
            parseResponse(jsonMessage, apiType, mapper("parseResponseWithSuccessFailed", 7))
        } else if (requestType == "GET_LANGUAGE_TAG") {
            parseResponse(jsonMessage, apiType, mapper("parseLanguages", 8))
        } else if (requestType == "GET_MULTILINGUAL_TAG") {
            try {
                // The array is parsed before anything is stored, so a malformed body throws into
                // the catch and no entry is written.
                val retrievedMessages = ParcelUtils.parseMessages(JSONArray(jsonMessage))
                val accountRequest = UpdateEntry()
                accountRequest.key = "8"
                // runBlocking holds the calling thread until the IO-dispatched lookup returns.
                accountRequest.value = runBlocking(Dispatchers.IO) {
                    getMasterUrl(
                        "8"
                    )
                }
                runBlocking(Dispatchers.IO) {
                    updateLastApiUpdate(
                        accountRequest
                    )
                }
                // Labels are set only after the entry is written; an exception at any step yields
                // SuccessResult(false) rather than an error result.
                StringResolver.setLabelData(retrievedMessages)
                SuccessResult(true)
            } catch (e: Exception) {
                SuccessResult(false)
            }
        } else
            createErrorResult(jsonMessage, apiType, requestType)

    }

    /** The parser of one reply, as the bound references of ResponseMapper (cases 4 to 8). */
    private fun mapper(name: String, case: Int): (String) -> Result2 = { json ->
        ResponseMapper(1, this, UserDataProvider::class.java, name, "$name(Ljava/lang/String;)Lapp/result2/Result2;", 0, case)
            .invoke(json) as Result2
    }
}
