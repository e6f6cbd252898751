/*
 * Adapter item for an editable row: form data plus an optional click listener.
 */
package adapter.delegates

import android.view.View
import adapter.AdapterItem
import app.model3.DynamicFormData

data class EditModuleData(
    val data: DynamicFormData,
    val onEditClick: View.OnClickListener?,
) : AdapterItem {
    /**
     * Builds the item with no click listener.
     */
    constructor(data: DynamicFormData) : this(data, null)

    override fun toString(): String = "ModuleData(data=$data, onEditClick=$onEditClick)"
}
