/*
 * Applies an option picked in a chooser to a phone form field. Kind 0 treats the item as a
 * ContactType and any other kind as a Country. Either way it rebuilds a PhoneInput from the
 * field's stored JSON, sets the chosen object, embeds the item's JSON under "contactType" or
 * "country", and writes the serialized result back into the form under the field's key. It then
 * rebuilds once more from the updated form to read the value it shows.
 */
package adapter.delegates

import app.form.PhoneInput
import app.font.FormField
import chooser.ui.OptionItemCallback
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.registration.model.ContactType
import com.pelnelio.scm.module.registration.model.Country
import org.json.JSONException
import org.json.JSONObject

class OptionSelectionListener(
    val moduleData: FormModuleData,
    val itemView: FormField,
    val kind: Int
) : OptionItemCallback {

    override fun onOptionSelected(item: OptionItem) {
        when (kind) {
            0 -> {
                val clData: PhoneInput = moduleData.buildModuleData()
                // The item must be a ContactType when kind is 0, and a Country otherwise, or the
                // cast throws.
                clData.contactType = item as ContactType
                val rootObj: JSONObject? = clData.json
                val response: JSONObject? = item.getJsonObject()
                try {
                    // A JSONException here is only printed, and the value written below is still
                    // saved.
                    rootObj?.put("contactType", response)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // This write must precede the rebuild below, or the displayed text would come from
                // the old stored value.
                moduleData.formData.updateValue(moduleData.formData.key, clData.json.toString())

                // A missing contact type or value name shows as an empty string.
                checkItemSelected(moduleData.buildModuleData().contactType?.getValueName() ?: "")

            }

            else -> {
                val clData = moduleData.buildModuleData()
                clData.country = item as Country
                val rootObj = clData.json
                val response = item.getJsonObject()
                try {
                    rootObj?.put("country", response)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                moduleData.formData.updateValue(moduleData.formData.key, clData.json.toString())
                // Only the country branch changes the field's label, setting it to the selected
                // item's label.
                moduleLabelChange(item.getLabel())

                checkItemSelected(moduleData.buildModuleData().country?.getName() ?: "")

            }

        }
    }

    private fun checkItemSelected(selectedText: String) {
        itemView.setDisplayedText(selectedText)
    }

    private fun moduleLabelChange(name: String) {
        itemView.setText(name)
    }

}
