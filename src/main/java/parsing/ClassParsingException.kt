package parsing

/** The passkey result parsers' "type not listed" exception (g0.a_2). */
typealias ClassParsingException = g0.a_2
