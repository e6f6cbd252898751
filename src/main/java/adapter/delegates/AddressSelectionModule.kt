/*
 * Fragment that applies an address choice to a form row. With a picked address, it writes the full
 * address into the field and stores the selection in the row's form data. Without one, it keeps
 * the typed query as the search text. itemContentView and selectionWatcher are public and must be
 * set from outside, and the row's ViewModelData must sit in the field's edit text tag.
 */
package adapter.delegates

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import app.account.model.AccountDetails
import app.base.PremiseSearchViewModel as AddressViewModel
import app.font.FormField
import app.base.BaseFragment

class AddressSelectionModule : BaseFragment() {
    var binding: AddressSearchBinding? = null
    var itemContentView: FormField? = null
    private var handler: Handler = Handler(Looper.getMainLooper())
    var dynamicFormDataHolder: AccountDetails? = null
    var viewModel: AddressViewModel? = null
    var lifecycleOwner: LifecycleOwner? = null
    /** The row's search watcher, taken off while the program writes the picked address. */
    var selectionWatcher: android.text.TextWatcher? = null
    /**
     * Both observers use this module as owner: observer handles found addresses and errorObserver
     * handles failures, and each reads binding.
     */
    val observer: AddressObserver = AddressObserver(this, 0)
    val errorObserver: AddressObserver = AddressObserver(this, 1)

    /**
     * Called with the picked item, or with null plus the text the user typed.
     */
    fun applySelection(
        selectedItem: AccountDetails?,
        queryText: String,
    ) {
        if (selectedItem != null) {
            itemContentView?.apply {

                val editText = editText

                editText.customSelectionActionModeCallback = null
                // The watcher comes off before setText and goes back on afterwards, so writing the
                // address does not start a search as if the user had typed it.
                selectionWatcher?.let {
                    editText.removeTextChangedListener(it)
                }
            }

            // applying updated view value to view
            itemContentView!!.setText(selectedItem.fullAddress)

            itemContentView?.configureInput()
            selectionWatcher?.let {
                itemContentView?.editText?.addTextChangedListener(it)
            }
            // updating form data value
            val data = itemContentView?.editText?.tag as ViewModelData
            val addressModel = data.getAddressModel()
            addressModel.setSearchText(itemContentView?.getUnmaskedText().toString())
            addressModel.setSelected(selectedItem)
            val dynamicFormData = data.dynamicFormData
            dynamicFormData.updateValue(
                dynamicFormData.key,
                addressModel.getSelectedJson().toString(),
            )
            // trigger callback post selection
            val listener = data.onAddressSelectionListener
            listener?.onFieldValidated(dynamicFormData, selectedItem, itemContentView)
        } else {
            itemContentView?.apply {
                if (this.editText.tag is ViewModelData) {
                    val data = editText.tag as ViewModelData
                    val addressModel = data.getAddressModel()
                    // The comparison is case-sensitive. A query equal to the current selection's
                    // text keeps the selection, but "12 Oak Rd" against a selected "12 oak rd"
                    // clears it.
                    if (!queryText.equals(addressModel.getSelectedText() as String?, false)) {
                        val ogText = queryText
                        addressModel.setSearchText(ogText)
                        addressModel.setSelected(null)
                        val dynamicFormData = data.dynamicFormData
                        dynamicFormData.updateValue(
                            dynamicFormData.key,
                            addressModel.getSelectedJson().toString(),
                        )
                    }
                }
            }
        }
    }
}
