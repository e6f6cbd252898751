package app.binding

/** The form-field check (app.common.FormValidator) under the package the address forms import it from. */
typealias FormValidator = app.common.FormValidator
