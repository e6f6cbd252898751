package domerrors

/** The passkey DOM error (e0.a_2), under the name the passkey creation parser uses. */
typealias DomError = e0.a_2
