package app.autocomplete

import android.text.Editable

/** Told when an autocomplete field's text changed or was cleared. */
interface AutoCompleteCallbacks {
    fun afterTextChanged(editable: Editable?)
    fun onClear()
}
