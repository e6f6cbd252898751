package app.textfield

import android.widget.EditText
import android.widget.ListPopupWindow

/** A dropdown form field: its text box, which a clear action empties before [refresh] redraws it. */
class DropdownView(val editText: EditText?) {
    /** Redraws the field for its current (possibly empty) text: its error and hint state. */
    fun refresh() {
        val field = editText ?: return
        if (field.text.isNullOrEmpty()) field.error = null
        field.refreshDrawableState()
        field.requestLayout()
    }
}

/** The popup list of a dropdown field. */
class DropdownHelper(private val popup: ListPopupWindow) {
    fun dismissMenu() = popup.dismiss()
}

/** The show/hide toggle of a password field: [textView] is the field, [refresh] redraws it. */
class PasswordToggle(val textView: EditText?) {
    fun refresh() {
        textView?.refreshDrawableState()
    }
}
