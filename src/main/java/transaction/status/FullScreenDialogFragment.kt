/*
 * Shows a full-screen overlay dialog from the dialog_full_screen layout that the user cannot close
 * by touching outside it or pressing back. The theme is set in onCreate, before the dialog is
 * built, and the size and cancel rules are set in onStart, once the dialog exists.
 */
package transaction.status

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.base.AppBaseFragment
import com.pelnelio.scm.R

class FullScreenDialogFragment : AppBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.Theme_App_BottomSheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_full_screen, container, false) as RelativeLayout
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // The window can only be reached after the dialog is created, which is why it is
            // stretched here; without this the dialog keeps the size its theme gives it.
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /** This sheet is the processing overlay itself: dismissing the loader closes it. */
    override fun dismissDialog() = dismiss()
}
