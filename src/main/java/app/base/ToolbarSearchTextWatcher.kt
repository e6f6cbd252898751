package app.base

import android.text.Editable
import android.text.TextWatcher

/**
 * The toolbar search field's watcher: each change of the query goes to [onQuery], the search of
 * the screen that shows the field. The close button takes it off before it clears the field.
 */
object ToolbarSearchTextWatcher {
    var onQuery: ((String) -> Unit)? = null

    @JvmField
    val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onQuery?.invoke(s?.toString().orEmpty())
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
