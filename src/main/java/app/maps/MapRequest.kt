package app.maps

import app.query.QueryParam

/** A weather layer request: the layer's endpoint, how many items it asks for, and its query parameters. */
class MapRequest(val endpoint: String, val limit: Int, val params: List<QueryParam>) {
    /** The request's URL on [baseUrl]. */
    fun url(baseUrl: String): String {
        val query = (params.map { it.name to it.value } + ("limit" to limit.toString()))
            .joinToString("&") { (name, value) -> name + "=" + java.net.URLEncoder.encode(value, "UTF-8") }
        return "$baseUrl/$endpoint?$query"
    }
}
