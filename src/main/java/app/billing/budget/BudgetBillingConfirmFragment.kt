package app.billing.budget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.base.BaseBottomSheetDialogFragment
import app.base.FunctionObserver
import app.base.SnackbarAction
import com.google.android.gms.internal.measurement.J1_2
import com.pelnelio.scm.databinding.FragmentBudgetBillingConfirmDialogBinding
import app.json.NoConnectionDialog
import events.SingleEvent
import formatting.NumberFormatHelper
import labels.LabelProvider
import network.ErrorDetails
import app.util.AppUtils
import app.util.FormDataUtils
import util.FormDataUtilsHolder
import app.util.SessionManager
import app.util.UiHelper
import app.payment.viewmodel.BudgetBillingViewModel
import kotlin.math.abs

class BudgetBillingConfirmFragment : BaseBottomSheetDialogFragment() {
    
    var binding: FragmentBudgetBillingConfirmDialogBinding? = null
    val viewModel: BudgetBillingViewModel by viewModels()
    
    var accountNumber: String = ""
    var amount: Double = 0.0
    var statusListener: EPPStatusChangeListener? = null

    override fun getTitle(): String {
        return LabelProvider.getLabel(2131952656, 2131952657)
    }

    /**
     * Closing the popup counts as a cancel: the event is logged and false is returned every time.
     */
    override fun isPopupAllowed(): Boolean {
        logAnalyticsEvent(
            this,
            "Billing",
            "Budget Billing",
            "Cancelled budget Billing Enrollment",
            "Cancel Budget Billing Enrollment",
            SessionManager.generateSessionId(),
            1,
            null,
            448
        )
        return false
    }

    override fun setupScreen() {
        // A true result shows a snackbar whose action (ActionHandler id 0) dismisses this dialog
        // and reloads budget data; false shows a message dialog whose button only dismisses.
        viewModel.updateResult.observe(this, FunctionObserver(4) { event: SingleEvent<Boolean> ->
            val success = event.getData()
            if (success != null) {
                if (success) {
                    dismissErrorDialog()
                    UiHelper.showSnackbar(
                        requireActivity(),
                        LabelProvider.getLabel(2131952665, 2131952666),
                        0,
                        getString(2131956443),
                        ActionHandler(this, 0),
                        1,
                        3252
                    )
                } else {
                    dismissErrorDialog()
                    val bodyText = getString(2131951616, AppUtils.formatPhoneNumber("1-555-555-0100"))
                    UiHelper.showMessageDialog(bodyText, requireActivity(), null, false, 0, null, ClickHandler(this, 2), null, null, false, 0, null, null, 131004)
                }
            }
        })
        viewModel.eligibilityResult.observe(this, FunctionObserver(4) { event: SingleEvent<ErrorDetails> ->
            val errorDetails = event.getData()
            if (errorDetails != null) {
                dismissErrorDialog()
                // The enrollment event is logged only for results tagged "UPDATE_EPP", and before
                // the status code is handled.
                if (errorDetails.tag == "UPDATE_EPP") {
                    logAnalyticsEvent(
                        this,
                        "Billing",
                        "Budget Billing",
                        "Enrolled in Budget Billing",
                        "Account Enrolled in Budget billing",
                        SessionManager.generateSessionId(),
                        0,
                        null,
                        448
                    )
                }
                // Choose how the result is presented by its status code.
                when (errorDetails.statusCode) {
                    // 102 and 103 get an indefinite snackbar (-2) with a retry-style action; 105
                    // opens the no-connection dialog; 401 ends the session.
                    102, 103 -> activity?.let { activity ->
                        UiHelper.showSnackbarWithAction(
                            activity,
                            errorDetails.message,
                            -2,
                            LabelProvider.getLabel(2131953610, 2131953611),
                            SnackbarAction(7, this, errorDetails),
                            480
                        )
                    }
                    105 -> {
                        val connectionDialogFragment = NoConnectionDialog()
                        val args = Bundle()
                        connectionDialogFragment.arguments = args
                        connectionDialogFragment.retryListener = J1_2(1, this, errorDetails)
                        connectionDialogFragment.e0(childFragmentManager, "NoConnectionDialogFragment")
                    }
                    401 -> {
                        FormDataUtils.handleSessionExpired(requireActivity())
                    }
                    else -> {
                        activity?.let { activity ->
                            UiHelper.showMessageDialog(
                                    errorDetails.message, activity, null, false, 0, null, null, null, null, false,
                                    0, null, null, 131068
                            )
                        }
                    }
                }
            }
        })
    }

