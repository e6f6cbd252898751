package http

/** OkHttp's protocol (HTTP/1.0, HTTP/1.1, h2 ...) under the name the TLS platform code imports. */
typealias Protocol = okhttp3.Protocol

/** The protocol's ALPN id, such as "http/1.1" or "h2". */
val Protocol.protocol: String get() = toString()

/** The protocol's ALPN id (the name DynamicFormHandler writes). */
val Protocol.protocolName: String get() = toString()
