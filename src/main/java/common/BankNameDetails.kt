package common

/** The bank look-up helper (app.common2.BankNameDetails) under the name the wallet payment factory imports. */
typealias BankNameDetails = app.common2.BankNameDetails
