package textwatch

import android.text.Editable

/** Told after a field's text was edited. */
fun interface AfterTextChangedListener {
    fun onTextEdited(s: Editable?)
}
