package domexceptions

/** The DOM exception of a failed passkey creation (f0.a_2). */
typealias PublicKeyDomException = f0.a_2
