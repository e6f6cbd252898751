/*
 * Drives an autocomplete popup from an EditText by watching both text edits and cursor moves. On
 * each change it asks the suggestion provider whether to dismiss, whether suggestions apply and
 * what the query is. It then either shows the popup, building a RecyclerView list through the
 * popup host on first show, or passes the new query to the host. The ignoreChanges flag is raised
 * around its own work and around the click callback, so text or selection changes made there do
 * not re-enter this logic. The disabled flag turns the text and span callbacks into no-ops.
 */
package app.autocomplete

import android.text.Editable
import android.text.Selection
import android.text.SpanWatcher
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.n0_2
import app.attachment.ui.PasswordValidationListener
import app.util.helpers.ListenerHolder
import billing.extension.ExtensionDismissListener

class AutoCompleteWatcher(builder: AutoCompleteBuilder) : TextWatcher, SpanWatcher {
    val editText: EditText?
    val suggestionProvider: SelectionPayload?
    val popup: AutoCompletePopup
    /**
     * Hosts the suggestion list: it creates the adapter and RecyclerView and receives each query.
     */
    val popupHost: ListenerHolder?
    val listener: IndexPayload?
    var ignoreChanges = false
    var disabled = false
    /**
     * Captured before each edit so that onTextChanged can tell the popup closed during the edit.
     */
    var wasShowingBeforeChange = false
    /**
     * Last query passed to the host; repeating it while the popup is open does nothing.
     */
    var lastQuery: String = "null"

    init {
        this.suggestionProvider = builder.suggestionProvider
        this.listener = builder.listener
        this.editText = builder.editText
        this.popupHost = builder.popupHost
        // The builder must supply an edit text and a popup host, since both are dereferenced with
        // !! here.
        val editText2 = this.editText!!
        this.popup = AutoCompletePopup(editText2.context)
        val popup2 = this.popup
        val popupWindow = popup2.popupWindow
        popup2.anchorView = editText2
        popup2.gravity = 8388611
        // A non-focusable popup leaves keyboard input in the edit text.
        popupWindow.setFocusable(false)
        popupWindow.setBackgroundDrawable(builder.background)
        popupWindow.setElevation(TypedValue.applyDimension(1, builder.elevation, editText2.context.resources.displayMetrics))
        val popupHost2 = this.popupHost!!
        popup2.height = -2
        popup2.width = -2
        popup2.maxWidth = Int.MAX_VALUE
        popup2.maxHeight = Int.MAX_VALUE
        popupWindow.setOnDismissListener(ExtensionDismissListener(this, 3))

        // Watch the whole text so cursor moves are reported through onSpanChanged
        editText2.text.setSpan(this, 0, editText2.length(), 18)
        editText2.addTextChangedListener(this)
        popupHost2.listener = PasswordValidationListener(this, 29)
        // The builder's references are cleared once handed over, and its elevation goes back to
        // 6.0f.
        builder.editText = null
        builder.popupHost = null
        builder.listener = null
        builder.suggestionProvider = null
        builder.background = null
        builder.elevation = 6.0f
    }

    fun isPopupShowing(): Boolean {
        return popup.popupWindow.isShowing
    }

    override fun afterTextChanged(s: Editable) {}

    fun setAutoCompleteEnabled(enabled: Boolean) {
        // Only gates the callbacks; a popup that is already open stays open.
        disabled = !enabled
        Log.i("AutoComplete", "Autocomplete: disabled - $disabled")
    }

