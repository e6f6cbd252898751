package app.base

import net.ApiClient
import app.account.model.AccountDetails
import app.bridge.AddressApi
import app.error2.ApiErrorHandler
import app.result2.Result2
import app.result2.SuccessResult
import listener.ResponseListener
import org.json.JSONArray

/**
 * Request client of the dynamic form's address search (PremiseSearchViewModel): sends the typed
 * text to the address search (GET_PREMISE_IDS_BY_ADDRESS) and parses the matching premises into
 * the service addresses the search list shows.
 */
class PremiseSearchRepository(listener: ResponseListener) : ApiClient(listener) {

    private val parser = object : ApiErrorHandler() {
        override fun parseResponse(response: String, statusCode: Int, requestType: String): Result2 =
            parseResponse(response, statusCode, { data -> SuccessResult(parseAddresses(data)) }, requestType)
    }

    override fun getApiParser(): ApiErrorHandler = parser

    /** Searches the premises whose address holds [query], for the account and premise the form is about. */
    fun searchAddress(query: String, accountNumber: String, premiseNumber: String) {
        sendPost(
            AddressApi.addressSearchUrl, "GET_PREMISE_IDS_BY_ADDRESS",
            jsonParams = hashMapOf("query" to query, "accountNumber" to accountNumber, "premiseNumber" to premiseNumber)
        )
    }

    companion object {
        /** The premises of an address search reply: one service address each. */
        @JvmStatic
        fun parseAddresses(data: String): ArrayList<AccountDetails> {
            val array = if (data.trim().startsWith("[")) JSONArray(data) else JSONArray()
            val list = ArrayList<AccountDetails>()
            for (i in 0 until array.length()) {
                val it = array.optJSONObject(i) ?: continue
                list.add(AccountDetails().apply {
                    rawData = it
                    addressLine1 = "${it.optString("address1")} ${it.optString("address2")}".trim()
                    addressLine2 = it.optString("address3")
                    city = it.optString("city")
                    stateInitials = it.optString("state")
                    zipCode = it.optString("postalCode")
                    zip = zipCode
                    country = it.optString("country")
                    premiseNumber = it.optString("premiseNumber")
                    serviceLabelValue = it.optString("description")
                })
            }
            return list
        }
    }
}
