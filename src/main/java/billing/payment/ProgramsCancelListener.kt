package billing.payment

import android.content.DialogInterface

/**
 * Handles cancel events for the programs dialog.
 *
 * When the programs bottom sheet is cancelled, this listener notifies the
 * parent fragment so the pending module can be opened.
 *
 * @see ProgramsBottomSheetFragment
 */
class ProgramsCancelListener(
    private val fragment: ProgramsBottomSheetFragment
) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface) {
        // Cancelling opens the pending module as well; onDismiss in the fragment also calls it, so
        // one closing may trigger it twice.
        fragment.listener?.openPendingModule()
    }
}
