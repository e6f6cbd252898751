package app.account.api

import api.request.ApiClient
import app.error2.ApiErrorHandler
import viewmodel.BaseViewModel

class AccountApi(callback: BaseViewModel) : ApiClient(callback) {

    /**
     * The parser is created on first access to apiParser and then reused for this client.
     */
    private val viewModelLazy: Lazy<TagParserFactory> =
        lazy(ClientFactory)

    override val apiParser: ApiErrorHandler
        get() = viewModelLazy.value

    /** Use for fetching account address
     *   @param userId
     */
    fun requestAccountAddress(userId: String) {
        // Fills every {userId} and {status} placeholder; matching is case-sensitive.
        val url = ApiConstants.authUrl
            .replace("{userId}", userId, false)
            .replace("{status}", "/1", false)
        sendGet(url, "GET_ACCOUNT_ADDRESS_TAG")
    }
}
