/*
 * Adapter item bundling a dynamic form field with the fragment manager and activity its delegate
 * renders with; toString prints it as ModuleData.
 */
package adapter.delegates

import adapter.AdapterItem
import android.app.Activity
import androidx.fragment.app.FragmentManager
import app.model3.DynamicFormData

data class ActivityModuleData2(val formData: DynamicFormData, val fragmentManager: FragmentManager, val activity: Activity) : AdapterItem {
    override fun toString(): String =
        "ModuleData(data=$formData, fragmentManager=$fragmentManager, activity=$activity)"
}
