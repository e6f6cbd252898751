/*
 * Presents a bottom sheet that confirms budget billing enrollment for the account number and
 * amount read from the fragment arguments. onViewCreated fills in the texts and wires the buttons
 * through ClickHandler, and confirming goes through onConfirmClicked, which requires the agreement
 * checkbox before calling viewModel.updateEpp. setupScreen observes the view model's results. A
 * true result shows a snackbar whose action runs ActionHandler id 0 to dismiss the sheet and ask
 * statusListener to reload. A false result shows an alert that dismisses the sheet. Errors are
 * routed by status code to a retry snackbar, a no-connection dialog, session expiry or a plain
 * alert.
 */
package app.billing.budget

import com.pelnelio.scm.R
import app.util.SupportLinks
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.base.BaseBottomSheetDialogFragment
import app.base.FunctionObserver
import com.pelnelio.scm.databinding.FragmentBudgetBillingConfirmDialogBinding
import app.json.NoConnectionDialog
import app.error2.ApiErrorDetails
import app.result.Resource
import java.text.NumberFormat
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import callbacks.ResultData
import app.payment.viewmodel.BudgetBillingViewModel
import kotlin.math.abs

class BudgetBillingConfirmFragment : BaseBottomSheetDialogFragment() {
    
    /**
     * Non-null from onCreateView until onDestroy; onConfirmClicked returns early while it is null.
     */
    var binding: FragmentBudgetBillingConfirmDialogBinding? = null
    val viewModel: BudgetBillingViewModel by viewModels()
    
    var accountNumber: String = ""
    /**
     * A negative amount is shown as its absolute value with a " CR" suffix.
     */
    var amount: Double = 0.0
    /**
     * Set in onAttach, with the parent fragment taking precedence over the activity; stays null if
     * neither implements the interface.
     */
    var statusListener: EPPStatusChangeListener? = null

    override fun getTitle(): String {
        return getLabel(2131952656, 2131952657)
    }

    /**
     * Logs the cancellation event on every call, then returns false.
     */
    override fun isPopupAllowed(): Boolean {
        logAnalyticsEvent(
            this,
            "Billing",
            "Budget Billing",
            "Cancelled budget Billing Enrollment",
            "Cancel Budget Billing Enrollment",
            SessionManager.generateSessionId(),
            1
        )
        return false
    }

    override fun setupScreen() {
        viewModel.updateResult.observe(this, FunctionObserver(4) { event ->
            val success = (event as Resource<*>).data as Boolean?
            if (success != null) {
                if (success) {
                    dismissErrorDialog()
                    UiHelper.showActivitySnackbar(
                        requireActivity(),
                        getLabel(2131952665, 2131952666),
                        0,
                        getString(2131956443)
                    ) { ActionHandler(this, 0).handleResult(ResultData(android.app.Activity.RESULT_OK, null)) }
                } else {
                    dismissErrorDialog()
                    val bodyText = getString(2131951616, AppUtils.formatPhoneNumber("1-555-555-0100"))
                    // ClickHandler id 2 reaches its else branch, which only dismisses the sheet.
                    UiHelper.showAlertDialog(bodyText, requireActivity(), positiveListener = ClickHandler(this, 2))
                }
            }
        })
        viewModel.errorLiveData.observe(this, FunctionObserver(4) { event ->
            val errorDetails = (event as Resource<*>).data as ApiErrorDetails?
            if (errorDetails != null) {
                dismissErrorDialog()
                // The enrollment event is logged only for the "UPDATE_EPP" tag, before dispatch on
                // the status code.
                if (errorDetails.tag == "UPDATE_EPP") {
                    logAnalyticsEvent(
                        this,
                        "Billing",
                        "Budget Billing",
                        "Enrolled in Budget Billing",
                        "Account Enrolled in Budget billing",
                        SessionManager.generateSessionId(),
                        0
                    )
                }
                // Choose how the result is presented by its status code.
                when (errorDetails.statusCode) {
                    // Codes 102 and 103 get a snackbar whose action calls onConfirmClicked again;
                    // nothing is shown when the fragment is detached from its activity.
                    102, 103 -> activity?.let { activity ->
                        UiHelper.showActivitySnackbar(
                            activity,
                            errorDetails.message,
                            -2,
                            getLabel(2131953610, 2131953611),
                            View.OnClickListener { onConfirmClicked() }
                        )
                    }
                    105 -> {
                        val connectionDialogFragment = NoConnectionDialog()
                        val args = Bundle()
                        connectionDialogFragment.arguments = args
                        // Retry reruns onConfirmClicked, so the agreement checkbox is checked
                        // again before the request repeats.
                        connectionDialogFragment.retryListener = { onConfirmClicked() }
                        connectionDialogFragment.show(childFragmentManager, "NoConnectionDialogFragment")
                    }
                    401 -> {
                        SupportLinks.handleSessionExpired(requireActivity())
                    }
                    else -> {
                        activity?.let { activity ->
                            UiHelper.showAlertDialog(errorDetails.message, activity)
                        }
                    }
                }
            }
        })
    }

