package support

import network.ServerOverride
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The status and body of an HTTP response. */
class HttpResponse(val code: Int, val body: String?)

/** An HTTP GET of [url] with the query [params]; [headers] are sent with it. */
class HttpGetRequest(private val url: String, private val params: Map<String, String>) {
    val headers = HashMap<String, String>()

    fun execute(): HttpResponse {
        val query = params.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
        val full = if (query.isEmpty()) url else "$url?$query"
        val connection = URL(ServerOverride.rewrite(full)).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "GET"
            headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            val code = connection.responseCode
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            return HttpResponse(code, stream?.bufferedReader()?.use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }
}
