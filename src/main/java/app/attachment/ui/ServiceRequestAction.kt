package app.attachment.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Follows the message editor sheet: keeps the section's state in step with the sheet and closes
 * the keyboard once the sheet is collapsed.
 */
class ServiceRequestAction(private val section: AttachmentSection, @Suppress("UNUSED_PARAMETER") kind: Int) :
    BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        section.bottomSheetState = newState
        if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
            app.util.AppUtils.hideKeyboard(bottomSheet)
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
