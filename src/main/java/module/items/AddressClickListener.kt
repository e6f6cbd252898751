/*
 * Handles clicks on an address row's button: it rebinds the form module to the row view, then
 * builds a dialog whose callback gets the profile holder, address data and street number field,
 * validated through that field's error handler.
 */
package module.items

import android.view.View
import app.account4.BaseProfileViewHolder
import app.binding.DialogBuilder
import app.font.FormField

class AddressClickListener(
    val addressModule: AddressFormModule,
    val itemView: View,
    val streetNumberField: FormField,
    val listener: BaseProfileViewHolder?,
    val data: AddressData
) : View.OnClickListener {
    override fun onClick(btnVerify: View) {
        addressModule.bindViews(itemView)
        DialogBuilder(btnVerify.context).apply {
            callback = DialogBuilder(listener, data, streetNumberField)
            setValidations(streetNumberField.errorHandler)
        }
    }
}
