/*
 * Routes click events for the transfer-service fragment, and the constructor's kind picks the
 * action for the life of the listener. Review-row clicks jump the form back to the step holding
 * the tapped field. The other kinds handle next, back-or-exit, save and the two save-confirmation
 * choices, each by calling back into the owning fragment.
 */
package app.stopservice

import android.view.View
import app.util.AppUtils
import app.model3.DynamicFormData
import review.ReviewItem

class FormClickListener2(
    private val owner: TransferServiceFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The view's tag decides the target step; any other tag type gives an empty id,
                // which matches no branch, so the click does nothing.
                val r = view.tag
                val reviewId = when (r) {
                    is ReviewItem -> r.reviewId
                    is DynamicFormData -> r.fieldId
                    else -> ""
                }
                when (reviewId) {
                    "appointmentDateShow", "appointmentTimeShow" -> {
                        // Each review id maps to the step that holds its field, e.g. tapping
                        // appointmentTimeShow sets step 2, then relabels the buttons and redraws
                        // that step.
                        owner.currentStep = 2
                        owner.updateButtonLabels()
                        owner.refreshStep(true)
                    }

                    "appointmentDateMoveIn", "moveInContactPhoneNo", "appointmentTimeMoveIn" -> {
                        owner.currentStep = 6
                        owner.updateButtonLabels()
                        owner.refreshStep(true)
                    }

                    "secondaryPhone", "primaryPhone", "emailAddress", "coAppDOB", "coAppSecondaryPhone", "coAppPrimaryEmail", "coAppPrimaryPhone" -> {
                        owner.currentStep = 5
                        owner.updateButtonLabels()
                        owner.refreshStep(true)
                    }

                    "mailingAddressMoveIn", "mailingAddress" -> {
                        owner.currentStep = 4
                        owner.updateButtonLabels()
                        owner.refreshStep(true)
                    }
                }
            }

            1 -> owner.handleClick()
            2 -> {
                AppUtils.hideKeyboard(view)
                owner.clearReadFlags()
                // Step 0 has nothing before it, so back closes the activity; otherwise it moves
                // one step back. Both paths hide the keyboard and clear read flags first.
                if (owner.currentStep == 0) owner.activity?.finish() else owner.goToPreviousStep()
            }
            3 -> owner.sendTransferRequest(true)
            4 -> {
                TransferServiceFragment.trackTransferEvent(
                    owner,
                    "Close and exit save service confirmation",
                    "",
                )
                owner.requireActivity().finish()
            }
            else -> TransferServiceFragment.trackTransferEvent(
                owner,
                "Close save service confirmation",
                "",
            )
        }
    }
}
