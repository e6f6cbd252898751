package app.state

import android.text.Spannable

/** Checks and normalises the text of a field's state. */
interface StateListener {
    fun isEmpty(text: Spannable): Boolean
    fun isNotEmpty(text: Spannable): Boolean
    fun normalizeText(text: Spannable): Spannable
}
