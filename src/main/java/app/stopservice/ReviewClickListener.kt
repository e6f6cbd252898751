/*
 * Handles several buttons of the stop-service flow with one listener type, where kind picks the
 * action. Kind 0 opens a message dialog, 1 jumps to an edit step from a tapped review row, 2 goes
 * back or cancels, 3 submits the request, 4 logs and closes the screen, and any other kind only
 * logs.
 */
package app.stopservice

import android.view.View
import review.ReviewItem

class ReviewClickListener(private val owner: StopServiceFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                owner.showMessageDialog()
            }
            1 -> {
                val anchor = view
                // Only views tagged with a ReviewItem react to the click; any other view is
                // ignored.
                val reviewId = (anchor.tag as? ReviewItem)?.id ?: return
                // Appointment date, appointment time and contact phone rows open step 2, the
                // mailingAddress row opens step 3, and every other row does nothing.
                if (reviewId != "appointmentDateShow" &&
                    reviewId != "appointmentTimeShow" &&
                    reviewId != "contactPhoneNo"
                ) {
                    if (reviewId == "mailingAddress") {
                        // The step is changed before the buttons and view are updated, so both
                        // reflect the new step.
                        owner.currentStep = 3
                        owner.updateStepButtons()
                        owner.refreshStepView(true)
                        return
                    }
                    return
                }
                owner.currentStep = 2
                owner.updateStepButtons()
                owner.refreshStepView(true)
            }
            2 -> {
                // Step 0 has no earlier step, so going back there cancels the whole request and
                // closes the activity.
                if (owner.currentStep == 0) {
                    owner.logAnalyticsEvent("Cancelled stop service request", "", 1)
                    owner.activity?.finish()
                } else {
                    owner.goPreviousStep()
                }
            }
            3 -> {
                owner.submitMoveOutRequest(true)
            }
            4 -> {
                owner.logAnalyticsEvent("Close and exit save service confirmation", "", 0)
                owner.requireActivity().finish()
            }
            else -> {
                // Unlike the other kinds, this branch neither navigates nor closes anything.
                owner.logAnalyticsEvent("Done Stop Service Request", "", 0)
            }
        }
    }
}
