package app.dispatch

/** The deferred screen actions (app.ui.tasks.ActionRunnable: action id and its two arguments), under the package the profile editor imports. */
typealias ActionRunnable = app.ui.tasks.ActionRunnable
