/*
 * Picks the proxies a connection may try for an address. A URL without a host uses only a direct
 * connection. Otherwise the address's proxy selector decides, falling back to a direct connection
 * when it offers none.
 */
package connection.routing

import app.callback2.CallbackHandler
import http.ConnectionAddress
import http.RouteEventListener
import collections.CollectionUtils
import java.net.Proxy

class RouteSelector(
    val address: ConnectionAddress,
    val routeDatabase: CallbackHandler,
    val call: CallContext,
    val eventListener: RouteEventListener,
) {
    private var nextProxyIndex: Int = 0

    private var proxies: List<Proxy>

    private var postponedRoutes: List<Any> = emptyList()

    private val failedRoutes: MutableList<Any>

    init {
        val url = address.url
        val uri = url.toUri()
        proxies =
            if (uri.host == null) {
                CollectionUtils.immutableListOf(Proxy.NO_PROXY)
            } else {
                val selectedProxies = address.proxySelector.select(uri)
                if (!selectedProxies.isNullOrEmpty()) {
                    CollectionUtils.toImmutableList(selectedProxies)
                } else {
                    CollectionUtils.immutableListOf(Proxy.NO_PROXY)
                }
            }
        nextProxyIndex = 0
        failedRoutes = mutableListOf()
    }

    fun hasNext(): Boolean {
        // More routes remain while some proxy is still untried or failed routes are still held.
        return nextProxyIndex < proxies.size || failedRoutes.isNotEmpty()
    }

}
