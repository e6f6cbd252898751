package connection

import java.security.cert.Certificate

/** A connection over TLS: the handshake it made, once made. */
interface TlsConnection {
    val handshake: TlsHandshake?
}

/** What a TLS handshake settled on: the peer's certificates. */
interface TlsHandshake {
    fun peerCertificates(): List<Certificate>
}
