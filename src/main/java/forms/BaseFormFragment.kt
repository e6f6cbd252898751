package forms

/** The base of the dynamic form screens under the name the hub callbacks import. */
typealias BaseFormFragment = app.stopservice.FormFragment
