package app.base

import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the list sheets (BaseDialog, the payment method picker): a bottom sheet whose dialog
 * carries [dialogTitle] (its accessibility title); [e0] shows it.
 */
abstract class BaseDialogFragment : BottomSheetDialogFragment() {
    abstract val dialogTitle: String

    override fun onStart() {
        super.onStart()
        dialog?.setTitle(dialogTitle)
    }

    /** Shows the sheet in [fragmentManager] under [tag]. */
    fun e0(fragmentManager: FragmentManager, tag: String) = show(fragmentManager, tag)
}
