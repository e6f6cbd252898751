package app.attachment.ui

import app.autocomplete.AutoCompleteWatcher

/**
 * The tapped-suggestion handler that an autocomplete watcher gives its popup's list (kind 29): the
 * suggestion goes to the watcher, which hands it to its callback and closes the popup.
 */
class PasswordValidationListener(private val target: Any?, private val kind: Int) {
    fun onItemClicked(item: Any?) {
        (target as AutoCompleteWatcher).onSuggestionClicked(item)
    }
}
