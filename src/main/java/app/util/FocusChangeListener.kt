/*
 * Reacts to focus moving in or out. Kind 0 shows a view only while it is focused, and kind 1 hides
 * the soft keyboard once no field of its group keeps focus. Kind 2 highlights the passcode slot
 * for the next digit, then passes the event on to the passcode view's own listener.
 */
package app.util

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.pelnelio.scm.application.widget.passcodeview.PassCodeView

/**
 * The kind value decides what target must be: 0 a View, 1 an Array of EditText, 2 a PassCodeView
 * (other kinds do nothing: the text field end icons' focus handling is material's own).
 */
class FocusChangeListener(val target:Any,val kind:Int) : View.OnFocusChangeListener{
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when(kind){
            0->{
                if(hasFocus) AppUtils.show(target as View)
                else  AppUtils.hide(target as View)
            }
            1->{
                val editTexts = target as Array<EditText>
                // If focus only moved to another field of the same group, the keyboard stays up.
                for (editText in editTexts) {
                    if (editText.hasFocus()) return
                }
                val manager = ContextCompat.getSystemService(v!!.context, InputMethodManager::class.java)
                manager?.hideSoftInputFromWindow(v.windowToken, 0)
            }
            2->{
                val text = target as PassCodeView
                onFocusChangePassCode(text,v,hasFocus)
            }
        }
    }

    private fun onFocusChangePassCode(passCodeLayout: PassCodeView, v: View?, hasFocus: Boolean){
        val editTextPinLength = passCodeLayout.editText.text.length
        for(i in 0 until passCodeLayout.passCodeLength) {
            // Only the slot whose index equals the typed length is selected, and only while
            // focused; e.g. with 2 digits typed, child 2 lights up.
            passCodeLayout.getChildAt(i).isSelected = hasFocus && i == editTextPinLength
        }
        passCodeLayout.editText.setSelection(editTextPinLength)

        if(passCodeLayout.focusChangeListener !=null)
            passCodeLayout.focusChangeListener!!.onFocusChange(v , hasFocus)
    }
}
