/*
 * Stores a checkbox's state as "1" or "0" in the DynamicFormData held as the button's tag, under
 * that field's own key. The tag must be a DynamicFormData, or the cast throws.
 */
package adapter.delegates

import android.widget.CompoundButton
import app.model3.DynamicFormData

class TagDataCheckListener(val kind: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
        // Kind 0, 1 and every other value run identical steps, so kind never changes the result.
        when (kind) {
            0 -> {
                val tag: Any = compoundButton.tag
                val formFieldData = tag as DynamicFormData
                formFieldData.updateValue(formFieldData.key, (if (b) "1" else "0"))
            }

            1 -> {
                val tag: Any = compoundButton.tag
                val formFieldData = tag as DynamicFormData
                formFieldData.updateValue(formFieldData.key, (if (b) "1" else "0"))
            }

            else -> {
                val tag: Any = compoundButton.tag
                val formFieldData = tag as DynamicFormData
                formFieldData.updateValue(formFieldData.key, (if (b) "1" else "0"))
            }
        }
    }
}