    override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
        if (!ignoreChanges && !disabled) {
            wasShowingBeforeChange = isPopupShowing()
        }
    }

    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {}

    override fun onSpanChanged(text: Spannable, what: Any, s: Int, e: Int, st: Int, en: Int) {
        // Only moves of the selection end count; every other span change is ignored.
        if (!disabled && !ignoreChanges && what === Selection.SELECTION_END) {
            val oldIgnore = ignoreChanges
            ignoreChanges = true
            // A cursor move can open the popup but never refreshes one that is already open.
            if (!isPopupShowing() && suggestionProvider!!.canSuggest(text)) {
                showSuggestions(suggestionProvider.extractQuery(text))
            }
            ignoreChanges = oldIgnore
        }
    }

    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        Log.i("AutoComplete", "on text changed")
        if (!ignoreChanges && !disabled) {
            // The popup closed during this edit, so this edit does not reopen it.
            if (wasShowingBeforeChange && !isPopupShowing()) {
                return
            }

            if (s is Spannable) {
                val cursorPos = editText!!.selectionEnd
                // With no cursor position there is no query, so any open popup is torn down.
                if (cursorPos == -1) {
                    if (isPopupShowing()) {
                        val popupWindow = popup.popupWindow
                        popupWindow.dismiss()
                        popupWindow.setContentView(null)
                        popup.contentView = null
                    }
                } else {
                    editText.selectionStart
                    val oldIgnore = ignoreChanges
                    ignoreChanges = true

                    if (isPopupShowing()) {
                        // An open popup first asks whether the new text ends the suggestion; if it
                        // does, the popup closes and nothing is shown.
                        if (suggestionProvider!!.shouldDismiss(s as Spannable)) {
                            if (isPopupShowing()) {
                                val popupWindow = popup.popupWindow
                                popupWindow.dismiss()
                                popupWindow.setContentView(null)
                                popup.contentView = null
                            }
                            ignoreChanges = oldIgnore
                            return
                        }
                    }

                    // A closed popup opens only when canSuggest agrees, while an open one always
                    // receives the new query.
                    if (!isPopupShowing()) {
                        if (suggestionProvider!!.canSuggest(s as Spannable)) {
                            showSuggestions(suggestionProvider.extractQuery(s as Spannable))
                        }
                    } else {
                        showSuggestions(suggestionProvider!!.extractQuery(s as Spannable))
                    }

                    ignoreChanges = oldIgnore
                }
            } else {
                // Non-spannable text is replaced with a spannable copy, and setText reports that
                // change back through this watcher.
                editText!!.setText(SpannableString(s))
            }
        }
    }

    fun showSuggestions(query: CharSequence) {
        val queryStr = query.toString()

        // Skips only while open; a closed popup always proceeds, even with the same query.
        if (isPopupShowing() && lastQuery == queryStr) {
            return
        }

        lastQuery = queryStr

        val wasShowing = isPopupShowing()

        val host = popupHost
        // The list, adapter and observer are built fresh each time the popup opens.
        if (!wasShowing) {
            // Build the suggestion list and attach it to the popup
            host!!.observer = n0_2(ContentBinding(this), 1)
            host.recyclerView = RecyclerView(host.context, null)
            val adapter = host.createAdapter()
            host.recyclerView!!.setAdapter(adapter)
            host.recyclerView!!.setLayoutManager(LinearLayoutManager(host.context, LinearLayoutManager.VERTICAL, false))
            val observer = host.observer
            // The observer is registered once on the new adapter, then cleared from the host.
            if (observer != null) {
                adapter.registerAdapterDataObserver(observer)
                host.observer = null
            }
            val recyclerView = host.recyclerView!!
            popup.contentView = recyclerView
            recyclerView.setFocusable(true)
            popup.contentView!!.setFocusableInTouchMode(true)
            popup.popupWindow.setContentView(popup.contentView)
            val layoutParams = popup.contentView!!.getLayoutParams()
            // Positive layout sizes on the list replace the popup's wrap defaults and stay set for
            // later shows.
            layoutParams?.let {
                if (it.height > 0) {
                    popup.height = it.height
                }
                if (it.width > 0) {
                    popup.width = it.width
                }
            }
            popup.updatePopupLayout()
            if (listener != null) {
                listener.onPopupStateChanged(true)
            }
        }

        // Runs on both first show and refresh, after the popup has been laid out.
        host!!.updateQuery(query)
    }

    /** A suggestion was tapped: the callback takes it, and the popup closes when the callback says so. */
    fun onSuggestionClicked(item: Any?) {
        val field = editText ?: return
        val oldIgnore = ignoreChanges
        // Raised so that edits the callback makes to the text do not trigger suggestions.
        ignoreChanges = true
        // Dismisses only when the callback returns true and the popup is still open.
        if (listener?.onPopupItemClicked(field.text, item) == true && isPopupShowing()) {
            popup.popupWindow.dismiss()
        }
        ignoreChanges = oldIgnore
    }

    /** Suggestions follow the text again (true) or stop while the text is written by the app (false). */
    fun setWatching(enabled: Boolean) = setAutoCompleteEnabled(enabled)
}
