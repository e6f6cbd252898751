package billing.extension

import audit.AuditLogger
import app.common.FormResultListener
import app.adapter.AdapterDelegates
import adapter.delegates.MultiViewTypeDelegate
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.billing.module.InstallmentPlanData
import app.common.ChannelRole
import app.common.ChannelType
import app.payment.model.AccountSummary
import app.payment.model.ExtensionDetails
import app.payment.viewmodel.PaymentArrangementViewModel
import app.registration.ui.FieldAdapter
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.ModuleRegistry
import app.util.SessionManager
import app.util.reformatDate
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView
import app.result.EventBus
import app.result.EventObserver
import app.result.SCMEvent
import java.text.NumberFormat
import resources.ResourceUtils
import app.util5.SelectedAccountHolder
import ui.decoration.SpacingItemDecoration
import kotlin.math.abs

/**
 * Shows a payment extension card and an installment plan card for the selected account. Results
 * from the view model are stored in the two state fields below, and each update method redraws its
 * card from that state. The update methods use binding!!, so they can run only after onCreateView.
 */
class PaymentArrangementFragment : BaseFragment() {
    private val viewModel: PaymentArrangementViewModel by viewModels()
    private var binding: PaymentArrangementBinding? = null
    /**
     * Held lazily so that onCreate registers, and onDestroy removes, the very same observer
     * instance. Each event it receives reruns the full eligibility check for whatever account is
     * selected at that moment.
     */
    private val accountSelectorLazy = lazy {
        object : EventObserver() {
            override fun onEvent(subjectData: SCMEvent) = checkPaymentExtensionEligibility()
        }
    }
    /**
     * Holds the latest installment result. While it is null, updateInstallmentUi leaves the card
     * in its not-eligible layout.
     */
    var installmentState:AccountSummary?=null
    /**
     * Holds the latest extension result. It supplies the amount and dates that setPaymentExtension
     * submits, and that method does nothing while it is null.
     */
    var paymentExtensionState:ExtensionDetails?=null
    // Both the amount icon and the request button open the extension's review sheet, whose
    // submit requests it; the installment button opens the installment plan request.
    private val extensionRequestClickListener = InstallmentActionListener(this, 0)
    private val installmentRequestClickListener = InstallmentActionListener(this, 1)

    /**
     * Maps an action string to a request. A null or unrecognised action falls through the when and
     * does nothing.
     */
    fun handleRequestAction(action: String?) {
        when (action) {
            "CHECK_PAYMENT_EXTENSION_ELIGIBILITY" -> {
                checkPaymentExtensionEligibility()
            }
            "SET_PAYMENT_EXTENSION" -> {
                setPaymentExtension()
            }
            "GET_INSTALLMENT_PLAN" -> {
                requestInstallmentPlan()
            }
        }
    }

    /**
     * If no account is selected, the request is still sent, with the empty fallback as the account
     * number.
     */
    fun requestInstallmentPlan() {
        hideKeyboard()
        val selectedAccount = SelectedAccountHolder.selectedAccount
        val accountNumber: String = selectedAccount?.serviceAccountNumber ?: ""
        viewModel.getInstallmentPlan(accountNumber)
    }

    /**
     * Both states are cleared and both cards redrawn before the new requests go out, so results
     * from an earlier account are not shown while the new ones load. The eligibility and
     * installment requests both start here, and their answers arrive through the observers set up
     * in observeViewModel.
     */
    fun checkPaymentExtensionEligibility() {
        paymentExtensionState= null
        installmentState = null
        updatePaymentExtensionUi()
        updateInstallmentUi()
        hideKeyboard()
        val selectedAccount = SelectedAccountHolder.selectedAccount
        val accountNumber: String = selectedAccount?.serviceAccountNumber ?: ""
        viewModel.getPaymentExtensionEligibility(accountNumber)
        requestInstallmentPlan()
    }

    /**
     * Sends only when the extension state, the selected account and the login data are all
     * non-null; otherwise it returns silently. The amount goes through AppUtils.formatAmount,
     * while both dates are passed on as received.
     */
    fun setPaymentExtension() {
        paymentExtensionState?.let { details ->
            val selectedAccount = SelectedAccountHolder.selectedAccount
            selectedAccount?.let { account ->
                val loginData = SessionManager.getLoginData()
                loginData?.let { data ->
                    hideKeyboard()
                    viewModel.setPaymentExtension(
                        data.userId,
                        account.serviceAccountNumber,
                        account.customerNumber,
                        AppUtils.formatAmount(details.amount),
                        details.extensionDate,
                        details.dueDate
                    )
                }
            }
        }
    }

