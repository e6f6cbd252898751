package app.autocomplete

/**
 * The suggestion popup's owner as billing.extension.ExtensionDismissListener (kind 3) names it:
 * AutoCompleteWatcher passes itself as that listener's owner.
 */
typealias AutoCompleteController = AutoCompleteWatcher
