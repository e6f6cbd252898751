/*
 * Handles button clicks inside an ItemSelectionDialogFragment. Type 0 opens an
 * OptionChooserBuilder sheet filled with the owner's option list, option config and current
 * selection. Any other type closes the owner and then runs its dismiss callback, if one is set.
 */
package chooser.ui

import android.view.View

class SwitchClickListener(
    private val owner: ItemSelectionDialogFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val builder = OptionChooserBuilder()
                builder.title = owner.getLabelText(com.pelnelio.scm.R.string.switch_builder_title, com.pelnelio.scm.R.string.switch_builder_title_default)
                builder.setOptions(owner.optionList, owner.optionConfig, owner.selectedOption)
                // The child fragment manager makes the chooser a child of the owner dialog.
                builder.show(owner.childFragmentManager)
            }
            else -> {
                // The dialog is dismissed before the callback runs.
                owner.dismiss()
                owner.dismissCallback?.onDismiss()
            }
        }
    }
}
