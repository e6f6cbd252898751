package app.toggle

/** The check listener of a MaterialButtonToggleGroup (onButtonChecked(group, checkedId, isChecked)). */
typealias ButtonCheckedListener = com.google.android.material.button.MaterialButtonToggleGroup.OnButtonCheckedListener
