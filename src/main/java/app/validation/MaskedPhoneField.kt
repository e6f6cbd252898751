package app.validation

/** The length and format rule of masked fields, under the package some forms import it from. */
typealias MaskedPhoneField = validation2.MaskedPhoneField
