package app.utils

/** Text helpers (nullToEmpty ...), as the tracker screens import them: app.util.AppUtils. */
typealias CommonExtensions = app.util.AppUtils
