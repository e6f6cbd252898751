/*
 * Runs a two-step AutoPay enrolment screen. The payment-details step is added as a child fragment
 * when the screen is first created, and the review step is pushed onto the child back stack.
 * stepNumber follows those pushes and pops, and updateStepper copies it onto the stepper bar held
 * in binding. Step actions reach this class through the ModalController, ReviewCallback and
 * PaymentFlowListener overrides. Confirming posts paymentData to ENROLL_AUTO_PAY, and the two
 * AutoPayObserver instances registered in observeViewModel handle the result. onCreate fills
 * paymentData and hasBankDetails before onViewCreated reads them for the stepper, the first step
 * and analytics.
 */
package app.account

import accountselector.ReviewCallback
import accountselector.ReviewDetailsFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.account2.CustomerAccount
import app.base.BaseFragment
import app.base.PaymentFlowListener
import app.base.ToolbarConfig
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import app.util5.SelectedAccountHolder as AccountCache
import callbacks.ModalController
import app.init2.BillingServiceProvider
import app.format.NumberFormatter
import app.common.ChannelRole
import app.common.ChannelType
import android.content.Intent
import payment.parser.ApiEvents as PaymentApiUrls
import app.payment.model.AutoPayData
import app.payment.model.AutoPayEnrollStatus
import app.payment.viewmodel2.PaymentMethodViewModel
import coroutines2.IoDispatcher
import app.context.CommonUtils
import resources.ResourceUtils
import app.binding.StepChangeListener
import app.account.AutoPayEnrollmentBinding.StepperBar as StepperBinding
import app.util.AppContextHolder
import app.util.AppUtils
import app.util.SessionManager
import audit.AuditLogger
import com.vikas442.stepper.Stepper
import org.json.JSONArray
import org.json.JSONObject
import app.json.toJsonArray
import review.ReviewItem
import steps.StepNumber
import app.views.ViewFinder as ViewLookup
import kotlin.math.abs

