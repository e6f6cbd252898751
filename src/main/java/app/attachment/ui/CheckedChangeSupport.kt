package app.attachment.ui

import app.model3.DynamicFormData
import app.network.AutoPayBinding
import payment.method.ui.PaymentDetailsFragment

// The names CheckedChangeDispatcher's branches read on other screens' classes.

/** The sheet's button bar (kind 8 enables its action button). */
val AutoPayBinding.buttonBinding get() = buttons

/** The payment details form's address search field (kind 11 clears it with the billing fields). */
val PaymentDetailsFragment.googleAddressField get() = addressSearchField

/** Stores [value] as the answer of the form field [key] (kind 13: a check box's "1" / "0"). */
fun DynamicFormData.setFieldValue(key: String, value: String) = setValue(key, value)

/** The field's rules (its configuration). */
val DynamicFormData.fieldRules: app.model3.FieldRules? get() = config

/** Whether the field shows its error. */
var app.model3.FieldRules.hasError: Boolean
    get() = showError
    set(value) { showError = value }
