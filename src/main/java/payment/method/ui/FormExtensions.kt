package payment.method.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** The text, or "" for none (the payment forms' address and name fields). */
fun String?.nonEmpty(): String = this ?: ""

/** The text, or [fallback] when it is null or empty. */
fun String?.orDefault(fallback: String): String = if (this.isNullOrEmpty()) fallback else this

/** Turns a form's submit button off while its request runs (the reply turns it on again). */
fun View.disableWithLoader() {
    isEnabled = false
}

/** Hides the soft keyboard shown for this view's window. */
fun View.dismissKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(windowToken, 0)
}
