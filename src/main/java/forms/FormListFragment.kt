package forms

/** The list of service request forms (start, stop, transfer ...) under the name the hub callbacks import. */
typealias FormListFragment = app.stopservice.ServiceListFragment
