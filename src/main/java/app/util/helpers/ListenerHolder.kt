package app.util.helpers

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * The list side of an autocomplete popup (app.autocomplete.AutoCompleteWatcher): a subclass gives
 * the adapter of its suggestions ([getAdapter]) and narrows them to a query ([filter]); a tapped
 * suggestion goes to [onItemClick], which hands it to the watcher's click [listener].
 */
abstract class ListenerHolder(val context: Context) {
    /** The popup's list, made when the popup opens. */
    var recyclerView: RecyclerView? = null

    /** Told when the suggestions change, so the popup resizes (registered once per popup). */
    var observer: RecyclerView.AdapterDataObserver? = null

    /** The watcher's handler of a tapped suggestion (app.attachment.ui.PasswordValidationListener). */
    var listener: app.attachment.ui.PasswordValidationListener? = null

    abstract fun getAdapter(): RecyclerView.Adapter<*>

    abstract fun filter(name: CharSequence?)

    fun createAdapter(): RecyclerView.Adapter<*> = getAdapter()

    fun updateQuery(query: CharSequence?) = filter(query)

    /** A suggestion was tapped. */
    fun onItemClick(item: Any?) {
        listener?.onItemClicked(item)
    }
}
