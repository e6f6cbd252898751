package app.callbacks

import app.font.FormField
import app.form.ItemGroup
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.pelnelio.scm.application.widget.passcodeview.PassCodeView
import java.util.WeakHashMap

private val typedTexts = WeakHashMap<ItemGroup, String>()

/** The text typed into an address row's field (kind 1 of MultiTextWatcher keeps it up to date). */
internal var ItemGroup.inputText: String
    get() = typedTexts[this].orEmpty()
    set(value) { typedTexts[this] = value }

/** Records a non-fatal failure (the decompiled name of recordException). */
internal fun com.google.firebase.crashlytics.FirebaseCrashlytics.b(error: Throwable) = recordException(error)

// MultiTextWatcher kind 7 is appcompat SearchView's own query watcher (R8 merged it here): its lines
// read SearchView's private fields under their scrambled names. These are the same views and state
// through SearchView's public API (its child views by id), so the lines stay as they are.

private class SearchViewState {
    var userQuery: CharSequence? = null
    var oldQueryText: CharSequence? = null
    var voiceButtonEnabled = false
    var listener: SearchView.OnQueryTextListener? = null
}

private val searchViewStates = WeakHashMap<SearchView, SearchViewState>()

private val SearchView.state: SearchViewState
    get() = searchViewStates.getOrPut(this) { SearchViewState() }

/** The query field (mSearchSrcTextView). */
internal val SearchView.G: TextView
    get() = findViewById<TextView>(androidx.appcompat.R.id.search_src_text)!!

/** The query as the user typed it (mUserQuery). */
internal var SearchView.r0: CharSequence?
    get() = state.userQuery
    set(value) {
        state.userQuery = value
    }

/** The query last reported to the listener (mOldQueryText). */
internal var SearchView.q0: CharSequence?
    get() = state.oldQueryText
    set(value) {
        state.oldQueryText = value
    }

/** Whether voice search is offered (mVoiceButtonEnabled; off unless a searchable asks for it). */
internal var SearchView.p0: Boolean
    get() = state.voiceButtonEnabled
    set(value) {
        state.voiceButtonEnabled = value
    }

/** Whether the view is iconified (mIconified). */
internal val SearchView.i0: Boolean
    get() = isIconified

/** The submit button (mGoButton). */
internal val SearchView.L: View
    get() = findViewById<View>(androidx.appcompat.R.id.search_go_btn)!!

/** The voice button (mVoiceButton). */
internal val SearchView.N: View
    get() = findViewById<View>(androidx.appcompat.R.id.search_voice_btn)!!

/** updateSubmitButton: the submit button shows with text when submitting is enabled and the view is open. */
internal fun SearchView.w(hasText: Boolean) {
    val visible = isSubmitButtonEnabled && !isIconified && (hasText || !p0)
    L.visibility = if (visible) View.VISIBLE else View.GONE
}

/** updateCloseButton: the clear button shows while there is text (or the view can collapse). */
internal fun SearchView.s() {
    val hasText = !TextUtils.isEmpty(G.text)
    val show = hasText || (isIconfiedByDefault && !isIconified)
    findViewById<View>(androidx.appcompat.R.id.search_close_btn)?.visibility = if (show) View.VISIBLE else View.GONE
}

/** updateSubmitArea: the submit area shows when its submit or voice button does. */
internal fun SearchView.v() {
    val shown = L.visibility == View.VISIBLE || N.visibility == View.VISIBLE
    findViewById<View>(androidx.appcompat.R.id.submit_area)?.visibility = if (shown) View.VISIBLE else View.GONE
}

/** Tells the query listener registered through [setQueryListener] (mOnQueryChangeListener) the new query. */
internal class QueryTextForwarder(private val view: SearchView) {
    fun j(text: String) {
        view.state.listener?.onQueryTextChange(text)
    }
}

internal val SearchView.e0: QueryTextForwarder
    get() = QueryTextForwarder(this)

/** Registers the query listener kind 7 reports to (also set on the view itself). */
internal fun SearchView.setQueryListener(listener: SearchView.OnQueryTextListener?) {
    state.listener = listener
    setOnQueryTextListener(listener)
}

// MultiTextWatcher kind 8 (the pass code field's own watcher) under the names it reads.

/** Redraws the pass code's digit views from the typed text. */
internal fun PassCodeView.refreshDigitViews() = updateDots()

/** How many digits the pass code has. */
internal val PassCodeView.digitCount: Int
    get() = passCodeLength

/** Told the typed code on every change (and whether it is complete). */
internal val PassCodeView.passCodeChangeListener: passcode.PassCodeChangeListener?
    get() = getPassCodeChangeListener()

/** Told the code once all digits are typed. */
internal val PassCodeView.passCodeEnteredListener: passcode.PassCodeEnteredListener?
    get() = getPassCodeEnteredListener()

// MultiTextWatcher kinds 9 and 10 (e-mail confirm form, FAQ modules search).

/** The field's text without its mask. */
internal fun FormField.getInputText(): String = unmaskedText

/** Replaces the field's text. */
internal fun FormField.setInputText(text: String?) = setText(text)

/** The input layout around the field's edit text. */
internal val FormField.inputLayout: com.google.android.material.textfield.TextInputLayout?
    get() = layout

/** Shows the end icon (a glyph of the icon font) with its click action and size. */
internal fun FormField.showEndIcon(glyph: String, listener: View.OnClickListener?, size: Int) =
    setEndIcon(glyph, listener, size)

/** The FAQ modules screen's search field (its search text input) as a form field. */
internal val contactus.FaqModulesFragment.searchField: FormField?
    get() = searchInput?.let { FormField(it.context, it) }
