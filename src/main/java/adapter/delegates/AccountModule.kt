/*
 * Adapter item for an account row that holds the row's form data, option callback and fragment
 * manager, and can write the selected account's label into a field.
 */
package adapter.delegates

import androidx.fragment.app.FragmentManager
import app.font.FormField
import app.util.FormDataUtils
import app.util.AppUtils
import adapter.AdapterItem
import app.model3.DynamicFormData

data class AccountModule(
    val data: DynamicFormData,
    val selectDelegateCallback: OptionProvider,
    val fragmentManager: FragmentManager
):AdapterItem{
    /**
     * Parses the form data again on every call. With no selected option, null goes to
     * toDisplayText and the call still completes.
     */
    fun bindAccountText(formField: FormField){
        val parsedData = FormDataUtils.parseFormData(data)
        val selectedAccount = parsedData.selectedOption
        formField.setText("Account: ${AppUtils.toDisplayText(selectedAccount?.getTitle())}")
    }

    override fun toString(): String =
        "ModuleData(data=$data, selectDelegateCallback=$selectDelegateCallback, fragmentManager=$fragmentManager)"
}
