/*
 * Binds verified address rows. Each AddressData row gets a radio button with the address summary,
 * a street or unit number field and a use-this-address button. The field's label or error text is
 * picked from the address's message, value type and validation code. The radio is checked when the
 * summary matches selectedAddress, and selection goes through SwitchCheckedListener kind 0. Each
 * holder owns its own AddressFormModule.
 */
package module.items

import app.adapter.AdapterDelegate
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account4.BaseProfileViewHolder
import app.callbacks.MultiTextWatcher
import app.form.ItemGroup
import app.util.hasValue
import app.util.hide
import app.util.show
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMRadioButton
import app.binding.ClickHandler
import app.binding.DialogBuilder
import app.util4.StringResolver

class VerifiedAddressDelegate(private val listener: BaseProfileViewHolder?, var selectedAddress: ItemGroup?) :
    AdapterDelegate() {

    override fun isForViewType(position: Int, items: ArrayList<*>): Boolean = items[position] is AddressData

    override fun bindViewHolder(items: ArrayList<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) {
        val viewHolder = holder as VerifiedAddressHolder
        val item = items[position] as AddressData
        val selectedAddress = selectedAddress
        val view = viewHolder.itemView
        val module = viewHolder.module

        val address = item.address!!
        // A non-empty message selects the address number label; otherwise PRIM selects street
        // number and any other type selects unit number.
        var identifierText = if (address.message.isNotEmpty()) {
            StringResolver.getStringResource(R.string.ML_VerifyAddress_Label_AddressNumber, R.string.ML_AddressID_Text)
        } else {
            if (address.valueType == "PRIM") {
                StringResolver.getStringResource(R.string.ML_AddressInfo_Lbl_StreetNumber, R.string.ML_Global_StreetNumberPrimary_Lbl)
            } else {
                StringResolver.getStringResource(R.string.ML_VerifyAddress_Label_UnitNumber, R.string.ML_Global_UnitNumber_Lbl)
            }
        }
        // The code comes from primaryValue for PRIM and from secondaryValue for UNIT; any other
        // type gets an empty code, which keeps the plain label.
        val validationCode = if (address.valueType == "PRIM") {
            address.primaryValue
        } else if (address.valueType == "UNIT") {
            address.secondaryValue
        } else {
            ""
        }
        // O swaps in an invalid or missing text and E a mismatch text, using the same message and
        // type choice. For example, type UNIT with an empty message and secondaryValue E gives
        // ML_Address_Mismatch_UnitNumber.
        if (validationCode == "O") {
            identifierText = if (address.message.isNotEmpty()) {
                StringResolver.getStringResource(R.string.ML_Address_Invalid_Message1, R.string.ML_Address_Invalid_Message2)
            } else {
                if (address.valueType == "PRIM") {
                    StringResolver.getStringResource(R.string.ML_Address_Missing_StreetNumber, R.string.ML_Address_Missing_Sec_StreetNumber)
                } else {
                    StringResolver.getStringResource(R.string.ML_Address_Invalid_UnitNumber, R.string.ML_Address_Missing_Sec_UnitNumber)
                }
            }
        } else if (validationCode == "E") {
            identifierText = if (address.message.isNotEmpty()) {
                StringResolver.getStringResource(R.string.ML_VerifyAddress_Label_Mismatched, R.string.ML_Address_Mismatched_Sec_Lbl)
            } else {
                if (address.valueType == "PRIM") {
                    StringResolver.getStringResource(R.string.ML_Address_Mismatch_StreetNumber, R.string.ML_Address_Mismatched_Sec_StreetNumber)
                } else {
                    StringResolver.getStringResource(R.string.ML_Address_Mismatch_UnitNumber, R.string.ML_Address_Mismatched_Sec_UnitNumber)
                }
            }
        }

        // bind view elements
        module.bindViews(view)
        // bindViews must run first because it sets binding and streetNumberField; a null field
        // ends the bind with the row only partly set.
        val binding = module.binding!!
        val streetNumberField = module.streetNumberField ?: return
        streetNumberField.apply {
            // The FormField can be reused for a recycled row view, so it is reset before taking
            // this address's hint, input mode, 10-character limit, text, watcher and validators.
            reset()
            setHint(identifierText)
            setInputMode(1, 1)
            setMaxLength(10)
            setText(address.identifier)
            addWatcher(MultiTextWatcher(address, this))
            setValidators(address.createRows())
        }
        val rbAddress = binding.secondary as SCMRadioButton
        rbAddress.apply {
            // The listener is removed before isChecked is set, so the programmatic check does not
            // run kind 0, which would change the selection and refresh the whole list.
            this.setOnCheckedChangeListener(null)
            isChecked = address.summary == selectedAddress?.summary
            text = address.summary
        }

        val rbChecked = rbAddress.isChecked
        val listener = listener
        val btnUseThisAddress = binding.primary as SCMButton
        val rootView = streetNumberField.rootView
        // For the checked row, a known lower and upper bound shows the field and the button.
        // Without both bounds, the fragment is asked to validate the current text and the button
        // stays hidden. Unchecked rows hide both.
        if (rbChecked) {
            if (address.lowerBound.hasValue() && address.upperBound.hasValue()) {
                rootView.show()
                btnUseThisAddress.show()
            } else {
                if (listener != null) {
                    listener.fragment.validateAddress(address, streetNumberField.editText.text?.toString() ?: "")
                }
                btnUseThisAddress.hide()
            }
        } else {
            rootView.hide()
            btnUseThisAddress.hide()
        }
        // Reattached only after the state is set, and given the row item so kind 0 can read its
        // address.
        rbAddress.setOnCheckedChangeListener(SwitchCheckedListener(0, listener, item))

        btnUseThisAddress.setOnClickListener(AddressClickListener(module, view, streetNumberField, listener, item))

        // A default address that is checked builds a dialog validated through the field's error
        // handler on every bind.
        if (address.isDefault && rbAddress.isChecked) {
            DialogBuilder(view.context).apply {
                callback = ClickHandler(streetNumberField, 25)
                setValidations(streetNumberField.errorHandler)
            }
        }
    }

    /**
     * Each holder gets a new AddressFormModule, so the binding state belongs to one row view.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = VerifiedAddressHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_verified_address, parent, false), AddressFormModule()
    )

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as VerifiedAddressHolder).module.onDestroy()
    }
}
