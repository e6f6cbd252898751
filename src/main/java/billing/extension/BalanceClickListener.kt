/*
 * Handles clicks for three controls of SelectExtensionFragment, using an action code. Code 0
 * advances the flow, 1 goes back, and any other code opens a selection sheet built from the
 * fragment's options.
 */
package billing.extension

import android.view.View

import chooser.ui.ItemSelectionBuilder2
import chooser.ui.OptionItemCallback
import com.pelnelio.scm.application.chooser.OptionItem

class BalanceClickListener(
    val fragment: SelectExtensionFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> fragment.callback?.goToNextStep()
            1 -> fragment.callback?.onBackClicked()
            else -> {
                ItemSelectionBuilder2().apply {
                    pageTitle = "Select Extension Balance"
                    orientation = 1
                    // The first selected option is preselected in the sheet, or nothing is when
                    // the selection is empty.
                    configureWithSelection(
                        fragment.options,
                        fragment.adapterViewModel.value as OptionItemCallback,
                        fragment.selectedOptions.firstOrNull()
                    )
                }.show(fragment.childFragmentManager)
            }
        }
    }
}
