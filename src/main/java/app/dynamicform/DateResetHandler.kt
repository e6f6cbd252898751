package app.dynamicform

import android.view.View
import app.forms.ChipViewHolder
import app.model3.DynamicFormData

/** The "clear" action of a form's date picker ([row] is the date row): empties the field's date. */
class DateResetHandler(val row: ChipViewHolder, private val field: DynamicFormData) : View.OnClickListener {
    override fun onClick(v: View?) {
        field.value = ""
    }
}
