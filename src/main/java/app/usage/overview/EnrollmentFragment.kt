/*
 * Bottom sheet that presents three radio buttons for a paperless enrollment option. onCreateView
 * inflates the layout and builds the EnrollmentBinding by hand, throwing a NullPointerException
 * that names any required view that is missing. onViewCreated then checks the radio that matches
 * enrollmentStatus. EnrollmentClickListener writes that field from the checked radio and can
 * dismiss the sheet. The binding lives from onCreateView until onDestroy.
 */
package app.usage.overview

import app.base.BaseBottomSheetDialogFragment
import app.help.SwitchRunnable
import payments.ButtonBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.pelnelio.scm.application.widget.SCMRadioButton
import app.databinding.EnrollmentBinding
import app.views.ViewFinder
import app.payment.model.PaperlessOption

class EnrollmentFragment : BaseBottomSheetDialogFragment() {
    /**
     * The !! uses here and in EnrollmentClickListener assume they run between onCreateView setting
     * this and onDestroy clearing it.
     */
    var binding: EnrollmentBinding? = null
    /**
     * Defaults to UN_ENROLLED, so the unenrolled radio is checked unless something sets another
     * value before the view is created.
     */
    var enrollmentStatus: PaperlessOption = PaperlessOption.UN_ENROLLED

    override fun getTitle(): String {
        return getFormattedString(
            2131951798, 2131951799
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Required views are looked up one inside another, so each lookup runs only after the
        // previous one found its view. The first missing view ends creation with an exception
        // naming its resource.
        val root = inflater.inflate(2131558834, container, false)
        val layout = root as LinearLayout
        val __findViewById = ViewFinder.findChildViewById(root, 2131362913)
        if (__findViewById != null) {
            val d = ButtonBinding.bind(__findViewById)
            val id5 = ViewFinder
                .findChildViewById(root, 2131363249) as SCMRadioButton?
            if (id5 != null) {
                val id6 = ViewFinder
                    .findChildViewById(
                        root,
                        2131363274
                ) as SCMRadioButton?
                if (id6 != null) {
                    val id7 = ViewFinder.findChildViewById(root, 2131363275)
                            as SCMRadioButton?
                    if (id7 != null) {
                        // The RadioGroup must exist, but it is not passed into the binding.
                        if (ViewFinder.findChildViewById(root, 2131363437) as RadioGroup? != null) {
                            this.binding = EnrollmentBinding(
                                layout, d, id5, id6, id7, 18
                            )
                            return layout
                        }
                        val id = 2131363437
                        val resName = root.resources.getResourceName(id)
                        throw NullPointerException("Missing required view with ID: ".plus(resName))
                    }
                    val id8 = 2131363275
                    val resName4 = root.resources.getResourceName(id8)
                    throw NullPointerException("Missing required view with ID: ".plus(resName4))
                }
                val id4 = 2131363274
                val resName2 = root.resources.getResourceName(id4)
                throw NullPointerException("Missing required view with ID: ".plus(resName2))
            }
            val id3 = 2131363249
            val resName3 = root.resources.getResourceName(id3)
            throw NullPointerException("Missing required view with ID: ".plus(resName3))
        }
        val id = 2131362913
        val resName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resName))
    }

    override fun onDestroy() {
        // The binding is released before the superclass runs, so the fragment stops referencing
        // its views once it is destroyed.
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The posted runnable runs later on the UI thread, after this method has finished checking
        // the radio for enrollmentStatus.
        view.post(SwitchRunnable(24, view, this))
        when (enrollmentStatus) {
            PaperlessOption.UN_ENROLLED -> (binding!!.unenrolledRadio as SCMRadioButton).isChecked = true
            PaperlessOption.ENROLLED -> (binding!!.enrolledRadio as SCMRadioButton).isChecked = true
            PaperlessOption.BOTH -> (binding!!.bothRadio as SCMRadioButton).isChecked = true
        }
    }
}
