package app.helpers

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.common.ErrorListener
import transaction.status.TransactionStatusSheet

/** Shows the status sheets that net.DialogBuilder describes. */
object DialogHelper {
    /** Shows the status sheet with [args] (net.DialogBuilder.build()); [controller] hears its button. */
    @JvmStatic
    fun showDialog(fragmentManager: FragmentManager, args: Bundle, controller: ErrorListener?) {
        val sheet = TransactionStatusSheet()
        sheet.arguments = args
        if (controller != null) sheet.sheetController = controller else sheet.initSheetController()
        sheet.show(fragmentManager, "TransactionStatusSheet")
    }
}
