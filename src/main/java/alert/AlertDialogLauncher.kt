package alert

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import transaction.status.PaymentSuccessFragment

/**
 * Shows the message sheet that net.DialogBuilder's arguments describe (status line, title, message,
 * rows and the button's label); its button runs [onPositive].
 */
object AlertDialogLauncher {
    /** The sheet has one button: [onNegative] and [onDismiss] (null at every call) have none to run on; [mask] is the decompiled call's default mask. */
    @JvmStatic
    fun show(
        fragmentManager: FragmentManager, args: Bundle, onPositive: (() -> Unit)?,
        @Suppress("UNUSED_PARAMETER") onNegative: (() -> Unit)?, @Suppress("UNUSED_PARAMETER") onDismiss: (() -> Unit)?,
        @Suppress("UNUSED_PARAMETER") mask: Int
    ) {
        PaymentSuccessFragment().apply {
            arguments = args
            dismissListener = onPositive
            show(fragmentManager, "AlertDialogFragment")
        }
    }
}
