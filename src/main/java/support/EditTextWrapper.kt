package support

import android.widget.EditText

/** Holds the edit text whose text an emoji helper processes. */
class EditTextWrapper(val editText: EditText)
