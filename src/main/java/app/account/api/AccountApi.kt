/*
 * Builds the account-address URL by filling the userId and status placeholders of
 * ApiConstants.authUrl, then sends it as a tagged GET. The parser comes from a lazily built
 * TagParserFactory.
 */
package app.account.api

import net.ApiClient
import app.error2.ApiErrorHandler
import app.base.BaseViewModel

class AccountApi(callback: BaseViewModel) : ApiClient(callback) {

    private val viewModelLazy: Lazy<TagParserFactory> =
        lazy(ClientFactory)

    override fun getApiParser(): ApiErrorHandler = viewModelLazy.value

    /** Use for fetching account address
     *   @param userId
     */
    fun requestAccountAddress(userId: String) {
        // Each placeholder is replaced case-sensitively, and status always gets the fixed "/1".
        val url = ApiConstants.authUrl
            .replace("{userId}", userId, false)
            .replace("{status}", "/1", false)
        sendGet(this, url, "GET_ACCOUNT_ADDRESS_TAG")
    }
}
