package app.network

import net.ApiClient

/**
 * The request calls of the notification preference view model: a GET or a JSON POST through a
 * request client, whose parser hands the result under [tag] to the client's listener. The last
 * argument of each call is the default-argument mask of the calls as they were written; it
 * changes nothing.
 */
object RequestHelper {

    @JvmStatic
    fun getRequest(
        client: ApiClient,
        url: String,
        tag: String?,
        params: Map<String, Any?>?,
        headers: Map<String, String>?,
        mask: Int = 0
    ) {
        ApiClient.sendGet(client, url, tag, params ?: emptyMap(), true, HashMap<String, Any?>(headers ?: emptyMap()))
    }

    /** Posts [params] as JSON, with [queryParams] in the query and [files] as multipart parts. */
    @JvmStatic
    fun postRequest(
        client: ApiClient,
        url: String,
        tag: String?,
        params: Map<String, Any?>?,
        queryParams: Map<String, Any?>?,
        files: Map<String, Any?>?,
        encrypt: Boolean,
        headers: Map<String, String>?,
        mask: Int = 0
    ) {
        ApiClient.sendPost(
            client, url, tag, params ?: emptyMap(), queryParams ?: emptyMap(), files ?: emptyMap(), true,
            HashMap<String, Any?>(headers ?: emptyMap())
        )
    }
}
