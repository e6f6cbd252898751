/*
 * Adjusts a bottom sheet when its dialog is shown, with kind choosing both the adjustment and the
 * type owner must have. Kinds 0 and 1 only make the dialog's container view transparent. Kind 2
 * also sizes the sheet against the screen and opens it half expanded. Every other kind instead
 * clears the container of the BaseFragment's bottomSheetDialog.
 */
package app.base

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

// kind 0..2 expect a Dialog as owner, any other kind a BaseFragment
class BottomSheetShowListener(
    val owner: Any,
    val kind: Int
) : DialogInterface.OnShowListener {
    /**
     * owner and dialog can be different objects. Kinds 0 and 1 read only owner, while kind 2 reads
     * owner for the container and dialog for the sheet.
     */
    override fun onShow(dialog: DialogInterface?) {
        when (kind) {
            0 -> {
                val d = owner as Dialog
                val wrapDialog = d.findViewById<View>(com.pelnelio.scm.R.id.container)
                if (wrapDialog != null) {
                    wrapDialog.setBackgroundResource(android.R.color.transparent)
                }
            }
            1 -> {
                val d = owner as Dialog
                val wrapDialog = d.findViewById<View>(com.pelnelio.scm.R.id.container)
                if (wrapDialog != null) {
                    wrapDialog.setBackgroundResource(android.R.color.transparent)
                }
            }
            2 -> {
                val d = owner as Dialog
                val wrapDialog = d.findViewById<View>(com.pelnelio.scm.R.id.container)
                if (wrapDialog != null) {
                    wrapDialog.setBackgroundResource(android.R.color.transparent)
                }
                // The dialog passed in must itself be a BottomSheetDialog, or the cast throws.
                val bottomSheetDialog = dialog as BottomSheetDialog
                val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // Peek height is half the display height and the cap is 92 percent of it. On a
                    // 2000-pixel-tall display, that gives a 1000-pixel peek and a 1840-pixel cap.
                    behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels / 2
                    val maxHeight = (Resources.getSystem().displayMetrics.heightPixels * 0.92).toInt()
                    // Only a sheet taller than the cap is shrunk; a shorter sheet keeps its own
                    // layout height.
                    if (bottomSheet.height > maxHeight) {
                        val layoutParams = bottomSheet.layoutParams
                        layoutParams.height = maxHeight
                        bottomSheet.layoutParams = layoutParams
                    }
                    behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                }
            }
            else -> {
                val fragment = owner as BaseFragment
                val bottomSheetDialogLocal = fragment.bottomSheetDialog
                // If the fragment has no bottomSheetDialog, nothing happens.
                if (bottomSheetDialogLocal != null) {
                    val container = bottomSheetDialogLocal.findViewById<View>(com.pelnelio.scm.R.id.container)
                    if (container != null) {
                        container.setBackgroundResource(android.R.color.transparent)
                    }
                }
            }
        }
    }
}