    fun onConfirmClicked() {
        val binding = binding ?: return
        // Enrollment is sent only while the agreement box is checked.
        if (binding.layoutAgreement.cbAgreement.isChecked) {
            hideKeyboard()
            // The outcome arrives asynchronously through the updateResult and errorLiveData
            // observers registered in setupScreen.
            viewModel.updateEpp(accountNumber, 1)
        } else {
            // Without a view, the reminder snackbar is skipped and nothing happens.
            view?.let {
                val text = getFormattedString(2131952648, R.string.budget_billing_confirm_label_default)
                UiHelper.showViewSnackbar(it, text, -1, getString(2131956315))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFragment = parentFragment
        if (parentFragment is EPPStatusChangeListener) {
            statusListener = parentFragment
        } else if (context is EPPStatusChangeListener) {
            statusListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentBudgetBillingConfirmDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        // Clearing the binding makes later onConfirmClicked calls return early.
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding was assigned in onCreateView, which runs before this method.
        val binding = binding!!
        AppUtils.setupContainer(binding.container)
        logAnalyticsEvent(
            this,
            "Billing",
            "Budget Billing",
            "Confirm Budget Billing Enrollment",
            "Proceeded to Confirm budget billing enrollment",
            SessionManager.generateSessionId(),
            1
        )
        // Missing arguments leave amount 0.0 and an empty account number.
        amount = arguments?.getDouble("com.pelnelio.scm.AMOUNT") ?: 0.0
        accountNumber = arguments?.getString("com.pelnelio.scm.ACCOUNT_NUMBER") ?: ""

        // Two case-sensitive passes: the "{Utility name}" placeholder is replaced first, then any
        // remaining "Utility" word; for example "Your Utility bill" becomes "Your " plus the
        // utility name plus " bill".
        binding.tvDescription.text = run {
            val template = getLabel(2131952669, 2131952670)
            val placeholder = "{Utility name}"
            val utilityName = getString(R.string.utility_name)
            val text = template.replace(placeholder, utilityName, false)
            val word = "Utility"
            val name = getString(R.string.utility_name)
            text.replace(word, name, false)
        }
        binding.layoutAgreement.tvAgreement.text = getLabel(2131952676, 2131952677)
        // Only the link label inside the agreement text is clickable; tapping it shows an alert
        // whose "{Utility}" placeholder is replaced by the utility name.
        FormDataUtils.setClickableSpan(
            binding.layoutAgreement.tvAgreement,
            getLabel(2131952676, 2131952677),
            getLabel(2131952363, 2131952364)
        ) {
            val f: String = getFormattedString(2131952363, 2131952364)
            val text = getLabel(2131952686, 2131952687).replace(
                "{Utility}",
                getString(R.string.utility_name),
                false
            )
            UiHelper.showAlertDialog(text, requireActivity(), f, iconText = getString(2131956314))
        }

        binding.layoutButtons.btnConfirm.text = getLabel(2131952658, 2131952662)

        // Exactly two decimals with the default locale's grouping and decimal separators.
        val format = NumberFormat.getInstance().apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 2
        }
        // For example, an amount of -1234.5 becomes abs 1234.5, which formats as "1,234.50" in a
        // US-style locale, so the label reads the currency symbol, then "1,234.50 CR".
        val formattedAmount: String = FormDataUtils.getCurrencySymbol() + format.format(abs(amount))
        val result = if (amount < 0) {
            formattedAmount + " CR"
        } else {
            formattedAmount
        }
        binding.tvAmount.text = result

        val buttonBar = binding.layoutButtons

        // Id 0 logs the cancellation and dismisses the sheet; id 1 runs onConfirmClicked.
        buttonBar.btnCancel.setOnClickListener(ClickHandler(this, 0))
        buttonBar.btnConfirm.setOnClickListener(ClickHandler(this, 1))
    }
}
