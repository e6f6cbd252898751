package connection.routing

/** The OkHttp call that routes are chosen for. */
typealias CallContext = okhttp3.Call
