/*
 * Configures and reads ALPN through the SSLSocket and SSLParameters API, so it needs a runtime
 * that has that API (Java 9 or later, which alpnAvailable tries to detect). configureProtocols
 * writes the offered protocol list to a socket before its handshake, and getSelectedProtocol reads
 * back the protocol chosen after it.
 */
package net.ralmero

import javax.net.ssl.SSLSocket
import http.Protocol
import http.protocol

class AlpnSupportPlatform : BottomSheetDialogHolder(0) {
    override fun configureProtocols(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // The parameters object read from the socket is separate from the socket's own settings,
        // so the changes only take effect once it is assigned back to socket.sslParameters at the
        // end of this block.
        with(socket.sslParameters) {
            // HTTP_1_0 is never offered over ALPN, and the other protocols keep their order, since
            // the order of this array is the client's preference list.
            applicationProtocols = protocols
                .filter { protocol -> protocol != Protocol.HTTP_1_0 }
                .map { protocol -> protocol.protocol }
                .toTypedArray()
            socket.sslParameters = this
        }
    }

    override fun getSelectedProtocol(socket: SSLSocket): String? = try {
        // A null result (handshake not done) and an empty result (no protocol negotiated) both
        // come back as null, so callers test for only one "nothing chosen" value.
        socket.applicationProtocol.takeUnless { it.isNullOrEmpty() }
    } catch (_: UnsupportedOperationException) {
        null
    }

    companion object {
        /** True if platform supports negotiating session protocol via ALPN. */
        val alpnAvailable = System.getProperty("java.specification.version")
            ?.toIntOrNull()
            ?.let { it >= 9 }
            ?: try {
                SSLSocket::class.java.getMethod("getApplicationProtocol")
                true
            } catch (_: NoSuchMethodException) {
                false
            }
    }
}
