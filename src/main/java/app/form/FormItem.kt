package app.form

/** A form field as the form validator (app.binding.DialogBuilder) checks it: its layout, text and validators. */
typealias FormItem = app.callback3.ContactValue
