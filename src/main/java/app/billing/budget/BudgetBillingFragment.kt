package app.billing.budget

import com.pelnelio.scm.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.account2.CustomerAccount
import app.base.BaseFragment
import app.base.FunctionObserver
import app.base.ToolbarConfig
import app.binding2.BudgetBillingBinding
import app.common.ChannelRole
import app.common.ChannelType
import app.common.FormResultListener
import app.payment.data.entities.EPPEnrollmentStatus
import app.payment.model.BudgetBillingPresenter
import app.payment.viewmodel.BudgetBillingViewModel
import coroutines2.IoDispatcher
import app.util5.SelectedAccountHolder
import resources.ResourceUtils
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import audit.AuditLogger

class BudgetBillingFragment : BaseFragment(), EPPStatusChangeListener {

    var presenter: BudgetBillingPresenter? = null

    val viewModel: BudgetBillingViewModel by viewModels()

    internal var binding: BudgetBillingBinding? = null

    /** Whether the next eligibility answer may offer enrollment: not for the reload after an update. */
    private var offerEnrollment = true

    @Override
    override fun getBottomSheetConfig(): ToolbarConfig? {
        // Only a top-level fragment builds its own toolbar dialog; when nested in a parent
        // fragment it returns null and leaves the toolbar to the parent.
        return if (parentFragment == null) {
            createToolbarDialog(
                this.formatResourceStrings(R.string.msg_equalpaymentplan, R.string.lbl_equal_payment_plan)
            )
        } else {
            null
        }
    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.budget_billing, container, false)
        // The binding is kept in a nullable field so later callbacks can check for it; bindLabels
        // and loadBudgetData force it with !! and expect a live view.
        this.binding = BudgetBillingBinding.bind(root)
        return root
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared in onDestroyView, so the field never outlives the view it was bound to.
        this.binding = null
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.hideKeyboard()
        val billing = listOf(
            Pair(ChannelType.Billing, ChannelRole.EqualPayment),
            Pair(ChannelType.Common, ChannelRole.None)
        )
        // This first generated id is discarded; trackEvent receives the id from a second call, not
        // this one.
        SessionManager.generateSessionId()
        this.trackEvent("Billing", "Budget Billing", "", "Navigating to Budget Billing", SessionManager.generateSessionId(), 1)
        // Labels and eligibility are loaded only after the Billing/EqualPayment and Common modules
        // are fetched, so text lookups do not run before the strings are available.
        AuditLogger.fetchModules(this.mainViewModel, billing, FormResultListener {
            // Labels that arrive after the view is gone are skipped; a new view loads them again.
            if (this.binding != null) this.onDataLoaded()
        })
    }

    @Override
    override fun onDataLoaded() {
        this.bindLabels()
        this.loadBudgetData()
    }

    @Override
    override fun observeViewModel() {
        // Observers are tied to the fragment lifecycle (this), not the view lifecycle, so they can
        // fire while binding is null.
        // The view model sets enrollmentStatus before it posts updateResult, so the status read
        // here belongs to this result.
        this.viewModel.updateResult.observe(this, FunctionObserver(18) { _ ->
            this.dismissDialog()
            this.onUpdateResult(this.viewModel.enrollmentStatus.value)
        })
        this.viewModel.eligibilityResult.observe(this, Observer { result ->
            this.dismissDialog()
            this.presenter = result.data
            // The amount an eligible account would pay shows in the container the load hid.
            if (presenter?.isEligible == true) this.binding?.run {
                tvEligibleAmount.text = AppUtils.formatCurrency(presenter!!.amount)
                AppUtils.showView(flEligibilityContainer)
            }
            // An enrolled account is not asked to enroll again: its button reads Unenroll and asks
            // on a tap whether it leaves the plan.
            this.binding?.btnEEPEnrollUnEnroll?.setText(if (presenter?.isEnrolled == true) R.string.budget_billing_unenroll else R.string.bills_enroll)
            if (presenter?.isEnrolled != true && offerEnrollment) this.onEligibilityResult(presenter?.isEligible == true)
            offerEnrollment = true
        })
        this.viewModel.enrollmentStatus.observe(this, Observer { status ->
            this.onEnrollmentStatus(status)
        })
    }

    private fun onUpdateResult(result: Any?) {
        // Any result that is not an EPPEnrollmentStatus, null included, is shown as a service
        // error.
        if (result is EPPEnrollmentStatus) {
            // Only the two success values reload the screen; other status values leave it
            // unchanged and show nothing.
            if (result === EPPEnrollmentStatus.ENROLL_SUCESS || result === EPPEnrollmentStatus.UNENROLL_SUCESS) {
                // Reloading runs bindLabels and loadBudgetData again, which repeats the
                // eligibility check; its answer makes no offer over the confirmation.
                offerEnrollment = false
                this.onDataLoaded()
            }
        } else {
            UiHelper.showAlertDialog(
                this.formatResourceStrings(R.string.ERT_SRVCERROR, R.string.ERT_SRVCERROR_default),
                this.requireActivity(),
                this.formatResourceStrings(R.string.msg_error_while_budget_enroll, R.string.msg_error_while_budget_enroll_default),
                false
            )
        }
    }

    private fun onEligibilityResult(isEligible: Boolean) {
        if (isEligible) {
            this.showEnrollmentDialog()
        } else {
            UiHelper.showAlertDialog(
                this.formatResourceStrings(R.string.err_equal_payment_plan_not_allowed, R.string.err_equal_payment_plan_not_allowed_default),
                this.requireActivity(),
                this.formatResourceStrings(R.string.msg_error_while_eligibilty_check, R.string.msg_error_while_eligibilty_check_default),
                false
            )
        }
    }

    private fun onEnrollmentStatus(status: EPPEnrollmentStatus?) {
        // A null status or any value other than the two successes shows no message.
        when (status) {
            EPPEnrollmentStatus.UNENROLL_SUCESS -> {
                UiHelper.showAlertDialog(
                    this.formatResourceStrings(R.string.msg_your_budgetbilling_unenroll, R.string.msg_your_budgetbilling_unenroll_default),
                    this.requireActivity(),
                    "",
                    false
                )
            }
            EPPEnrollmentStatus.ENROLL_SUCESS -> {
                UiHelper.showAlertDialog(
                    this.formatResourceStrings(R.string.msg_your_budget_billing_enroll_enroll, R.string.msg_your_budget_billing_enroll_enroll_default),
                    this.requireActivity(),
                    "",
                    false
                )
            }
            else -> {
            }
        }
    }

    fun showEnrollmentDialog() {
        // An enrolled account is asked whether it leaves the plan.
        val enrolled = presenter?.isEnrolled == true
        val title = if (enrolled) getString(R.string.budget_billing_unenroll_title) else this.formatResourceStrings(R.string.lbl_enroll_equal_payment_plan, R.string.lbl_enroll_equal_payment_plan_default)
        val message = if (enrolled) getString(R.string.budget_billing_confirm_unenroll) else this.formatResourceStrings(R.string.msg_confirm_enroll, R.string.msg_confirm_enroll_default)
        val activity = this.requireActivity()
        val cancelLabel = this.formatResourceStrings(R.string.msg_common_cancel, R.string.msg_common_cancel_default)
        val buttonLabel = if (enrolled) getString(R.string.budget_billing_unenroll) else this.formatResourceStrings(R.string.lbl_enroll, R.string.lbl_enroll_default)
        // Only the positive button reaches onEnrollmentDialogResult; cancel is wired to no
        // handler. showAlertDialog takes the message first and the title third (as its other uses
        // do), so the title bar reads "Enroll in budget billing" over the question.
        UiHelper.showAlertDialog(message, activity, title, positiveText = buttonLabel, positiveListener = {
            this.onEnrollmentDialogResult()
        }, negativeText = cancelLabel)
    }

    private fun onEnrollmentDialogResult() {
        // Permission is checked again here, not only when the button's visibility is set, so the
        // update is never sent without Billing.LevelPay.Modify.
        if (FormDataUtils.hasRolePermission("Billing.LevelPay.Modify")) {
            val binding = this.binding
            // If the view was torn down while the dialog was open, the choice is dropped.
            if (binding != null) {
                this.hideKeyboard()
                // With no selected account an empty account number is sent, not null.
                val serviceAccountNumber = SelectedAccountHolder.selectedAccount?.getServiceAccountNumber() ?: ""
                // An enrolled account is unenrolled (0), any other is enrolled (1).
                this.viewModel.updateEpp(serviceAccountNumber, if (presenter?.isEnrolled == true) 0 else 1)
            }
        }
    }

    internal fun bindLabels() {
        val b = this.binding!!
        // The title is set as plain text first, then overwritten by the formatted version below.
        b.tvBudgetTitle.setText(this.formatResourceStrings(R.string.lbl_budgetbilling, R.string.lbl_budgetbilling_default))
        val title = b.tvBudgetTitle
        AppUtils.setFormattedText(
            title,
            this.formatResourceStrings(R.string.lbl_budgetbilling, R.string.lbl_budgetbilling_default),
            null,
            24
        )
        // Pick the default account, or else the first one, when none is selected yet
        if (SelectedAccountHolder.selectedAccount == null) {
            // The cast assumes loadAccounts returns CustomerAccount items; an empty list leaves
            // the selection null and the account rows unset.
            val accounts = ResourceUtils.loadAccounts(2, null, IoDispatcher.INSTANCE) as List<CustomerAccount>
            var defaultAccount: CustomerAccount? = null
            for (element in accounts) {
                if (element.defaultAccount) {
                    defaultAccount = element
                    break
                }
            }
            // The first account marked default wins; with no default the first in the list is
            // used.
            SelectedAccountHolder.selectedAccount = defaultAccount ?: accounts.firstOrNull()
        }
        val account = SelectedAccountHolder.selectedAccount
        if (account != null) {
            (b.tvAccountType).setText(account.accountTypeLabel)
            (b.tvServiceAccount).setText(
                this.formatResourceStrings(R.string.lbl_service_account, R.string.lbl_service_account_default) +
                    ": " +
                    account.getServiceAccountNumber()
            )
        }
        b.tvBudgetDescription.setText(
            this.formatResourceStrings(R.string.msg_eligibility, R.string.msg_eligibility_default)
        )
        b.tvEnrollDescription.setText(
            this.formatResourceStrings(R.string.msg_block_authorization, R.string.msg_block_authorization_default)
        )
        val view = b.btnEEPEnrollUnEnroll
        // The enroll/unenroll button appears only with Billing.LevelPay.Modify; the card is shown
        // either way.
        if (FormDataUtils.hasRolePermission("Billing.LevelPay.Modify")) {
            AppUtils.showView(view)
        } else {
            AppUtils.hideView(view)
        }
        AppUtils.showView(b.cvBudgetBilling)
        b.btnEEPEnrollUnEnroll.setOnClickListener { if (presenter?.isEnrolled == true) this.showEnrollmentDialog() else this.loadBudgetData() }
        // The info icons explain their line (CallbackDispatcher kind 2 joins them; nothing runs it).
        b.firstIcon.setOnClickListener(EppClickListener(this, 1))
        b.secondIcon.setOnClickListener(EppClickListener(this, 2))
    }

    override fun loadBudgetData() {
        val b = this.binding!!
        // The eligibility container is hidden on every load, including when the eligibility check
        // is skipped.
        AppUtils.hideView(b.flEligibilityContainer)
        if (FormDataUtils.hasRolePermission("Billing.LevelPay.Modify")) {
            val account = FormDataUtils.getCurrentAccount()
            // Eligibility is checked only for an enabled current account; otherwise no request
            // goes out and no dialog appears.
            if (account != null && account.enabled) {
                this.hideKeyboard()
                val viewModel = this.viewModel
                // Pick the default account, or else the first one, when none is selected yet
                if (SelectedAccountHolder.selectedAccount == null) {
                    val accounts = ResourceUtils.loadAccounts(2, null, IoDispatcher.INSTANCE) as List<CustomerAccount>
                    var defaultAccount: CustomerAccount? = null
                    for (element in accounts) {
                        if (element.defaultAccount) {
                            defaultAccount = element
                            break
                        }
                    }
                    SelectedAccountHolder.selectedAccount = defaultAccount ?: accounts.firstOrNull()
                }
                val selectedAccount = SelectedAccountHolder.selectedAccount
                val serviceAccountNumber = selectedAccount?.getServiceAccountNumber() ?: ""
                viewModel.checkEppEligibility(serviceAccountNumber)
            }
        }
    }
}
