/*
 * Runs one of several actions on a ServiceRequestDetailFragment when a view is clicked, chosen by
 * the kind fixed at construction. Kinds 0 and 1 both reset the header through setupHeader and go
 * back. Kind 2 opens the module activity that matches the loaded request's service type, and kind
 * 3 shows a confirmation dialog for deleting the request. Kind 4 calls
 * UiHelper.navigateToLoginDefault, and any other kind only goes back. ServiceResultObserver2
 * creates it with kinds 4 and 5 for its dialogs' buttons.
 */
package app.stopservice

import android.os.Bundle
import android.view.View
import app.base.ViewClickHandler
import app.util.UiHelper

class ServiceClickListener(
    private val owner: ServiceRequestDetailFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                ServiceRequestDetailFragment.setupHeader(owner)
                owner.navigateBack()
            }
            1 -> {
                ServiceRequestDetailFragment.setupHeader(owner)
                owner.navigateBack()
            }
            2 -> {
                // A null requestDetails, or a type other than T, SP or ST, matches no branch and
                // the click does nothing.
                when (owner.requestDetails?.serviceType) {
                    "T" -> {
                        val bundle2 = Bundle()
                        // The string template turns a null requestDetails or jsonObject into the
                        // text "null", so the extra is always present.
                        bundle2.putString("SAVE_FORM_DETAILS", "${owner.requestDetails?.jsonObject}")
                        val requireContext = owner.requireContext()
                        UiHelper.startModuleActivity(requireContext, "TRANSFER_SERVICE", bundle2)
                    }
                    "SP" -> {
                        val bundle3 = Bundle()
                        bundle3.putString("SAVE_FORM_DETAILS", "${owner.requestDetails?.jsonObject}")
                        val requireContext2 = owner.requireContext()
                        UiHelper.startModuleActivity(requireContext2, "STOP_SERVICE", bundle3)
                    }
                    "ST" -> {
                        val bundle4 = Bundle()
                        bundle4.putString("SAVE_FORM_DETAILS", "${owner.requestDetails?.jsonObject}")
                        val requireContext3 = owner.requireContext()
                        UiHelper.startModuleActivity(requireContext3, "START_SERVICE", bundle4)
                    }
                }
            }
            3 -> {
                // With no details loaded the dialog is not shown; otherwise the details are handed
                // to the positive button's handler.
                val requestDetails = owner.requestDetails ?: return
                val message = owner.formatStrings(2131955326, 2131955327)
                val title = owner.formatStrings(2131955324, 2131955325)
                val activity = owner.requireActivity()
                val positiveText = owner.getString(com.pelnelio.scm.R.string.service_request_delete)
                val negativeText = owner.formatStrings(2131952301, 2131952302)
                UiHelper.showAlertDialog(
                    message,
                    activity,
                    title = title,
                    positiveText = positiveText,
                    positiveListener = ViewClickHandler(25, owner, requestDetails),
                    negativeText = negativeText
                )
            }
            4 -> UiHelper.navigateToLoginDefault(owner.requireActivity())
            else -> owner.navigateBack()
        }
    }
}
