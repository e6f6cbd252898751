package com.pelnelio.scm.application.widget.text_input_layout

/** A form field of the app (app.font.FormField). */
typealias ItemContentView = app.font.FormField

/** The validation holder of a form field (its value, validators and error layout). */
typealias FormFieldErrorHandler<T> = app.callback3.ContactValue
