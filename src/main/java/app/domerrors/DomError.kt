package app.domerrors

/** The passkey DOM error (e0.a_2), under the name the passkey sign-in parser uses. */
typealias DomError = e0.a_2
