/*
 * Handles taps in the verified-address sheet, where action 0 or 1 closes the sheet and any other
 * value checks the selected address. With no selection, it shows an alert if an activity is
 * attached. A valid selection goes to validateAddress, and an invalid one triggers a list redraw.
 */
package app.account4

import android.view.View
import app.util.UiHelper
import app.util4.StringResolver

class ClickListener(
        private val sheet: VerifiedAddressSelectionDialogFragment,
        private val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> sheet.dismiss()
            1 -> sheet.dismiss()
            else -> {
                val selectedAddress = sheet.selectedAddress
                // A missing selection is reported only while the sheet is attached to an activity,
                // and the sheet stays open.
                if (selectedAddress == null) {
                    val activity = sheet.activity
                    if (activity != null) {
                        UiHelper.showAlertDialog(StringResolver.getStringResource(2131953575, 2131953576).orEmpty(), activity)
                    }
                } else {
                    val context = sheet.requireContext()
                    if (selectedAddress.isValid(context)) {
                        // Passes the address together with its own identifier.
                        sheet.validateAddress(selectedAddress, selectedAddress.identifier)
                    } else {
                        // Redraw the list so the invalid entry is shown
                        val adapter = sheet.binding!!.listView.adapter
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
