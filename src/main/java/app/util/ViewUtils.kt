package app.util

/** The view helpers (show, hide, underline, container styles, snackbars) under the name several screens import. */
typealias ViewUtils = AppUtils
