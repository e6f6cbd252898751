/*
 * Handles the date picker's confirm button. It formats the chosen day with the long date pattern,
 * stores it in the form data, shows the stored option text in the field and passes the date to the
 * row's optional callback.
 */
package adapter.delegates

import app.font.FormField
import app.util.FormDataUtils
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.pelnelio.scm.application.GlobalAccess
import app.model3.DynamicFormData
import java.util.Date

class DateSelectionListener(
    val dynamicFormData: DynamicFormData,
    val module: ZipCodeFieldFragment,
    val itemContentView: FormField,
    val data: DateModuleData,
) : MaterialPickerOnPositiveButtonClickListener<Long> {
    override fun onPositiveButtonClick(selection: Long?) {
        // A null selection throws here.
        val millis = selection!!
        // fails fast when the application instance is missing
        GlobalAccess.instance!!
        val value = FormDataUtils.formatDate(Date(millis), FormDataUtils.getLongDatePattern())
        dynamicFormData.updateValue("", value)
        // The field shows the option text read back from the form data, not the formatted string
        // directly.
        itemContentView.setText(dynamicFormData.getFirstOption().text)
        data.selectDateCallback?.setDate(dynamicFormData, Date(millis))
    }
}
