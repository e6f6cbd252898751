package app.autocomplete

import android.graphics.drawable.Drawable
import android.widget.EditText
import app.util.helpers.ListenerHolder

/**
 * What an AutoCompleteWatcher is made from: the field, the suggestions' list side, the rule of when
 * to suggest, the callback and the popup's look. The watcher takes them over and clears them here.
 */
class AutoCompleteBuilder {
    var editText: EditText? = null
    var popupHost: ListenerHolder? = null
    var suggestionProvider: SelectionPayload? = null
    var listener: IndexPayload? = null
    var background: Drawable? = null
    var elevation: Float = 6.0f

    /** Makes the watcher over the field (editText and popupHost must be set). */
    fun build(): AutoCompleteWatcher = AutoCompleteWatcher(this)
}

/** When an autocomplete field suggests: whether the text asks for suggestions, the query in it, when to close. */
interface SelectionPayload {
    fun canSuggest(text: android.text.Spannable): Boolean

    fun extractQuery(text: android.text.Spannable): CharSequence

    fun shouldDismiss(text: android.text.Spannable): Boolean

    /** The popup was closed (the text as it stands). */
    fun onDismiss(text: android.text.Spannable) {}
}

/** The autocomplete's callback: a suggestion was chosen (true closes the popup), the popup opened or closed. */
interface IndexPayload {
    fun onPopupItemClicked(text: android.text.Editable, item: Any?): Boolean

    fun onPopupStateChanged(shown: Boolean)
}

/** Resizes the watcher's popup to its suggestions while it shows. */
class ContentBinding(private val watcher: AutoCompleteWatcher) : Runnable {
    override fun run() {
        if (watcher.isPopupShowing()) watcher.popup.updatePopupLayout()
    }
}
