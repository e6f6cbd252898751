/*
 * Bundles a field's data, a nullable OnPlaceSelected named selectDelegateCallback and a
 * FragmentManager into one AdapterItem.
 */
package adapter.delegates

import adapter.AdapterItem
import androidx.fragment.app.FragmentManager
import app.model3.DynamicFormData

data class SelectModuleData(var data: DynamicFormData, var selectDelegateCallback: OnPlaceSelected?, var fragmentManager: FragmentManager): AdapterItem {
    override fun toString(): String =
        "ModuleData(data=$data, selectDelegateCallback=$selectDelegateCallback, fragmentManager=$fragmentManager)"
}
