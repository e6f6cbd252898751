package billing.extension

import callbacks.ModalController
import callbacks.PaymentCallbacks
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.base.DropDownMenu
import app.base.ViewClickHandler
import app.dispatch.TaskDispatcher
import app.base.ToolbarConfig
import app.payment.model.BillingInfo
import app.util.FormDataUtils
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import validation2.RequiredFieldRule
import android.graphics.drawable.GradientDrawable
import app.font.FormField
import java.text.NumberFormat
import kotlin.math.abs

/**
 * Installment plan request step: the user picks the number of installments in the
 * quantity field, then taps REQUEST.
 */
class InstallmentRequestFragment : BaseFragment(), PaymentCallbacks {

    // Stepper data, kept only when it is a BillingInfo.
    var requestData: BillingInfo? = null

    /**
     * Read on each access, so the resource lookup runs every time the title is asked for.
     */
    override fun getTitle(): String =
        formatResourceStrings(
            R.string.installment_plan_details,
            R.string.installment_plan_details_default
        )

    var modalController: ModalController? = null

    var quantityPicker: FormField? = null

    var dialogHelper: DropDownMenu? = null

    /** A tap on an installment option of the quantity dropdown: shows its count and amounts. */
    val activityLauncher: (Any?) -> Unit = { item ->
        ViewClickHandler(19, TaskDispatcher(this, 19), item).onClick(binding!!.root)
    }

    var binding: InstallmentRequestBinding? = null

    override fun getBottomSheetConfig() : ToolbarConfig? { return null }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set only here, so it stays null until the fragment is attached.
        modalController = changePageCallback

        // Any other stepper data leaves requestData null, and the total shown below becomes 0.00.
        if (stepperData is BillingInfo) {
            requestData = stepperData as BillingInfo
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InstallmentRequestBinding.inflate(inflater, container, false)
        // binding is cleared in onDestroyView, so it stays non-null from here until then.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Safe only between onCreateView and onDestroyView; outside that window this throws.
        val b = binding!!

        // Plan card: account type and account number of the current account.
        b.installmentEnrollmentAccountTypeTxt.text = FormDataUtils.getCurrentAccount()?.accountTypeLabel
        // With no current account this reads "null" after the colon, since string concatenation
        // prints a null value.
        b.installmentEnrollmentAccNoTxt.text =
            formatResourceStrings(R.string.account, R.string.account_default) +
                ": " + FormDataUtils.getCurrentAccount()?.serviceAccountNumber

        // Card background color from the theme; -1 when the attribute is not a color.
        val typedValue = TypedValue()
        requireContext().theme.resolveAttribute(R.attr.colorSurfaceVariant, typedValue, true)
        // The color check is inclusive at both ends; a reference or dimension attribute falls back
        // to -1.
        val surfaceColor = if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
            typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT
        ) typedValue.data else -1

        b.cardLayout.background = GradientDrawable().apply {
            setColor(surfaceColor)
            cornerRadius = GlobalAccess.getInstance().getDimension(R.dimen.yrv_dp_9).toInt().toFloat()
        }

        // Quantity picker: a required field with an end icon; clicks go to ExtensionClickListener.
        quantityPicker = FormField(requireContext(), b.edtPaymentsQuantity).apply {
            // The layout id is set before validators and listeners, so the field can be looked up
            // by this id.
            layout?.setId(R.id.fld_int_plan)
            setHint(formatResourceStrings(R.string.select_quantity, R.string.select_quantity_default))
            addValidators(
                RequiredFieldRule(
                    formatResourceStrings(
                        R.string.ERR_TXT_000140,
                        R.string.ERR_TXT_000140_default
                    ), true
                )
            )
            setEndIcon(getString(R.string.img_19))
            // Kind 2 is the quantity-field action of ExtensionClickListener; kinds 0 and 1 are the
            // two buttons below.
            setClickListener(ExtensionClickListener(this@InstallmentRequestFragment, 2))
        }

        b.rvBillDetail.run {
            layoutManager = LinearLayoutManager(context)
        }

        b.primaryButtonLayout.btnPrimary.apply {
            text = formatResourceStrings(R.string.request, R.string.request_default)
        }

        // The else branch only runs when requestData is null, so it always yields 0.0; in practice
        // the total is totalAmount or 0.0.
        val displayedTotal = if (requestData != null) {
            requestData?.accountSummary?.totalAmount ?: 0.0
        } else {
            requestData?.accountSummary?.amountDue ?: 0.0
        }
        // Exactly two decimals in the default locale, e.g. 1234.5 becomes "1,234.50" in English.
        val amountFormatter = NumberFormat.getInstance().apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 2
        }
        val amountLabel = amountFormatter.format(abs(displayedTotal)).let {
            FormDataUtils.getCurrencySymbol() + it }
        // The sign is dropped before formatting and shown as a suffix: -25.0 shows as the currency
        // symbol, then "25.00 CR".
        b.totalAmount.text = if (displayedTotal < 0) "$amountLabel CR" else amountLabel

        val buttonImpl = b.primaryButtonLayout
        buttonImpl.btnPrimary.setOnClickListener(ExtensionClickListener(this@InstallmentRequestFragment, 0))
        buttonImpl.btnSecondary.setOnClickListener(ExtensionClickListener(this@InstallmentRequestFragment, 1))

    }
}
