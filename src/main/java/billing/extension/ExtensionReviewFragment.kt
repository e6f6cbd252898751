/*
 * Shows the review step of a payment extension request and reports the user's choice to a
 * ReviewCallback. onAttach picks the callback, and onCreateView finds three required child views
 * and builds the binding. onViewCreated then fills the button labels. When stepperData is a
 * RequestExtensionData, it also fills the amount, balance label, due date and extension date.
 * Finally it wires the primary button to REQUEST_STEP_EDIT and the secondary button to
 * REQUEST_STEP_APPLY.
 */
package billing.extension

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding.ButtonsBinding
import callbacks.PaymentCallbacks
import java.text.NumberFormat
import app.layout.AmountSummaryBinding
import app.payment.model.RequestExtensionData
import app.util.DateUtils
import app.util.FormDataUtils
import app.views.ViewFinder
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import kotlin.math.abs

class ExtensionReviewFragment : BaseFragment(), PaymentCallbacks {
    private var binding: ExtensionReviewBinding? = null
    var callback: ReviewCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is tried before the host; if neither implements ReviewCallback,
        // callback stays null and both buttons do nothing.
        callback = (parentFragment as? ReviewCallback) ?: (context as? ReviewCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558622, container, false)
        val root = view as NestedScrollView
        // missingId always holds the ID being looked up, so the exception names the first required
        // view not found; the second view is only checked for presence and is not bound.
        var missingId = 2131362449
        val amountView = ViewFinder.findChildView(view, 2131362449)
        if (amountView != null) {
            val amountSummary = AmountSummaryBinding.bind(amountView)
            missingId = 2131362760
            if (ViewFinder.findChildView(view, 2131362760) != null) {
                missingId = 2131362913
                val buttonsView = ViewFinder.findChildView(view, 2131362913)
                if (buttonsView != null) {
                    val buttons = ButtonsBinding.bind(buttonsView)
                    binding = ExtensionReviewBinding(root, amountSummary, buttons)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onRefresh() {}

    override fun getBottomSheetConfig(): ToolbarConfig? = null

    override fun getTitle(): String = "Review"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Requires onCreateView to have succeeded, otherwise this throws.
        val model = binding!!

        val buttons = model.buttons
        (buttons.primaryButton as SCMButton).text = formatResourceStrings(2131954443, -1)
        val strokeStrPayment = formatResourceStrings(2131952297, 2131952298)
        (buttons.secondaryButton as SCMButton).text = strokeStrPayment

        // Any other stepperData leaves the summary as inflated. Missing extension dates reach
        // reformatDate as empty strings, which convert dashed month-day-year to full month name,
        // day and year.
        if (stepperData is RequestExtensionData) {
            val instancesData = stepperData as RequestExtensionData
            val target = model.amountSummary

            // Only exactly "T" selects the total balance; any other value, null included, selects
            // the past balance.
            if (instancesData.amountType == "T") {
                // A missing extension or balance counts as 0.0 and shows without the CR suffix.
                val totalBalance = instancesData.extension?.totalBalance ?: 0.0
                val format = amountFormat()
                // The sign is dropped and negatives get " CR": with symbol S, -1234.5 becomes
                // "S1,234.50 CR" in a locale that groups with commas.
                val amountText = FormDataUtils.getCurrencySymbol() + format.format(abs(totalBalance))
                (target.amountValue as SCMTextView).text = if (totalBalance < 0.0) "$amountText CR" else amountText
                (target.amountLabel as SCMTextView).setText("AMOUNT (TOTAL BALANCE)")
            } else {
                val pastBalance = instancesData.extension?.pastBalance ?: 0.0
                val format = amountFormat()
                val amountText = FormDataUtils.getCurrencySymbol() + format.format(abs(pastBalance))
                (target.amountValue as SCMTextView).text = if (pastBalance < 0.0) "$amountText CR" else amountText
                (target.amountLabel as SCMTextView).setText("AMOUNT (PAST BALANCE)")
            }

            (target.dueDateText as SCMTextView).text =
                formatResourceStrings(2131954353, -1) + ": " + DateUtils.reformatDate(
                    instancesData.extension?.dueDate.orEmpty(),
                    "MM-dd-yyyy", "MMMM dd, yyyy", false
                )

            (target.extensionDateText as SCMTextView).text =
                DateUtils.reformatDate(
                    instancesData.extension?.extensionDate.orEmpty(),
                    "MM-dd-yyyy", "MMMM dd, yyyy", false
                )
        }

        val actions = binding!!.buttons

        (actions.primaryButton as SCMButton).setOnClickListener {
            // Listeners read callback at tap time, so a callback assigned after onAttach is still
            // used.
            callback?.paymentCallbacks(REQUEST_STEP_EDIT)
        }

        (actions.secondaryButton as SCMButton).setOnClickListener {
            callback?.paymentCallbacks(REQUEST_STEP_APPLY)
        }

    }

    /**
     * A new default-locale format is made on each call, fixed at two decimals: 5.0 gives "5.00",
     * and 1234.567 gives "1,234.57" where commas group and dots separate decimals.
     */
    private fun amountFormat() = NumberFormat.getInstance().apply {
        maximumFractionDigits = 2
        minimumFractionDigits = 2
    }
}
