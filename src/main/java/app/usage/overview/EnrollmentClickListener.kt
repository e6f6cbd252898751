/*
 * Handles clicks on the enrollment sheet. Action 0 copies the checked radio button into the
 * fragment's enrollmentStatus, testing them in the order unenrolled, enrolled, both. Any other
 * action dismisses the sheet. If no radio is checked, enrollmentStatus keeps its previous value.
 */
package app.usage.overview

import android.view.View
import com.pelnelio.scm.application.widget.SCMRadioButton
import app.payment.model.PaperlessOption

class EnrollmentClickListener(val fragment: EnrollmentFragment, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                when {
                    (fragment.binding!!.unenrolledRadio as SCMRadioButton).isChecked -> {
                        fragment.enrollmentStatus = PaperlessOption.UN_ENROLLED
                    }
                    (fragment.binding!!.enrolledRadio as SCMRadioButton).isChecked -> {
                        fragment.enrollmentStatus = PaperlessOption.ENROLLED
                    }
                    (fragment.binding!!.bothRadio as SCMRadioButton).isChecked -> {
                        fragment.enrollmentStatus = PaperlessOption.BOTH
                    }
                }
            }
            else -> {
                val dialog = fragment
                dialog.dismiss()
            }
        }
    }
}
