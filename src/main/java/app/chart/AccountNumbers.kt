package app.chart

import app.account2.CustomerAccount

/** The account number the usage service takes: the service account number. */
internal val CustomerAccount.accountNumber: String get() = serviceAccountNumber

@JvmName("accountNumberOf")
internal fun CustomerAccount.getAccountNumber(): String = serviceAccountNumber
