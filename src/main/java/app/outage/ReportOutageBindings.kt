package app.outage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

/** The footer of a report step (layout_report_outage_buttons): primary (submit, next) and secondary (cancel, back). */
class ReportFooterBinding(val root: View, val btnPrimary: SCMButton, val btnSecondary: SCMButton) {
    val contactButton: SCMButton get() = btnPrimary
    val cancelButton: SCMButton get() = btnSecondary

    companion object {
        @JvmStatic
        fun bind(view: View): ReportFooterBinding = ReportFooterBinding(
            view, view.findViewById<SCMButton>(R.id.report_outage_btn_primary)!!, view.findViewById<SCMButton>(R.id.report_outage_btn_secondary)!!
        )
    }
}

/** The guest report step (fragment_report_outage, ReportOutageFragment): account number, description, zip code and the footer. */
class ReportOutageBinding(
    val root: ScrollView,
    val eltAccountNumber: ExSCMEditText,
    val eltDescription: ExSCMEditText,
    val eltZipCode: ExSCMEditText,
    val footerAera: ReportFooterBinding
)

/** The signed-in report step (fragment_property_form, PropertyFormFragment): property, contact and description fields and the buttons. */
class PropertyFormBinding(val root: View) {
    val eltPropertyAddress: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.elt_property_address)!!
    val eltSelectedPropertyAddress: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.elt_selected_property_address)!!
    val eltYourName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.elt_your_name)!!
    val eltPhone: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.elt_phone)!!
    val eltEmail: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.elt_email)!!
    val eltDescription: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.elt_description)!!
    val buttons: ReportFooterBinding = ReportFooterBinding.bind(root.findViewById<View>(R.id.report_outage_buttons)!!)

    companion object {
        @JvmStatic
        fun bind(view: View): PropertyFormBinding = PropertyFormBinding(view)
    }
}

/** The review step (fragment_report_outage_review, ReportOutageReviewFragment): the rows and the submit/back buttons. */
class ReportReviewBinding(val root: View) {
    val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.report_outage_review_list)!!
    val actionButtons: ReportFooterBinding = ReportFooterBinding.bind(root.findViewById<View>(R.id.report_outage_buttons)!!)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ReportReviewBinding =
            ReportReviewBinding(inflater.inflate(R.layout.fragment_report_outage_review, parent, attach))
    }
}

/** The report flow (fragment_report_outage_flow, ReportOutageFragment2): the stepper (dataHolder.btnSecondary) over the steps' container. */
class ReportFlowBinding(val root: View) {
    val dataHolder: StepperHolder = StepperHolder(root.findViewById<View>(R.id.stepper)!!)

    /** The holder of the flow's stepper view. */
    class StepperHolder(val btnSecondary: View)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ReportFlowBinding =
            ReportFlowBinding(inflater.inflate(R.layout.fragment_report_outage_flow, parent, attach))
    }
}
