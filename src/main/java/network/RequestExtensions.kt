package network

import net.ApiClient

/** Posts [params] as JSON to [url] under [tag]; the parsed reply reaches the client's listener. */
fun ApiClient.makeNetworkRequest(url: String, tag: String, params: Map<String, Any?>) = sendPost(url, tag, params)
