/*
 * Reacts to a checkbox toggle by storing "1" or "0" in the form, flagging the field as checked or
 * not, and notifying the plan listener. For required fields tied to a dependent field, it then
 * rewrites the label in the holder's text view, appending the dependent field's value when the box
 * is checked.
 */
package adapter.delegates

import android.widget.CompoundButton
import app.network.NetworkRequestHandler
import text.StringUtils
import app.util.AppUtils
import app.util.FormDataUtils
import com.pelnelio.scm.application.widget.SCMTextView
import app.model3.DynamicFormData
import app.form.PhoneInput
import org.json.JSONObject

class DependentFieldCheckListener(
    private val formData: DynamicFormData,
    private val checkboxData: CheckboxModuleData2,
    private val isRequired: Boolean,
    private val dependentFieldParam: String,
    private val holder: NetworkRequestHandler,
    private val parentForm: FieldLookup?
) : Any(), CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        // The button's tag must hold a DynamicFormData, or this cast throws; only its key is used,
        // and the value is written into the constructor's formData, not into the tagged object.
        val formFieldData: DynamicFormData = compoundButton.tag as DynamicFormData
        formData.updateValue(formFieldData.key, if (isChecked) "1" else "0")
        formData.isChecked = isChecked  // the callback below (the registration form's) sets the answer from it
        checkboxData.listener.onPlanSelected(formData)
        // The label is rewritten only when the field is required and names a dependent field;
        // otherwise the listener notification above is the only effect besides the stored value.
        if (isRequired) {
            if (AppUtils.isNotEmpty(this.dependentFieldParam)) {
                var textWithHtml: CharSequence
                if (isChecked) {
                    // With no parentForm, or no field matching the parameter, dependentForm is
                    // null, both type checks fail, and the label stays the bare HTML text.
                    val dependentForm: DynamicFormData? = if (this.parentForm != null) this.parentForm.findField(this.dependentFieldParam) else null
                    var strFieldData = ""
                    if (dependentForm?.type == "input") {
                        strFieldData = dependentForm.fieldData.json
                    } else if (dependentForm?.type == "phone") {
                        val formFieldDataPhone = dependentForm.fieldData
                        val strJson = formFieldDataPhone.json
                        // A phone value is stored as JSON; parsing it into PhoneInput and
                        // formatting the number can fail, and any exception leaves strFieldData
                        // empty, so no suffix is added.
                        try {
                            val jsonObject = JSONObject(strJson)
                            val presenter = PhoneInput(jsonObject)
                            strFieldData = FormDataUtils.formatWithTemplate(presenter.number, "(###) ###-####")
                        } catch (ex: Exception) {
                        }
                    }
                    // When checked, the label is flattened to a String before concatenation, so
                    // the result reads as the label, then ": ", then the dependent value, e.g. a
                    // label and an input value joined by a colon.
                    textWithHtml = FormDataUtils.getTextWithHtml(formData.html).toString()
                    if (AppUtils.isNotEmpty(strFieldData)) {
                        textWithHtml = StringUtils.concat(textWithHtml, ": ", strFieldData)
                    }
                } else {
                    // Unchecking restores the label exactly as getTextWithHtml returns it, with no
                    // suffix.
                    textWithHtml = FormDataUtils.getTextWithHtml(formData.html)
                }
                // holder.third must be an SCMTextView, or this cast throws.
                val scmTextView = holder.third as SCMTextView
                scmTextView.text = textWithHtml
            }
        }
    }
}
