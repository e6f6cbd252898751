/*
 * Click handler for a bottom sheet: kind 0 dismisses it unless a popup is allowed, and any other
 * kind cancels its dialog if showing.
 */
package app.base

import android.view.View

class ClickListener(private val owner: BaseBottomSheetDialogFragment, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        if (kind == 0) {
            if (!owner.isPopupAllowed()) {
                owner.dismiss()
            }
        } else {
            val dialog = owner.getDialog()
            if (dialog != null && dialog.isShowing()) {
                owner.getDialog()?.cancel()
            }
        }
    }
}
