package net.ralmero

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform

/**
 * The TLS platform of the HTTP client under its scrambled name: OkHttp's Platform, whose
 * configureTlsExtensions hands on to configureProtocols (AlpnSupportPlatform sets ALPN there).
 */
open class BottomSheetDialogHolder(val kind: Int) : Platform() {
    open fun configureProtocols(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) =
        super.configureTlsExtensions(socket, hostname, protocols)

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) =
        configureProtocols(sslSocket, hostname, protocols)
}
