package app.adapters

/** The list adapter over items and their row delegates (app.registration.ui.FieldAdapter). */
typealias DelegationAdapter = app.registration.ui.FieldAdapter