    /**
     * The two submit results (extension set and installment enroll) route through onDataLoaded, so
     * every card is reloaded after a request. The two eligibility results store their data and
     * redraw only their own card.
     */
    override fun observeViewModel() {
        viewModel.paymentExtensionResult.observe(this) {
            PaymentExtensionEventHandler(0, this).invoke(it)
            onDataLoaded()
        }
        viewModel.paymentExtensionEligibility.observe(this) {
            dismissDialog()
            // it.data may be null, and then the card stays in the not-eligible layout.
            this.paymentExtensionState = it.data
            updatePaymentExtensionUi()
        }
        viewModel.installmentEnrollResult.observe(this) {
            onDataLoaded()
        }
        viewModel.installmentPlanResult.observe(this) {
            dismissDialog()
            this.installmentState = it.data
            updateInstallmentUi()
        }
        // Errors are routed to the same handler class used for the extension result, built with a
        // different first argument.
        viewModel.errorLiveData.observe(this, app.base.FunctionObserver(17, PaymentExtensionEventHandler(3, this)))
    }

    /**
     * Both containers are hidden, but checkPaymentExtensionEligibility redraws both cards at once,
     * and each update method shows its container again with the state cleared.
     */
    override fun onDataLoaded(){
        AppUtils.hideView(binding!!.flEligibilityContainer)
        AppUtils.hideView(binding!!.flInstallmentEligibilityContainer)
        checkPaymentExtensionEligibility()
    }

