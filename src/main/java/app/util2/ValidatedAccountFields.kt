package app.util2

import app.payment.model.Address
import com.pelnelio.scm.module.registration.model.ValidatedAccount

/** The validated account's fields, read through its getters. */
internal val ValidatedAccount.accountNumber: String get() = getAccountNumber()
internal val ValidatedAccount.customerNumber: String? get() = getCustomerNumber()
internal val ValidatedAccount.accountType: String? get() = getAccountType()
internal val ValidatedAccount.customerName: String get() = getCustomerName()
internal val ValidatedAccount.serviceAddress: Address? get() = getServiceAddress()
