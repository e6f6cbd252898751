package app.parsing

/** The passkey result parsers' "type not listed" exception (g0.a_2). */
typealias UnsupportedTypeException = g0.a_2
