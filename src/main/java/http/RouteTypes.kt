package http

// OkHttp's route inputs under the names the route selector imports.

/** The address a connection goes to: its URL, proxy selector and the rest of OkHttp's Address. */
typealias ConnectionAddress = okhttp3.Address

/** OkHttp's listener of a call's events. */
typealias RouteEventListener = okhttp3.EventListener
