/*
 * Adapter row for a select-style form field that carries its data, the chooser callbacks and a
 * FragmentManager. bindValueText writes the field's current answer into a FormField, joining
 * option labels for a multi-select or showing one option title otherwise. Equality and hash cover
 * all three fields. Build it with the three-argument constructor, since the lateinit fields throw
 * if read while unset.
 */
package adapter.delegates

import androidx.fragment.app.FragmentManager
import adapter.AdapterItem
import app.font.FormField
import app.model3.DynamicFormData

class SelectDelegateData() : AdapterItem {
    lateinit var data: DynamicFormData
    lateinit var selectDelegateCallback: FieldChooserCallbacks
    lateinit var fragmentManager: FragmentManager

    /**
     * Sets all three lateinit fields; the no-argument form leaves every one of them unset.
     */
    constructor(data: DynamicFormData, selectDelegateCallback: FieldChooserCallbacks, fragmentManager: FragmentManager) : this() {
        this.data = data
        this.selectDelegateCallback = selectDelegateCallback
        this.fragmentManager = fragmentManager
    }

    /**
     * Binds field text
     */
    fun bindValueText(itemContentView: FormField) {
        // The label is compared case-insensitively; a null label compares as false and takes the
        // single-select path.
        if (data.label?.equals("Multiple", true) == true) {

            // handle select for multi select field
            if (data.getOptions().isNotEmpty()) {
                val form = app.util.SupportLinks.helper
                // Each parsed model gives its selectedOption, and joinOptionLabels turns the list
                // into one display string.
                val models = app.util.FormDataUtils.parseJsonList(data)
                itemContentView.setDisplayedText(
                        DynamicFormData.joinOptionLabels(models.map { it.selectedOption })
                )
            } else {
                itemContentView.setDisplayedText("")
            }
        } else {
            // handle select for single select field
            val form = app.util.SupportLinks.helper
            // With no selected option, the field shows an empty text.
            itemContentView.setDisplayedText(
                    app.util.FormDataUtils.parseFormData(data).selectedOption?.getTitle() ?: ""
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectDelegateData) return false
        if (data != other.data) return false
        if (selectDelegateCallback != other.selectDelegateCallback) return false
        return fragmentManager == other.fragmentManager
    }

    override fun hashCode(): Int {
        // Multiplying by 31 at each step: hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        var result = data.hashCode()
        result = result * 31 + selectDelegateCallback.hashCode()
        result = result * 31 + fragmentManager.hashCode()
        return result
    }

    override fun toString() =
        "ModuleData(data=$data, selectDelegateCallback=$selectDelegateCallback, fragmentManager=$fragmentManager)"
}
