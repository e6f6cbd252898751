/*
 * Adapter item for an address search row. It bundles the form data, the hosting activity, the
 * search view model with its lifecycle owner, the type and state strings, and two optional
 * callbacks. AddressSelectionModule reads it back from the field's edit text tag.
 */
package adapter.delegates

import androidx.lifecycle.LifecycleOwner
import app.base.PremiseSearchViewModel as AddressViewModel
import app.base.BaseActivity
import app.form.AddressInput
import app.util.FormDataUtils
import adapter.AdapterItem
import app.model3.DynamicFormData

data class ViewModelData(
    val dynamicFormData: DynamicFormData,
    val activity: BaseActivity,
    val viewModel: AddressViewModel,
    val lifecycleOwner : LifecycleOwner,
    val onAddressSelectionListener: OnFieldValidated?,
    val type: String,
    val state: String,
    val placeSearchCallback: OnFieldUpdated?
): AdapterItem{
    /**
     * Derives the address model from dynamicFormData. AddressSelectionModule edits one such model
     * per update and then writes its selected JSON back with updateValue.
     */
    fun getAddressModel(): AddressInput {
        return FormDataUtils.buildAddressInput(dynamicFormData)
    }

    override fun toString(): String =
        "ModuleData(data=$dynamicFormData, activity=$activity, viewModel=$viewModel, lifecycleOwner=$lifecycleOwner" +
            ", onAddressSelectionListener=$onAddressSelectionListener, type=$type, state=$state, placeSearchCallback=$placeSearchCallback" +
            ")"
}
