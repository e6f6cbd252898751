/*
 * Shows a bottom sheet that cannot be cancelled by touching outside or pressing back, where the
 * user reviews a payment extension before submitting it. onCreate parses the extension from a JSON
 * string in the fragment arguments, and onViewCreated uses it to fill in the due date and the
 * extension date. Submit passes control to the hosting PaymentArrangementFragment through
 * setPaymentExtension, and Cancel only dismisses the sheet.
 */
package billing.extension

import app.base.BaseBottomSheetDialogFragment
import app.convert.ExtensionParser
import app.util.AppUtils
import app.util.DateUtils
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelnelio.scm.R
import org.json.JSONObject
import app.payment.model.ExtensionDetails

internal class EnrollPaymentExtensionDialogFragment : BaseBottomSheetDialogFragment() {

    private var binding: EnrollExtensionBinding? = null
    /**
     * Throws NullPointerException when used before onCreateView or after onDestroy, because
     * binding is null then.
     */
    private val viewBinding get() = binding!!

    private lateinit var eligibility: ExtensionDetails
    /**
     * Receives the submit action. If no PaymentArrangementFragment is found in onAttach, this
     * stays null and Submit does nothing.
     */
    var host: PaymentArrangementFragment? = null

    override fun getTitle(): String = getFormattedString(R.string.ML_Common_ReviewExtension, R.string.ML_Common_ExtensionReview)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        when (val parent = parentFragment) {
            is PaymentArrangementFragment -> host = parent
            else -> {
                val attached: Any = context
                if (attached is PaymentArrangementFragment) {
                    host = attached
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle and a missing key both fall back to an empty JSON object, so
        // JSONObject never receives null.
        val data = arguments?.getString("com.pelnelio.scm.EXTENSION", "{}") ?: "{}"
        eligibility = ExtensionParser.parse(JSONObject(data))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = EnrollExtensionBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // With outside touches and back both disabled, the sheet closes through Cancel or when
        // something else dismisses it, such as PaymentExtensionEventHandler after enrolment.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.setupScreen(viewBinding.clContainer)
        viewBinding.layoutButtons.btnSubmit.setText(getFormattedString(R.string.ML_BTN_Submit,R.string.ML_Label_Submit))
        AppUtils.hideKeyboard(viewBinding.layoutButtons.btnCancel)
        val details = eligibility

        // Both dates are expected as MM-dd-yyyy and are shown with the full month name, a
        // two-digit day and a four-digit year.
        viewBinding.tvDueDate.text = DateUtils.reformatDate(details.dueDate, "MM-dd-yyyy", "MMMM dd, yyyy", false)
        viewBinding.tvExtensionDate.text = DateUtils.reformatDate(details.extensionDate, "MM-dd-yyyy", "MMMM dd, yyyy", false)
        viewBinding.layoutButtons.btnSubmit.setOnClickListener { host?.setPaymentExtension() }
        viewBinding.layoutButtons.btnCancel.setOnClickListener { dismiss() }
    }
}
