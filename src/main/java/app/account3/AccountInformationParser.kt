package app.account3

/** Reads the account information of a response's "data" object (app.parser). */
typealias AccountInformationParser = app.parser.AccountInformationParser
