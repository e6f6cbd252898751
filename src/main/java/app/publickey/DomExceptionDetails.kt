package app.publickey

/** The DOM exception of a failed passkey sign-in (f0.b_2). */
typealias DomExceptionDetails = f0.b_2
