package payments

/** One HTTP request to the payment gateway: method, path under baseUrl, body and headers. */
class UsageChartOwner {
    var method: String = "GET"
    var path: String = ""
    var body: ByteArray? = null
    var baseUrl: String? = null
    val headers: MutableMap<String, String> = LinkedHashMap()

    fun addHeader(name: String, value: String) {
        headers[name] = value
    }

    /** baseUrl and path joined (a path that is already a full address is kept as it is). */
    fun url(): String {
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        val base = baseUrl.orEmpty()
        return when {
            path.isEmpty() -> base
            base.endsWith("/") && path.startsWith("/") -> base + path.substring(1)
            base.endsWith("/") || path.startsWith("/") -> base + path
            else -> "$base/$path"
        }
    }
}
