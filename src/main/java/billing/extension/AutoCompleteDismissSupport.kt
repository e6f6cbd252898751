package billing.extension

import android.text.Editable
import androidx.recyclerview.widget.RecyclerView
import app.autocomplete.AutoCompleteWatcher
import app.autocomplete.IndexPayload
import app.autocomplete.SelectionPayload
import app.util.helpers.ListenerHolder

// The names ExtensionDismissListener (kind 3) reads when an autocomplete popup closes, over the
// watcher's own fields.

/** The last query shown; "null" (the string) makes the next query open the popup afresh. */
var AutoCompleteWatcher.selectedValue: String
    get() = lastQuery
    set(value) {
        lastQuery = value
    }

/** While true the watcher ignores text and cursor changes (it is its own writer). */
var AutoCompleteWatcher.isUpdating: Boolean
    get() = ignoreChanges
    set(value) {
        ignoreChanges = value
    }

/** The rule of when to suggest; it hears the text as it stands when the popup closes. */
val AutoCompleteWatcher.textHandler: SelectionPayload?
    get() = suggestionProvider

/** The popup closed over this text. */
fun SelectionPayload.onTextChanged(text: Editable) = onDismiss(text)

/** The popup opened (true) or closed (false). */
fun IndexPayload.onPopupVisibilityChanged(shown: Boolean) = onPopupStateChanged(shown)

/** The suggestion list's hold on its host; clearing both lets the next popup build a fresh list. */
val AutoCompleteWatcher.selectionState: PopupListState
    get() = PopupListState(popupHost)

class PopupListState(private val host: ListenerHolder?) {
    /** The observer waiting to be registered on the next list's adapter. */
    var pending: RecyclerView.AdapterDataObserver?
        get() = host?.observer
        set(value) {
            host?.observer = value
        }

    /** The list shown in the popup. */
    var selected: RecyclerView?
        get() = host?.recyclerView
        set(value) {
            host?.recyclerView = value
        }
}