    /**
     * The toolbar dialog is built only when this fragment stands alone. When it is embedded in a
     * parent fragment, no bottom sheet config is returned.
     */
    override fun getBottomSheetConfig() = if (parentFragment == null) {
        createToolbarDialog(ModuleRegistry.getModuleTitle("BILLING_PAYMENT_ARRANGEMENT"))
    } else {
        null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same observer is registered under two event keys, and onDestroy must remove it from
        // both.
        EventBus.observe(8, this, accountSelectorLazy.value)
        EventBus.observe(9, this, accountSelectorLazy.value)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Stored so the update methods can reach the views. They dereference it with !!, so they
        // fail if called before this runs.
        val inflated = PaymentArrangementBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onDestroy() {
        EventBus.removeObserver(8, accountSelectorLazy.value)
        EventBus.removeObserver(9, accountSelectorLazy.value)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboard()
        val config = listOf(
            ChannelType.Billing to ChannelRole.PaymentArrangement,
            ChannelType.Common to ChannelRole.None
        )
        // A screen-view analytics event is logged with the current user id.
        trackEvent("Billing", "Payment Arrangements", "", "Navigating to Payment Arrangements", SessionManager.getUserId(), 1)
        // The first eligibility check starts only from this listener, so no request is made until
        // fetchModules calls back.
        AuditLogger.fetchModules(getMainViewModel(), config, FormResultListener {
            checkPaymentExtensionEligibility()
        })
    }

    /**
     * Each call first resets to the not-eligible layout and then applies the state. The card's own
     * visibility depends on three checks, and a missing current account counts as disabled.
     */
    fun updatePaymentExtensionUi() {
        binding!!.run {
            AppUtils.showView(tvExtensionDesc)
            AppUtils.showView(flEligibilityContainer)
            AppUtils.showView(llNotEligible)
            AppUtils.hideView(llEligible)
            val canBeUsed = FormDataUtils.containsCachedValue("Billing.PaymentExtension") &&
                    FormDataUtils.hasRolePermission("Billing.PaymentExtension.View") &&
                    FormDataUtils.getCurrentAccount()?.enabled ?: false
            if (canBeUsed) {
                AppUtils.showView(cvPaymentExtension)
            } else {
                AppUtils.hideView(cvPaymentExtension)
            }
            paymentExtensionState?.let { extension ->
                if (extension.isRequested || extension.isEligible) {
                    AppUtils.hideView(llNotEligible)
                    AppUtils.showView(llEligible)
                    contentBinding.run {
                        // NumberFormat.getInstance follows the default locale, and the fraction
                        // settings force exactly two decimals.
                        val format = NumberFormat.getInstance().apply {
                            maximumFractionDigits = 2
                            minimumFractionDigits = 2
                        }
                        // For example, an amount of -45.5 with a "$" symbol gives "$45.50" here,
                        // and the next line turns it into "$45.50 CR".
                        val amount = FormDataUtils.getCurrencySymbol() + format.format(abs(extension.amount))
                        // negative amounts are marked as credit
                        amountText.text = if (extension.amount < 0.0) amount + " CR" else amount
                        ivPaymentAmount.run {
                            AppUtils.showView(this)
                            setOnClickListener(extensionRequestClickListener)
                        }
                        // The due date is parsed with the MM-dd-yyyy pattern and shown with the
                        // full month name.
                        startDateText.text = reformatDate(extension.dueDate, "MM-dd-yyyy", "MMMM dd, yyyy", false)
                        // The label from the resource strings and the reformatted extension date
                        // are joined by one space.
                        endDateText.text = formatResourceStrings(R.string.msg_app_start_end_date, R.string.msg_app_start_end_date_simple) + " " + reformatDate(extension.extensionDate, "MM-dd-yyyy", "MMMM dd, yyyy", false)
                        if (extension.isRequested) {
                            AppUtils.showView(llExtensionStatus)
                            AppUtils.showView(groupedPaymentDetails)
                            AppUtils.hideView(btnRequestExtension)
                        } else {
                            AppUtils.showView(tvExtensionDesc)
                            AppUtils.hideView(groupedPaymentDetails)
                            AppUtils.hideView(llExtensionStatus)
                            AppUtils.showView(btnRequestExtension)
                            btnRequestExtension.setOnClickListener(extensionRequestClickListener)
                        }
                    }
                }else {
                    AppUtils.showView(llNotEligible)
                    AppUtils.hideView(llEligible)
                }
            }
        }
    }

    /**
     * This follows the same reset-then-apply pattern as the extension card. Here the card's
     * visibility needs only the role permission and an enabled current account.
     */
    fun updateInstallmentUi() {
        binding!!.run {
            AppUtils.showView(tvInstallmentDesc)
            AppUtils.showView(flInstallmentEligibilityContainer)
            AppUtils.showView(llInstallmentNotEligible)
            AppUtils.hideView(llInstallmentEligible)
            val canBeUsed = FormDataUtils.hasRolePermission("Billing.Installment.View") &&
                    FormDataUtils.getCurrentAccount()?.enabled ?: false
            if (canBeUsed) {
                AppUtils.showView(cvPaymentInstallment)
            } else {
                AppUtils.hideView(cvPaymentInstallment)
            }
            installmentState?.let { summary ->
                if(summary.isEnrolled||summary.isEligible){
                    AppUtils.hideView(llInstallmentNotEligible)
                    AppUtils.showView(llInstallmentEligible)
                    // The {installments} placeholder is filled with the count of plans offered, e.g.
                    // three plans give "3".
                    hintText.text = formatResourceStrings(R.string.installment_hint_text,R.string.installment_hint_text_simple).replace("{installments}",summary.totalBalanceInstallments.size.toString())

                    // The total appears as the headline amount, and the minimum amount is appended
                    // to the unit label.
                    detailText.text = AppUtils.formatCurrency(summary.totalAmount)
                    unitText.text =  formatResourceStrings(R.string.installment_unit_text, R.string.installment_unit_text_simple) + " " + AppUtils.formatCurrency(summary.minimumAmount)
                    if(summary.isEnrolled){
                        val plans = summary.installmentPlans
                        // The spacing decoration is added only once, so repeated refreshes keep
                        // the same spacing between rows.
                        binding!!.rcvInstallments.run {
                            // The layout manager and the adapter are replaced on every redraw, so
                            // the list always matches the current plans, with one
                            // InstallmentPlanData row per plan.
                            layoutManager = LinearLayoutManager(context)
                            setHasFixedSize(true)
                            if (itemDecorationCount == 0) {
                                addItemDecoration(SpacingItemDecoration(ResourceUtils.getDimension(R.dimen.margin_16_dp).toInt(), 1))
                            }
                            val adapter = AdapterDelegates()
                            adapter.add(1, MultiViewTypeDelegate(3))
                            setAdapter(FieldAdapter(plans.map {
                                InstallmentPlanData(it)
                            }, adapter))
                            AppUtils.showView(this)
                        }
                        AppUtils.showView(llInstallmentStatus)
                        AppUtils.hideView(btnRequestInstallmentPlan)
                    }else {
                        AppUtils.showView(tvInstallmentDesc)
                        AppUtils.hideView(llInstallmentStatus)
                        AppUtils.showView(btnRequestInstallmentPlan)
                        rcvInstallments.run {
                            AppUtils.hideView(this)
                        }
                        btnRequestInstallmentPlan.setOnClickListener(installmentRequestClickListener)
                    }
                }else {
                    // The account is neither enrolled nor eligible, so only the not-eligible
                    // layout shows.
                    AppUtils.showView(llInstallmentNotEligible)
                    AppUtils.hideView(llInstallmentEligible)
                }
            }
        }
    }

}
