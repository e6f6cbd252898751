package app.dashboard.ui

/** The dashboard's shared dispatcher (app.dispatch.TaskDispatcher) under the name Kotlin callers import. */
typealias TaskDispatcher = app.dispatch.TaskDispatcher
