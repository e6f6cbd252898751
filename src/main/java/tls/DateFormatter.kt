package tls

import okhttp3.CipherSuite as OkCipherSuite
import okhttp3.TlsVersion
import java.security.cert.Certificate

/** The HTTP client's cipher suites (okhttp's). */
typealias CipherSuite = OkCipherSuite

/**
 * What a TLS handshake settled: the version, the cipher suite, this side's certificates and the
 * peer's (read once, when first asked for).
 */
class DateFormatter(
    val tlsVersion: TlsVersion,
    val cipherSuite: OkCipherSuite,
    val localCertificates: List<Certificate>,
    peerCertificatesFn: () -> List<Certificate>,
) {
    val peerCertificates: List<Certificate> by lazy(peerCertificatesFn)
}
