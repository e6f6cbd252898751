package autocomplete

import android.text.Editable

/** Told when an address suggestion is picked into a field, and when the suggestion list stops being active. */
interface SuggestionListener {
    fun onSuggestionSelected(view: Editable?, accountDetails: Any?)

    fun onActiveChanged(z: Boolean)
}
