package app.util

import android.content.Context
import android.view.View
import android.view.ViewGroup

// The small text and view helpers that the message, attachment and contact-us screens import from
// app.util (beside the ones in AppUtils.kt).

/** The view leaves the layout (= gone). */
fun View.hideView() = gone()

/** The row can be used again (= enable). */
fun View.activate() = enable()

/** The row is greyed out and cannot be used (= disable). */
fun View.deactivate() = disable()

/** The view spans its parent's width. */
fun View.setFullWidth() {
    val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.width = ViewGroup.LayoutParams.MATCH_PARENT
    layoutParams = params
}

/** The keyboard that [view] brought up goes away. */
fun Context.dismissKeyboard(view: View) = view.hideKeyboard()

/** Text that is there: not null and not blank. */
fun String?.isValid(): Boolean = this.hasText

fun CharSequence?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

fun CharSequence?.hasValue(): Boolean = this?.toString().hasText

/** The text trimmed; "" for null or the text "null". */
fun String?.sanitize(): String {
    val text = this?.trim().orEmpty()
    return if (text.equals("null", ignoreCase = true)) "" else text
}

/** An Authorization value for [this] token: "Bearer " is put in front unless it is there already. */
fun String.toBearerHeader(): String = if (startsWith("Bearer ", ignoreCase = true)) this else "Bearer $this"

/** A key to look up by, in the form the keys were stored in (sanitize). */
fun String?.normalizeKey(): String = sanitize()

fun String?.nonEmpty(): String = this ?: ""

fun String?.orDefault(): String = this ?: ""

/** The text, or "" for null. */
fun orEmpty(value: String?): String = value ?: ""
