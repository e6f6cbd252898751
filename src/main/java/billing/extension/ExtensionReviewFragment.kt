package billing.extension

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding.ActionDispatcher
import app.binding.ButtonsBinding
import app.common.PaymentCallbacks
import app.format.NumberFormatter
import app.layout.AmountSummaryBinding
import app.payment.model.RequestExtensionData
import app.util.DateUtils
import app.util.FormDataUtils
import app.views.ViewFinder
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import kotlin.math.abs

/**
 * Review step of the extension flow; shows the chosen balance, due date and extension date, and
 * reports Edit or Apply back to the host through ReviewCallback.
 */
class ExtensionReviewFragment : BaseFragment(), PaymentCallbacks {
    private var binding: ActionDispatcher? = null
    private var callback: ReviewCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the activity; if neither implements
        // ReviewCallback, button taps do nothing.
        callback = (parentFragment as? ReviewCallback) ?: (context as? ReviewCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558622, container, false)
        val root = view as NestedScrollView
        // missingId always holds the ID being looked up, so the exception below names the first
        // required child that was not found.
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
                    // The binding exists only once all three children are found; onViewCreated
                    // relies on it being non-null.
                    binding = ActionDispatcher(root, amountSummary, buttons, 23)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared in onDestroy, so the binding must not be used after the fragment is destroyed.
        binding = null
    }

    override fun onRefresh() {}

    override fun getBottomSheetConfig(): ToolbarConfig? = null

    override fun getScreenName(): String? = "Review"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val model = binding!!

        val buttons = model.source as ButtonsBinding
        (buttons.primaryButton as SCMButton).text = getFormattedMessage(2131954443, -1)
        val strokeStrPayment = getFormattedMessage(2131952297, 2131952298)
        (buttons.secondaryButton as SCMButton).text = strokeStrPayment

        // Amounts and dates are filled only when the stepper data is a RequestExtensionData;
        // otherwise the summary keeps its layout defaults.
        if (stepperData is RequestExtensionData) {
            val instancesData = stepperData as RequestExtensionData
            val target = model.target as AmountSummaryBinding

            // "T" selects the total balance; any other value, including null, shows the past
            // balance.
            if (instancesData.amountType == "T") {
                val totalBalance = instancesData.billingInfo?.totalBalance ?: 0.0
                val format = NumberFormatter.getNumberFormat(2, 2)
                // The sign is dropped and shown as a " CR" suffix instead, so -12.5 is shown as
                // the currency symbol, 12.50 and " CR".
                val amountText = FormDataUtils.getCurrencySymbol() + format.format(abs(totalBalance))
                (target.amountValue as SCMTextView).text = if (totalBalance < 0.0) "$amountText CR" else amountText
                (target.amountLabel as SCMTextView).setText("AMOUNT (TOTAL BALANCE)")
            } else {
                val pastBalance = instancesData.billingInfo?.pastBalance ?: 0.0
                val format = NumberFormatter.getNumberFormat(2, 2)
                val amountText = FormDataUtils.getCurrencySymbol() + format.format(abs(pastBalance))
                (target.amountValue as SCMTextView).text = if (pastBalance < 0.0) "$amountText CR" else amountText
                (target.amountLabel as SCMTextView).setText("AMOUNT (PAST BALANCE)")
            }

            (target.dueDateText as SCMTextView).text =
                getFormattedMessage(2131954353, -1) + ": " + DateUtils.convertDate(
                    instancesData.billingInfo?.dueDate.orEmpty(),
                    "MM-dd-yyyy", "MMMM dd, yyyy", false
                )

            (target.extensionDateText as SCMTextView).text =
                DateUtils.convertDate(
                    instancesData.billingInfo?.extensionDate.orEmpty(),
                    "MM-dd-yyyy", "MMMM dd, yyyy", false
                )
        }

        // Same buttons binding as above; the primary button goes back to edit and the secondary
        // one applies the request.
        val actions = binding!!.source as ButtonsBinding

        (actions.primaryButton as SCMButton).setOnClickListener {
            callback?.paymentCallbacks(REQUEST_STEP_EDIT)
        }

        (actions.secondaryButton as SCMButton).setOnClickListener {
            callback?.paymentCallbacks(REQUEST_STEP_APPLY)
        }

    }
}
