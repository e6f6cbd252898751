package app.notifications

import android.widget.TextView
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.util.FormDataUtils

/*
 * The two-factor settings screen's calls, under the names and static forms it makes them, handed on
 * to the helpers that do the work.
 */

/** A LiveData observer that hands each value to a function. */
typealias PreferenceObserver = FunctionObserver

/** The screen's toolbar: its title and the close item. */
fun BaseFragment.Companion.createToolbar(fragment: BaseFragment, title: String?): ToolbarConfig =
    fragment.createToolbarDialog(title)

/** Puts the toolbar's text size back to the default one. */
fun ToolbarConfig.Companion.configure(config: ToolbarConfig) = resetTextSize(config)

/** Makes [linkText] inside [fullText] clickable on [view]; a tap runs [onClick] with the view. */
fun FormDataUtils.makeTextClickable(view: TextView, fullText: String, linkText: String, onClick: (Any?) -> Unit) =
    setClickableSpan(view, fullText, linkText) { onClick(it) }

/** The detail text of a failed request (its message). */
val app.error2.ApiErrorDetails.errorDetails: String get() = message

/** Logs the quiet hours result ([label] under [action]), the event the sheet's save reports. */
fun ListFragment.Companion.showResultDialog(fragment: ListFragment, action: String, label: String) =
    fragment.updateFilter(action, label)

/** Shows the outcome [message] of a quiet hours save. */
fun ListFragment.registerResourceObservers(message: String) {
    val context = context ?: return
    android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show()
}

/** The label under [key] (the resource [fallback] when the labels have none). */
fun FormDataUtils.formatResourceStrings(key: Int, fallback: Int): String = app.util4.StringResolver.resolve(key, fallback)

/** A stored contact as its row shows it: a phone number (10 digits) masked, anything else as it is. */
fun app.util.AppUtils.formatDisplayValue(value: String?): String {
    val digits = value.orEmpty().filter { it.isDigit() }
    return if (digits.length == 10) FormDataUtils.formatMaskedText(digits, "(###) ###-####") else value.orEmpty()
}

/** The text view of a contact field whose colour tells an unchanged value from an edited one. */
val app.font.FormField.labelView: TextView get() = editText
