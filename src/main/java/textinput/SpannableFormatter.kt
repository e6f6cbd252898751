package textinput

import android.text.Spannable

/** Normalises and checks a formatted input's text. */
interface SpannableFormatter {
    fun normalizeText(text: Spannable): Spannable
    fun isEmpty(text: Spannable): Boolean
    fun validateInput(text: Spannable): Boolean
}