    fun onConfirmClicked() {
        val binding = binding!!
        // Enrollment is sent only once the agreement box is checked; otherwise a hint snackbar is
        // shown on the view.
        if (binding.layoutAgreement.cbAgreement.isChecked) {
            hideKeyboard()
            BudgetBillingViewModel.updateEnrollment(viewModel, accountNumber, 1)
        } else {
            view?.let {
                val text = getFormattedString(2131952648, 2131952648)
                UiHelper.showSnackbarOnView(it, text, -1, getString(2131956315), 0, null, null, 2, 3568)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFragment = parentFragment
        // The parent fragment is preferred over the host activity as the listener; if neither
        // implements it, statusListener stays null.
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
        // The binding is released here, so code running after onDestroy must not use it.
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        AppUtils.setupContainer(binding.container)
        logAnalyticsEvent(
            this,
            "Billing",
            "Budget Billing",
            "Confirm Budget Billing Enrollment",
            "Proceeded to Confirm budget billing enrollment",
            SessionManager.generateSessionId(),
            1,
            null,
            448
        )
        // Missing arguments default to 0.0 and an empty account number.
        amount = arguments?.getDouble("com.pelnelio.scm.AMOUNT") ?: 0.0
        accountNumber = arguments?.getString("com.pelnelio.scm.ACCOUNT_NUMBER") ?: ""

        binding.tvDescription.text = run {
            val template = LabelProvider.getLabel(2131952669, 2131952670)
            val placeholder = "{Utility name}"
            val utilityName = FormDataUtils.getUtilityInfo(FormDataUtilsHolder.instance).getName()
            // Both "{Utility name}" and any remaining "Utility" are replaced, so the order
            // matters: swapping them would leave " name}" behind.
            val text = template.replace(placeholder, utilityName, false)
            val word = "Utility"
            val name = FormDataUtils.getUtilityInfo(FormDataUtilsHolder.instance).getName()
            text.replace(word, name, false)
        }
        binding.layoutAgreement.tvAgreement.text = LabelProvider.getLabel(2131952676, 2131952677)
        FormDataUtils.updateTextWithUnderlineSpan(
            binding.layoutAgreement.tvAgreement,
            LabelProvider.getLabel(2131952676, 2131952677),
            LabelProvider.getLabel(2131952363, 2131952364)
        ) {
            val f: String = getFormattedString(2131952363, 2131952364)
            val text = LabelProvider.getLabel(2131952686, 2131952687).replace(
                "{Utility}",
                FormDataUtils.getUtilityInfo(FormDataUtilsHolder.instance).getName(),
                false
            )
            UiHelper.showMessageDialog(text, requireActivity(), f, false, 0, null, null, null, null, false, 2131558893, getString(2131956314), null, 81880)
        }

        binding.layoutButtons.btnConfirm.text = LabelProvider.getLabel(2131952658, 2131952662)

        val format = NumberFormatHelper.create(2, 2)
        // The sign is dropped and marked with a suffix instead; for example -12.5 shows as the
        // symbol, then 12.50 CR, while 12.5 shows as 12.50.
        val formattedAmount: String = FormDataUtils.getCurrencySymbol() + format.format(abs(amount))
        val result = if (amount < 0) {
            formattedAmount + " CR"
        } else {
            formattedAmount
        }
        binding.tvAmount.text = result

        val buttonBar = binding.layoutButtons

        // Cancel uses ClickHandler id 0, which logs the cancel event; confirm uses id 1, which
        // checks the agreement.
        buttonBar.btnCancel.setOnClickListener(ClickHandler(this, 0))
        buttonBar.btnConfirm.setOnClickListener(ClickHandler(this, 1))
    }
}
