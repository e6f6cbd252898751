package app.binding

/**
 * The form-field check that the screens create with a context, hand a listener and show with the
 * fields' error holders: it is app.common.FormValidator (listener/show are its callback/validate,
 * see app.stopservice.DispatcherSupport).
 */
typealias FieldValidator = app.common.FormValidator
