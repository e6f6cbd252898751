/*
 * Passes a back-key release on a bottom-sheet dialog to the owner fragment's dismiss callback.
 * Type 0 casts the owner to ItemSelectionDialogFragment and any other type casts it to
 * OptionListDialogFragment.
 */
package chooser.ui

import app.base.BaseBottomSheetDialogFragment
import android.content.DialogInterface
import android.view.KeyEvent

class KeyDismissListener(
    private val owner: BaseBottomSheetDialogFragment,
    private val type: Int
) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return when (type) {
            0 -> {
                // The owner's class must match type, or the cast throws ClassCastException.
                val controller = owner as ItemSelectionDialogFragment
                // Checking only ACTION_UP fires the callback once per press. A null event never
                // matches.
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                    controller.dismissCallback?.onDismiss()
                }
                // Returning false leaves the key unconsumed, so the dialog still applies its own
                // back handling.
                false
            }

            else -> {
                val dialogFragment = owner as OptionListDialogFragment
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                    dialogFragment.dismissCallback?.onDismiss()
                }
                false
            }
        }
    }
}
