/*
 * Handles the two buttons of a TwoStepAddressVerificationDialog, chosen by override: code 0 steps
 * the dialog back one selection stage, any other code passes on the selected address and closes
 * the dialog.
 */
package app.stopservice

import android.view.View
import com.pelnelio.scm.module.service.model.ValidateMailingAddressData
import com.pelnelio.scm.module.service.view.TwoStepAddressVerificationDialog

class DialogClickListener(val dialog: TwoStepAddressVerificationDialog, val override: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (override) {
            0 -> {
                // Decrement first: reaching stage 1 restores the address list (title, list and
                // subtitle shown, edit field hidden); any other result closes. E.g. stage 2 goes
                // to 1 and stays open, stage 1 goes to 0 and closes.
                dialog.selectionMode--
                if (dialog.selectionMode == 1) {
                    dialog.binding!!.tvTitle.setText(dialog.highlightedText)
                    dialog.binding!!.rvAddresses.setVisibility(View.VISIBLE)
                    dialog.binding!!.etAddress.setVisibility(View.GONE)
                    dialog.binding!!.tvSubtitle.setVisibility(View.VISIBLE)
                } else {
                    dialog.closeDialog()
                }
            }
            else -> {
                // The checked address goes to the listener; with no listener nothing is applied,
                // but the dialog still closes.
                dialog.getSelectedAddress()?.let { dialog.selectionListener?.applyMailingAddress(it) }
                dialog.closeDialog()
            }
        }
    }

}
