package app.chart

import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref

class ResponseCodeChecker(private val connectionRef: Ref.ObjectRef<HttpURLConnection?>) {
    suspend fun check() {
        // Reading the response code makes the connection perform the request.
        connectionRef.element?.responseCode
        connectionRef.element?.responseCode
        connectionRef.element?.responseCode
    }
}
