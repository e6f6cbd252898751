/*
 * Shows a dialog with three links to sample bill documents. onCreateView inflates the layout and
 * builds a LabelGroupBinding by hand from three required text views. onViewCreated makes the
 * labels visible and gives each one a SampleBillLinkClickListener with code 0, 1 or 2. onStart
 * makes the dialog dismissable and sets its size. The binding is held from onCreateView until
 * onDestroy.
 */
package app.account4

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView
import app.base.AppBaseFragment
import app.binding2.LabelGroupBinding
import app.util.visible

class SampleBillDialogFragment : AppBaseFragment() {

    /**
     * Null before onCreateView and after onDestroy; onViewCreated uses it with !! and relies on
     * onCreateView having set it.
     */
    var binding: LabelGroupBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen dialog theme is applied here because setStyle must be called before the
        // dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_sample_bill, container, false)

        // missingId always holds the id being looked up, so the exception names the first view
        // that is absent; if only tvViewSampleBillPDF is missing, the message names that id.
        var missingId = R.id.tvViewHowToReadBillPDF
        val tvViewHowToReadBillPDF = ViewBindings.findChildViewById<SCMTextView>(root, R.id.tvViewHowToReadBillPDF)
        if (tvViewHowToReadBillPDF != null) {
            missingId = R.id.tvViewSampleBillBackPDF
            val tvViewSampleBillBackPDF = ViewBindings.findChildViewById<SCMTextView>(root, R.id.tvViewSampleBillBackPDF)
            if (tvViewSampleBillBackPDF != null) {
                missingId = R.id.tvViewSampleBillPDF
                val tvViewSampleBillPDF = ViewBindings.findChildViewById<SCMTextView>(root, R.id.tvViewSampleBillPDF)
                if (tvViewSampleBillPDF != null) {
                    // The cast requires the root of dialog_sample_bill to be a LinearLayout, or it
                    // throws ClassCastException.
                    val layout = root as LinearLayout
                    binding = LabelGroupBinding(layout, tvViewHowToReadBillPDF, tvViewSampleBillBackPDF, tvViewSampleBillPDF)
                    return layout
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        // The binding is cleared only in onDestroy, so it still points at the old views between
        // onDestroyView and onDestroy.
        binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            // Width fills the screen and height wraps the content; the transparent window
            // background lets the layout's own background show.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.run {
            // labelStatus is the front of the bill, labelValue its back, labelName how to read it.
            labelStatus.visible()
            labelValue.visible()
            labelName.visible()
            // Codes 0, 1 and 2 pick which link the listener opens; each tap also closes this
            // dialog.
            labelStatus.setOnClickListener(SampleBillLinkClickListener(0, this@SampleBillDialogFragment))
            labelValue.setOnClickListener(SampleBillLinkClickListener(1, this@SampleBillDialogFragment))
            labelName.setOnClickListener(SampleBillLinkClickListener(2, this@SampleBillDialogFragment))

        }
    }

}
