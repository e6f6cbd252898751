/*
 * Keeps a form field's stored value in step with what the user types. After each edit, it writes a
 * value built from the field's unmasked text into the form data under the field's key. watcherType
 * decides how that value is made: types 0 and 1 store trimmed plain text, and any other type goes
 * through module data read from the edit text's tag.
 */
package adapter.delegates

import android.text.Editable
import android.text.TextWatcher
import app.font.FormField
import app.model3.DynamicFormData

/*
* TextWatcher for handling text changes in form fields.
 */
class FieldTextWatcher(
    val dynamicFormData: DynamicFormData,
    val itemContentView: FormField,
    private val watcherType: Int,
) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) {
        // Every watcherType goes to the same before-edit handler.
        when (watcherType) {
            0 -> {
                onBeforeEdit(start, count, after, s)
            }

            1 -> {
                onBeforeEdit(start, count, after, s)
            }

            else -> {
                onBeforeEdit(start, count, after, s)
            }
        }
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
    ) {
        // Types 0 to 3 each have their own handler, and any other value uses onAfterEdit4.
        when (watcherType) {
            0 -> {
                onAfterEdit0(start, before, count, s)
            }

            1 -> {
                onAfterEdit1(start, before, count, s)
            }

            2 -> {
                onAfterEdit2(start, before, count, s)
            }

            3 -> {
                onAfterEdit3(start, before, count, s)
            }

            else -> {
                onAfterEdit4(start, before, count, s)
            }
        }
    }

    private fun onAfterEdit0(
        start: Int,
        before: Int,
        count: Int,
        s: CharSequence?,
    ) {
    }

    private fun onAfterEdit1(
        start: Int,
        before: Int,
        count: Int,
        s: CharSequence?,
    ) {
    }

    private fun onAfterEdit2(
        start: Int,
        before: Int,
        count: Int,
        s: CharSequence?,
    ) {
    }

    private fun onAfterEdit3(
        start: Int,
        before: Int,
        count: Int,
        s: CharSequence?,
    ) {
    }

    private fun onAfterEdit4(
        start: Int,
        before: Int,
        count: Int,
        s: CharSequence?,
    ) {
    }

    private fun onBeforeEdit(
        start: Int,
        before: Int,
        count: Int,
        s: CharSequence?,
    ) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The stored value changes only here, after the edit has been applied to the text.
        when (watcherType) {
            0 -> {
                // The text is trimmed before storing, so unmasked text "  abc " is saved as "abc".
                dynamicFormData.updateValue(
                    dynamicFormData.key,
                    itemContentView.getUnmaskedText().trim().toString(),
                )
            }

            1 -> {
                dynamicFormData.updateValue(
                    dynamicFormData.key,
                    itemContentView.getUnmaskedText().trim().toString(),
                )
            }

            else -> {
                // Throws ClassCastException unless the tag is a FormModuleData. The untrimmed
                // unmasked text goes in, and the module data's string form is what gets stored.
                val data = itemContentView.editText.tag as FormModuleData
                val moduleData = data.buildModuleData()
                moduleData.applyValue(itemContentView.getUnmaskedText())
                dynamicFormData.updateValue(dynamicFormData.key, moduleData.data.toString())
            }
        }
    }
}
