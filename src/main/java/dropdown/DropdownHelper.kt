package dropdown

import android.widget.AutoCompleteTextView

/**
 * A drop-down field's state (TaskRunnable kind 22 follows whether its list shows): the field,
 * its end icon's checked state and whether the list was shown when last looked at.
 */
class DropdownHelper(@JvmField val autoCompleteView: AutoCompleteTextView, private val icon: android.widget.Checkable) {
    @JvmField
    var popupDirty = false

    fun setIconChecked(checked: Boolean) {
        icon.isChecked = checked
    }
}
