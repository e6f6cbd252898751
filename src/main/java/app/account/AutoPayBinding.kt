package app.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.pelnelio.scm.R

/**
 * Views of the AutoPay screen (layout fragment_auto_pay): the enrolled card ([autoPayBinding]:
 * the account, the paying method, the enrollment date, the amount and the payment day) and the
 * panel of an account not enrolled ([detailPanel]).
 */
class AutoPayBinding(val root: View) {
    val autoPayBinding = EnrolledCard(root.findViewById<View>(R.id.autoPayCard)!!)
    val detailPanel = EnrollPanel(root.findViewById<View>(R.id.enrollPanel)!!)

    // The names the enrollment observers (EnrollmentStateObserver) use for the card and the panel.
    val enrollmentBinding: EnrolledCard get() = autoPayBinding
    val detailBinding: EnrollPanel get() = detailPanel

    class EnrolledCard(val root: View) {
        val accountTitle: TextView = root.findViewById<TextView>(R.id.accountTitle)!!
        val accountSummary: TextView = root.findViewById<TextView>(R.id.accountSummary)!!
        val icMoreOptions: View = root.findViewById<View>(R.id.icMoreOptions)!!
        val headerSection = Section(root.findViewById<View>(R.id.headerSection)!!)
        val enrollmentSection = Section(root.findViewById<View>(R.id.enrollmentSection)!!)
        val amountSection = Section(root.findViewById<View>(R.id.amountSection)!!)
        val dueDateSection = Section(root.findViewById<View>(R.id.dueDateSection)!!)
    }

    /** A label and its value. */
    class Section(val root: View) {
        val titleView: TextView = root.findViewById<TextView>(R.id.titleView)!!
        val tvSubtitle: TextView = root.findViewById<TextView>(R.id.tvSubtitle)!!
    }

    class EnrollPanel(val root: View) {
        val titleView: TextView = root.findViewById<TextView>(R.id.titleView)!!
        val subtitleView: TextView = root.findViewById<TextView>(R.id.subtitleView)!!
        val llUnenrolled: ViewGroup = root.findViewById<ViewGroup>(R.id.llUnenrolled)!!
        val clNotEnrolled: View = root.findViewById<View>(R.id.clNotEnrolled)!!
        val llNotEligible: View = root.findViewById<View>(R.id.llNotEligible)!!
        val btnEnrollAPP: Button = root.findViewById<Button>(R.id.btnEnrollAPP)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): AutoPayBinding =
            AutoPayBinding(inflater.inflate(R.layout.fragment_auto_pay, parent, attach))
    }
}
