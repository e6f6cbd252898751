package app.outage

import accountselector.AlertDialogHandler
import android.view.View
import app.binding.DialogBuilder

/**
 * actionId 0 closes the current page. Any other value opens the validation dialog.
 */
class ActionClickListener(private val fragment: ReportOutageFragment, private val actionId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val modal = fragment.getChangePageCallback()
                modal?.close()
            }
            else -> {
                val dialogBuilder = DialogBuilder(view.context)
                dialogBuilder.listener = AlertDialogHandler(fragment, 25)
                // Throws if the fragment's account number or zip code fields have not been created
                // yet.
                dialogBuilder.show(fragment.accountNumberField!!.errorHandler, fragment.zipCodeField!!.errorHandler)
            }
        }
    }
}
