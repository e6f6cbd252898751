/*
 * Bundles a field's DynamicFormData with a FragmentManager and an Activity as one AdapterItem;
 * toString prints all three under the label ModuleData.
 */
package adapter.delegates

import android.app.Activity
import adapter.AdapterItem
import androidx.fragment.app.FragmentManager
import app.model3.DynamicFormData

data class ActivityModuleData(var data: DynamicFormData, var fragmentManager: FragmentManager, var activity: Activity): AdapterItem {
    override fun toString(): String =
        "ModuleData(data=$data, fragmentManager=$fragmentManager, activity=$activity)"
}
