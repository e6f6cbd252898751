/*
 * Routes text edits to one of three behaviors by kind. Kind 0 rebuilds a password-rule list from
 * the field's unmasked text and refreshes a FaqAdapter. Kind 1 recolors the field and updates a
 * verification input, and any other kind forwards the new text to the form field's onInputChange.
 * Kind 1 acts in two steps: onTextChanged sets the color and count, then afterTextChanged stores
 * the final text and clears isUpdating.
 */
package app.util

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import app.alert.model.VerificationInputItem
import app.font.FormField
import password.PasswordStrengthChecker

class TextChangedWatcher(
    val target: Any,
    val formField: FormField,
    val kind:Int
) : TextWatcher {

    /**
     * Takes the form field first and the target second, the reverse of the primary order, and
     * fixes kind at 2.
     */
    constructor(formField: FormField,target:FormField) : this(target,formField,2)

    override fun afterTextChanged(s: Editable?) {
        when(kind){
            0->{}
            1->{
                (target as VerificationInputItem).let {item->
                    item.currentValue = s.toString()
                    item.isUpdating = false
                }
            }
        }
    }

    private fun handleEditable(text: Editable?) {
        /*Doing nothing*/
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        when(kind){
            0->{
                // Recomputed on every keystroke from the unmasked text, so the rules see the real
                // input and not the masked characters.
                val array = PasswordStrengthChecker.buildRuleItems(formField.getUnmaskedText())
                (target as FaqAdapter).items = array
                target.notifyDataSetChanged()
            }
            1->{
                val theme = formField.context.theme
                val value = TypedValue()
                // Falls back to white when the theme does not define the attribute
                formField.editText.setTextColor(if (theme.resolveAttribute(2130969815, value, true)) value.data else -1)
                (target as VerificationInputItem).count = 1
            }
            else->{
                // The target field is passed as the changed field, along with the form field's
                // validateOnChange setting.
                formField.onInputChange(target as FormField, sequence.toString(), formField.validateOnChange)
            }
        }

    }

    private fun handleEditableBefore(text: Editable?) {
       /*Do nothing*/
    }

    private fun handleBefore(start: Int, count: Int, after: Int, text: CharSequence?) {
        /*Do Nothing*/
    }

    private fun handleChange(start: Int, before: Int, count: Int, sequence: CharSequence?) {
    }

    private fun handleChangeCount(start: Int, before: Int, count: Int, sequence: CharSequence?) {
    }
}
