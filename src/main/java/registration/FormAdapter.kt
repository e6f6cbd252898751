package registration

/** The list adapter of a form's rows (items and their row delegates) under the name the hub callbacks import. */
typealias FormAdapter = app.registration.ui.FieldAdapter