class AutoPayEnrollmentFragment : BaseFragment(), ModalController, ReviewCallback,
    PaymentFlowListener {

    /**
     * Scoped to this fragment; supplies the payment-profile loading, the payment service used for
     * the POST and the enrol/error LiveData that observeViewModel subscribes to.
     */
    val viewModel: PaymentMethodViewModel by viewModels()
    /**
     * The one enrolment record for the whole flow, returned by reference from getStepperData so
     * steps fill it in. buildReviewItems and submitEnrollment read it, and its accountNumber is
     * attached to every analytics event.
     */
    val paymentData = AutoPayData()
    /**
     * 1-based step shown on the stepper. onReviewRequested increments it when it pushes the review
     * step, and handleBack decrements it only when it pops a child entry, so each push and pop
     * stay paired.
     */
    var stepNumber = 1
    /**
     * True when the arguments carried AUTOPAY_BANK_DETAILS, i.e. an existing enrolment is being
     * edited; it picks the toolbar title and the opening analytics label.
     */
    var hasBankDetails = false
    var bankDetails: AutoPayEnrollStatus? = null
    /**
     * Set in onCreateView and cleared in onDestroyView and onDestroy; updateStepper dereferences
     * it with !!.
     */
    var binding: AutoPayEnrollmentBinding? = null
    /**
     * Consumes back only past the first step, e.g. stepNumber 2 pops the review step and returns
     * true; on step 1 it logs the cancel and returns false so the default back handling runs.
     */
    override fun shouldInterceptBack(): Boolean {
        return if (stepNumber > 1) {
            handleBack()
            true
        } else {
            logBillingEvent(
                this,
                "",
                "Cancel Enrollment in Auto Payment"
            )
            false
        }
    }

    fun showCancelConfirmation() {
        // Fills the {billingservicenumber} and {utility} placeholders of the label in turn before
        // showing the dialog.
        var utilNo = getLabel(2131952384, 2131952385).replace(
            "{billingservicenumber}",
            BillingServiceProvider.getBillingServiceNumber())
        utilNo = utilNo.replace("{utility}", AppContextHolder.getSupportContact().companyName, ignoreCase = false)
        AppUtils.showConfirmationDialog(
            utilNo,
            requireActivity(),
            title = getLabel(2131952500, 2131952501),
            cancelBtnText = getLabel(2131953533, 2131953534),
            layoutRes = 2131558893,
            positiveBtnText = getString(com.pelnelio.scm.R.string.dialog_close_button_text)
        )
    }

    /**
     * Builds three rows (timing, amount, payment method) from paymentData as it is at call time;
     * both the review step and the success dialog use it.
     */
    fun buildReviewItems(): ArrayList<ReviewItem> {
        val data = paymentData
        // A value of 0 gets its own label; otherwise {Days} is replaced by the count, e.g. 3 gives
        // "3".
        val daysLabel = if (data.daysBeforeDueDate == 0) {
            getLabel(2131952464, 2131952465)
        } else {
            getLabel(2131952511, 2131952512).replace(
                "{Days}",
                "${data.daysBeforeDueDate}",
                false
            )
        }
        val item1 = ReviewItem(
            icon = getString(2131956399),
            title = getLabel(2131952476, 2131952477),
            subTitle = daysLabel
        )

        val amountIcon = getString(2131956322)
        val amountTitle = getLabel(2131952472, 2131952474)
        // For a partial payment the row reads "label : amount". The amount is formatted from its
        // absolute value, and " CR" is appended when it is negative, so -12.5 and 12.5 share the
        // same digits and only the suffix differs.
        val amountLabel = if (data.fullPayment) {
            getLabel(2131952420, 2131952421)
        } else {
            val specificLabel = getLabel(2131952453, 2131952454)
            val amt = data.amount
            val amountText = AppContextHolder.getCurrencySymbol() + NumberFormatter.getNumberFormat(2, 2)
                .format(abs(amt))
            "%s : %s".format(specificLabel, if (amt < 0.0)
                amountText + " CR" else amountText)

        }
        val item2 = ReviewItem(
            icon = amountIcon,
            title = amountTitle,
            subTitle = amountLabel
        )

        val method = data.paymentMethod
        // Type "BANK" picks one icon; any other type, or no method at all, picks the other. The
        // subtitle is empty when no method is set.
        val iconLabel = if (method?.type == "BANK")
            getString(2131956400) else getString(2131956401)
        val item3 = ReviewItem(
            icon = iconLabel,
            title = getLabel(2131952482, 2131952483),
            subTitle = data.paymentMethod?.getMaskedAccount() ?: ""
        )

        return arrayListOf(item1, item2, item3)
    }

    override fun getStepperData(): Any = paymentData

    // The steps and the review step reach the flow through these (ModalController, ReviewCallback).
    override fun goToNextStep() = onReviewRequested()

    /**
     * Starting the step submits the enrolment via onConfirm.
     */
    override fun onStepStart() = onConfirm()

    override fun onStepBack() = onBackClicked()

    override fun onStepNext() = openHelpPage()

    override fun onStepDone() = showCancelConfirmation()

    /** Adds [eventAction] (such as ENROLL_APP_SUCCESS) to the account's activity log. */
    fun logEvent(eventAction: String) = mainViewModel.logEvent("", eventAction, "", "", false)

    /** Loads the user's saved payment methods (GET_PAYMENT_PROFILE_LIST) into the view model. */
    fun fetchPaymentProfiles() {
        // Without login data nothing is requested.
        SessionManager.getLoginData()?.userId?.let { viewModel.loadPaymentProfiles(it) }
    }

    /**
     * With a child entry present (the review step), pops it and lowers stepNumber before
     * refreshing the bar. Otherwise it is on the first step, so it logs the cancel and leaves the
     * whole flow.
     */
    fun handleBack() {
        if (childFragmentManager.backStackEntryCount > 0) {
            stepNumber--
            childFragmentManager.popBackStack()
            updateStepper()
        } else {
            logBillingEvent(
                this,
                "",
                "Cancel Enrollment in Auto Payment"
            )
            goBack()
        }
    }

    fun submitEnrollment() {
        // Returns silently without login data; it also returns at the account check below when no
        // account can be found.
        val user = SessionManager.getLoginData() ?: return
        fetchPaymentProfiles()
        // With no account selected the default account is used, otherwise the first; with none
        // stored it stays null and nothing is sent.
        if (AccountCache.selectedAccount == null) {
            // Prefer the default account, otherwise fall back to the first one
            val accounts = ResourceUtils.awaitResult(2, null, IoDispatcher.instance) as List<CustomerAccount>
            // Example: [A, B(default)] gives B; [A, B] with no default gives A; an empty list
            // gives null, and the next line returns.
            AccountCache.selectedAccount = accounts.firstOrNull { it.isDefault } ?: accounts.firstOrNull()
        }
        val account = AccountCache.selectedAccount ?: return
        val accountNumber = account.getServiceAccountNumber()
        val amount = paymentData.amount
        val paymentToken = paymentData.paymentToken.toString()
        val uuid = user.uuid
        val daysBeforeDueDate = paymentData.daysBeforeDueDate
        val fullPayment = paymentData.fullPayment
        val repository = viewModel.getPaymentService()
        // The body has one key, "accountData", holding a JSON array with a single account object.
        // The "ENROLL_AUTO_PAY" tag passed to sendPost is what AutoPayObserver compares against
        // error.tag.
        val params = HashMap<String, Any>()
        val accountData = JSONObject()
        accountData.put("accountNumber", accountNumber)
        accountData.put("amount", amount)
        accountData.put("paymentToken", paymentToken)
        accountData.put("uuid", uuid)
        accountData.put("app", true)
        accountData.put("daysBeforeDueDate", daysBeforeDueDate)
        accountData.put("fullPayment", fullPayment)
        val accountDataArray = JSONArray()
        accountDataArray.put(accountData)
        params["accountData"] = accountDataArray
        // The outcome arrives on enrollAutoPayResult or errorLiveData, which observeViewModel
        // routes to AutoPayObserver.
        repository.sendPost(PaymentApiUrls.ENROLL_AUTO_PAY, "ENROLL_AUTO_PAY", params)
    }

    /**
     * Non-null binding is required, so calling this after onDestroyView throws.
     */
    fun updateStepper() {
        binding!!.stepperBinding.stepper.setCurrentStepNumber(Stepper.g(stepNumber))
    }

    fun onConfirm() {
        submitEnrollment()
    }

    override fun onBackClicked() {
        // Steps back first, then logs the Payment Details event.
        handleBack()
        logBillingEvent(
            this,
            "Payment Details of Auto Payment",
            "Payment Details of Auto Payment"
        )
    }

    override fun observeViewModel() {
        // Branch 0 handles success and branch 1 handles errors. The fragment itself is the
        // lifecycle owner, so these observers stay registered across view recreation until
        // onDestroy.
        viewModel.enrollAutoPayResult.observe(this, AutoPayObserver(this, 0))
        val errorObserver = AutoPayObserver(this, 1)
        viewModel.errorLiveData.observe(this, errorObserver)
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        // Editing and new enrolment use different title labels; AutoPayObserver reuses this title
        // as the success dialog header.
        val isEdit = hasBankDetails
        return createToolbarDialog(
            getLabel(
                if (isEdit) 2131952423 else 2131952433,
                if (isEdit) 2131952424 else 2131952434
            )
        ).apply { elevation = 0.0f }
    }

    fun onCancel() {
        // Cancelling is the same as going back a step.
        handleBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the activity check so analytics events carry the account number even when the
        // method returns early.
        paymentData.accountNumber = SessionManager.getSelectedAccountNumber()

        activity ?: return

        // requireArguments throws when the fragment has no arguments; the bank details entry
        // itself is optional.
        bankDetails = AppUtils.getParcelableCompat(requireArguments(), "AUTOPAY_BANK_DETAILS", AutoPayEnrollStatus::class.java)
        hasBankDetails = bankDetails != null

        // A new enrolment starts at amount 0.0 with full payment; an edit copies both values from
        // the existing enrolment.
        paymentData.amount = bankDetails?.amount ?: 0.0
        paymentData.fullPayment = bankDetails?.isFullPayment ?: true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Checks both required child views and throws naming the first one missing. missingViewId
        // starts at the first ID and switches to the second only after the first is found, so the
        // message always names the view that failed.
        val resolvedView = inflater.inflate(2131558614, container, false)
        val rootView = resolvedView as CoordinatorLayout

        var missingViewId = 2131362495
        if (ViewLookup.findChildViewById(resolvedView, 2131362495) != null) {
            missingViewId = 2131363498
            val stepperView = ViewLookup.findChildViewById(resolvedView, 2131363498)
            if (stepperView != null) {
                // Only when both views exist is the binding created and the root returned.
                binding = AutoPayEnrollmentBinding(rootView, StepperBinding.bind(stepperView))
                return rootView
            }
        }
        val missingId: String = resolvedView.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Configures a 2-step stepper starting at step one, with the child FragmentManager as both
     * listener source, then syncs the bar and loads payment profiles. updateStepper can rely on
     * binding here because onCreateView has already set it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val view2 = getView()
        val currentStepNumber =
            StepNumber.ONE
        val maximumNumberOfSteps =
            Stepper.g(2)
        val zeroBasedIndexOfFirstStep =
            StepNumber.ONE
        val fragmentManager: FragmentManager = childFragmentManager

        // Try to obtain the Stepper instance
        val stepper: Stepper? = view2?.findViewById(2131363497)

        // Configure only if stepper was found
        if (stepper != null) {
            stepper.setMaxStepNumber(maximumNumberOfSteps)
            stepper.setCurrentStepNumber(zeroBasedIndexOfFirstStep)

            // Use the same FragmentManager for both life-cycle and back-stack listeners
            stepper.setLifeCycleChangeListener(fragmentManager)
            stepper.setFragmentBackStackChangeListener(fragmentManager)
        }
        // Skipped along with the configuration above when no stepper view is found.
        stepper?.setStepChangedListener(StepChangeListener(fragmentManager, view2, maximumNumberOfSteps, 6))
        updateStepper()
        fetchPaymentProfiles()

        // Channel pairs passed to AuditLogger.fetchModules below, which is given an empty
        // callback.
        val params = listOf(
            ChannelType.Billing to ChannelRole.APP,
            ChannelType.Common to ChannelRole.None
        )
        if (hasBankDetails) {
            logBillingEvent(
                this,
                "Edit Auto Payment",
                "Edit Auto Payment Plan"
            )
        } else {
            logBillingEvent(
                this,
                "",
                "Auto Payment Enrollment Selection"
            )
        }

        // The first step (the AutoPay payment details) opens with the screen, with its arguments
        // (AUTOPAY_BANK_DETAILS when an enrolment is edited).
        if (savedInstanceState == null) {
            // Only on a fresh start, since on recreation the child FragmentManager restores its
            // own fragments. The child gets a copy of this fragment's arguments, so the two do not
            // share one Bundle instance.
            AppContextHolder.addFragment(childFragmentManager, AutoPayFragment2().apply { arguments = Bundle(this@AutoPayEnrollmentFragment.requireArguments()) }, "AutoPayFragment2", false, false)
        }
        AuditLogger.fetchModules(
            mainViewModel, params
        ) { }

    }

    fun onReviewRequested() {
        // Raised before the push so the stepper and the back stack move together; handleBack
        // undoes both.
        stepNumber++
        val items = buildReviewItems()
        val reviewFrag = ReviewDetailsFragment().apply {
            arguments = Bundle().apply {
                putString("com.pelnelio.scm.REVIEW_TYPE", "ENROLL_AUTO_PAY")
                // Review rows are frozen as a JSON string from paymentData at this moment.
                putString("com.pelnelio.scm.REVIEW_ITEMS", items.toJsonArray())
                putParcelable("com.pelnelio.scm.REVIEW_EXTRA_DATA", null)
            }
        }
        val fm: FragmentManager = childFragmentManager
        // Added to the back stack so handleBack can pop back to the details step.
        AppContextHolder.addFragment(fm, reviewFrag, "ReviewDetailsFragment", true, true)
        logBillingEvent(
            this,
            "Review & Confirm screen of Auto Payment",
            "Proceeded to Review & Confirm screen of Auto Payment"
        )
        updateStepper()
    }

    fun openHelpPage() {
        // The browser opens the AutoPay terms (url type 3) under this title.
        requireActivity().startActivity(
            Intent(requireActivity(), SCMBrowserActivity::class.java)
                .putExtra("com.pelnelio.scm.KEY_URL_TYPE", 3)
                .putExtra("com.pelnelio.scm.KEY_TITLE", getLabel(2131952345, 2131952346))
        )
    }

    companion object {
        /**
         * Every event uses category "Billing" and "Auto Payment", is tagged with
         * paymentData.accountNumber, and passes 1 as the last argument; AutoPayObserver passes 0
         * for a failed enrolment.
         */
        fun logBillingEvent(fragment: AutoPayEnrollmentFragment, eventAction: String, label: String) {
            fragment.trackEvent(
                "Billing",
                "Auto Payment",
                eventAction,
                label,
                fragment.paymentData.accountNumber,
                1
            )
        }
    }
}
