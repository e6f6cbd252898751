/*
 * Shows a customer's current bill as a list of cards, built from several view models that each
 * load one piece: the bill itself, AutoPay enrollment, budget-billing eligibility, saved payment
 * methods and scheduled future payments. A signal on event channel 6 or a resume starts the loads,
 * and each result arrives through an observer registered in observeViewModel. Loading the payment
 * methods fills a lookup map and then starts the future-payment fetch, so scheduled items can be
 * linked to their methods. Whenever the bill or the future-payment list arrives, populateOptions
 * rebuilds the shared adapterItems list and installs a new adapter. Taps on the cards come back
 * through eppCallback, clickListener and dispatchAction, which start more loads or open other
 * screens.
 */
package billing.payment

import com.pelnelio.scm.R

import app.adapter.AdapterDelegates
import app.alert.model.NotificationPref
import app.banner2.ResultObserver
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding2.ListContainerBinding
import app.billing.home.BillingHomeCallbacks
import app.billing.module.CurrentBillAdapterDelegate
import app.billing.module.CurrentBillData
import app.billing.module.PaymentDataModuleData2
import app.billing.module.ScheduledPaymentsModuleData
import app.billing.module.YouMayAlsoAdapterDelegate
import app.billing.module.YouMayAlsoModuleData
import app.common.ChannelRole
import app.common2.BundleUtils
import app.common.ChannelType
import app.model2.UserSession
import app.notifications.FunctionObserver
import app.notificationpref.NotificationPreferenceViewModel
import app.payment.AuthToken
import app.payment.PaymentMethod
import app.payment.model.AccountResponse
import app.payment.model.AutoPayEnrollStatus
import app.payment.model.BillingHistoryType
import app.payment.model.BudgetBillingPresenter
import app.payment.model.ContentPayload
import app.payment.model.HistoryDateRange
import app.payment.model.ScheduledPaymentItem
import app.payment.viewmodel.BillingHistoryViewModel
import app.payment.viewmodel.BudgetBillingViewModel
import app.payment.viewmodel.PaymentViewModel
import app.payment.viewmodel2.PaymentMethodViewModel
import app.registration.ui.FieldAdapter
import app.result.EventBus
import app.adapterdelegate.DelegatedAdapter
import adapter.delegates.MultiViewTypeDelegate
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.formatDate
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.application.chooser.OptionItemImpl
import java.util.Date

/**
 * Hosts the current-bill list and takes the data-loaded callback from the billing home; it only
 * works between onCreateView and onDestroyView, because populateOptions writes into the view
 * binding.
 */
class CurrentBillFragment : BaseFragment(), BillingHomeCallbacks {
    /**
     * The view models come from appViewModels; errors from five of them go to one shared
     * ResultObserver set up at the end of observeViewModel.
     */
    private val paymentViewModel: PaymentViewModel by appViewModels()
    private val currentBillViewModel: BillingHistoryViewModel by appViewModels()
    private val paymentTokenViewModel: PaymentMethodViewModel by appViewModels()
    private val notificationViewModel: NotificationPreferenceViewModel by appViewModels()
    private val eppViewModel: BudgetBillingViewModel by appViewModels()

    private val accountViewModel: AccountViewModel by appViewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView; populateOptions dereferences it with !!,
     * so the list can only be rebuilt while a view exists.
     */
    private var binding: ListContainerBinding? = null
    /**
     * Filled only by the currentBillDetail observer; populateOptions does nothing while it is
     * null, and the PDF tracking reads its invoice number.
     */
    var currentBill: AccountResponse? = null
    /**
     * Cleared and refilled on each future-payment result; this same list object goes into
     * ScheduledPaymentsModuleData and into the scheduled payments intent.
     */
    private val schedulePayments: MutableList<ScheduledPaymentItem> = mutableListOf()
    /**
     * Keyed by paymentTokenGuid; with duplicate guids associateBy keeps the last method. It stays
     * empty until the payment profiles arrive, so any earlier lookup yields null.
     */
    private var paymentsById: Map<String, PaymentMethod> = emptyMap()
    /**
     * Set by eppCallback just before cancelFuturePayment runs; while it is null, a cancel request
     * sends nothing.
     */
    var selectedPayment: ScheduledPaymentItem? = null
    /**
     * -1 means nothing is waiting. 1 means the future-payment fetch is waiting for a token
     * refresh, and the paymentToken observer reruns it. That observer sets it back to -1.
     */
    private var pendingAction: Int = -1
    /**
     * Rebuilt by populateOptions and handed to the adapter and to fetchModules; usageTracker looks
     * up its rows by position, so positions match the current build.
     */
    private val adapterItems = mutableListOf<Any>()
    /**
     * Set from the payment profiles and copied into CurrentBillData, so a new value shows only
     * after the next populateOptions.
     */
    private var eppEnrolled = false

    /**
     * Kept as a single property so that onDestroy can pass the same instance to
     * EventBus.removeObserver that onCreate registered.
     */
    private val lifecycleCallback: (Any?) -> Unit = {
        onDataLoaded()
    }

    /**
     * Reacts only to the You may also card, whose actionType goes to dispatchAction; any other
     * item type is dropped.
     */
    private val clickListener = ClickListener { item ->
        if (item is YouMayAlsoModuleData) {
            dispatchAction(item.actionType)
        }
    }

    /**
     * Four module kinds are handled. A String with a non-null action is dispatched as an action.
     * A ScheduledPaymentItem with CANCEL_FUTURE_PAYMENT is cancelled. An Int opens the scheduled
     * payments screen. A Bundle comes from the bill card's buttons. Anything else is ignored.
     */
    private val eppCallback = ModuleCallback { module, action ->
        if (module is String && action != null) {
            dispatchAction(action)
        } else if (module is ScheduledPaymentItem) {
            if (action == CANCEL_FUTURE_PAYMENT) {
                selectedPayment = module
                cancelFuturePayment()
            }
        } else if (module is Int) {
            startActivity(PaymentHelper.createScheduledPaymentsIntent(requireContext(), schedulePayments))
        } else if (module is Bundle) {
            // The bill card's buttons: Pay bill pays this bill, Enroll in AutoPay opens AutoPay.
            when (action) {
                CurrentBillAdapterDelegate.NAVIGATION_REQUEST_BILLING_SHOW_BILL ->
                    fragmentCommListener?.navigateTo(BundleUtils.createBillBundle(currentBill, false), "PAY_BILL")
                CurrentBillAdapterDelegate.NAVIGATION_REQUEST_DIFFERENT_BILLING_VIEW -> fragmentCommListener?.navigateTo(module, "BILLING_AUTO_PAY")
            }
        }
    }

    /**
     * Reports the module at the given list position to fragmentCommListener; without a listener,
     * nothing is tracked.
     */
    private val usageTracker = usageTracker { index, _ ->
        val module = adapterItems[index]
        val tracker = fragmentCommListener
        if (tracker != null) {
            tracker.trackUsage(module, "USAGE")
        }
    }

    /**
     * Clears both AutoPay flags first so old values are not kept, then starts the bill,
     * eligibility, enrollment and profile requests; their results arrive independently, in any
     * order.
     */
    override fun onDataLoaded() {
        autoPayEnabled = false
        autoPayEditable = false
        loadCurrentBillDetail()
        checkEppEligibility()
        fetchEnrollStatus()
        val user: UserSession? = SessionManager.getInstance()!!.loginData
        if (user != null) {
            hideKeyboard()
            paymentTokenViewModel.loadPaymentProfiles(user.accountNumber)
        }
    }

    /**
     * Does nothing while no current account is set; otherwise it asks paymentViewModel for that
     * account's service number.
     */
    private fun loadCurrentBillDetail() {
        currentAccount?.let { account ->
            hideKeyboard()
            paymentViewModel.enrollAccount(serviceAccountNumber = account.serviceAccountNumber)
        }
    }

    /**
     * Runs only when the feature flag is on and FormDataUtils reports an enabled account; the
     * number it sends comes from currentAccount instead, and is empty if that is null.
     */
    private fun checkEppEligibility() {
        if (FormDataUtils.isFeatureEnabled("Billing.CARE/LIRA.View")) {
            val account = FormDataUtils.getCurrentAccount()
            account?.takeIf { account.isEnabled }?.let {
                hideKeyboard()

                eppViewModel.checkEppEligibility(currentAccount?.serviceAccountNumber ?: "")
            }
        }
    }

    /**
     * Its result reaches the enrollStatus observer, which sets autoPayEnabled.
     */
    private fun fetchEnrollStatus() {
        currentAccount?.let { account ->
            hideKeyboard()
            paymentViewModel.fetchEnrollStatus(serviceAccountNumber = account.serviceAccountNumber)
        }
    }

    /**
     * Fetches from today up to the range's endDate, with both dates in year-month-day form; a
     * missing account, customer number or access token is sent as an empty string.
     */
    private fun fetchFuturePaymentList() {
        if (SessionManager.getInstance()!!.isSessionValid) {
            hideKeyboard()
            val range = HistoryDateRange(BillingHistoryType.PAYMENT_ACTIVITY)
            range.startDate = Date()
            currentBillViewModel.fetchFuturePaymentList(
                currentAccount?.serviceAccountNumber ?: "",
                currentAccount?.customerNumber ?: "",
                range.startDate.formatDate("yyyy-MM-dd", false),
                range.endDate.formatDate("yyyy-MM-dd", false),
                SessionManager.getInstance()!!.tokenInfo?.accessToken.nullToEmpty()
            )
        } else {
            // The session is not valid, so the fetch is deferred. Once refreshPaymentToken
            // delivers an AuthToken, the observer sees pendingAction == 1, resets it and calls
            // this method again if the session is then valid.
            pendingAction = 1
            hideKeyboard()
            paymentTokenViewModel.refreshPaymentToken()
        }
    }

    /**
     * Needs both login data and a selected payment; if either is missing, nothing is sent. On
     * success, the cancel observer shows a snackbar and fetches the list again.
     */
    fun cancelFuturePayment() {
        val user: UserSession? = SessionManager.getInstance()!!.loginData
        if (user != null) {
            val selected: ScheduledPaymentItem? = selectedPayment
            if (selected != null) {
                hideKeyboard()
                currentBillViewModel.cancelFuturePayment(
                    user.accountNumber.nullToEmpty(),
                    selected,
                    SessionManager.getInstance()!!.tokenInfo?.accessToken.nullToEmpty()
                )
            }
        }
    }

    /** Logs a bill PDF view with its outcome (1 shown, 0 failed), as the error observer reports a failed one. */
    fun fetchBillPdf(successCode: Int) = trackViewBillPdf(successCode)

    /**
     * Fills the invoice number into the placeholder, case-sensitively: invoice 12345 gives "Viewed
     * Bill PDF for Invoice number <12345>", and a missing invoice gives "<>".
     */
    private fun trackViewBillPdf(successCode: Int) {
        val details = "Viewed Bill PDF for Invoice number <{detailsPlaceHolder}>".replace(
            "{detailsPlaceHolder}",
            currentBill?.invoiceNumber.nullToEmpty(), false
        )
        trackEvent(
            "Billing",
            "Current Bill",
            "View Bill PDF",
            details, SessionManager.getInstance()!!.generateSessionId(), successCode
        )
    }

    /**
     * The fragment brings its own billing toolbar only when it is not nested in a parent fragment.
     */
    override fun getBottomSheetConfig(): ToolbarConfig? =
        if (parentFragment == null) {
            createToolbarDialog(string(R.string.lib_billing))
        } else null

    /**
     * Registers every result observer against this fragment's lifecycle; each one dismisses the
     * progress dialog once it has data it can use.
     */
    override fun observeViewModel() {
        // Any result that is not an AutoPayEnrollStatus, including empty data, counts as not
        // enrolled.
        paymentViewModel.enrollStatus.observe(this, FunctionObserver {
            val enrollStatus = it.data as? AutoPayEnrollStatus
            dismissDialog()
            if (enrollStatus != null) {
                autoPayEnabled = enrollStatus.isEnrolled
            } else {
                autoPayEnabled = false
            }
        })
        // Acts only on a refresh that a deferred fetch asked for. pendingAction is reset before
        // the session check, so if the session is still not valid the fetch is dropped and no new
        // refresh starts.
        paymentTokenViewModel.paymentToken.observe(this, FunctionObserver {
            val authToken = it.data as? AuthToken
            if (authToken != null) {
                dismissDialog()
                if (pendingAction == 1) {
                    pendingAction = -1
                    if (SessionManager.getInstance()!!.isSessionValid) {
                        fetchFuturePaymentList()
                    }
                }
            }
        })
        // Each scheduled item gets its payment method by paymentTokenGuid; an item whose guid is
        // not in paymentsById gets null.
        currentBillViewModel.futurePaymentList.observe(this, FunctionObserver {
            val result = it.data as? ArrayList<ScheduledPaymentItem>
            if (result != null) {
                dismissDialog()
                schedulePayments.clear()
                schedulePayments.addAll(result)
                for (item in schedulePayments) {
                    item.paymentMethod = paymentsById[item.paymentTokenGuid]
                }
                populateOptions()
            }
        })
        // The arrival of the bill is what first lets populateOptions build the list.
        paymentViewModel.currentBillDetail.observe(this, FunctionObserver {
            val account = it.data as? AccountResponse
            if (account != null) {
                dismissDialog()
                currentBill = account
                populateOptions()
            }
        })
        // Updates autoPayEditable but does not rebuild the list, so the bill card picks it up at
        // the next populateOptions.
        eppViewModel.eligibilityResult.observe(this, FunctionObserver {
            val budgetBilling = it.data as? BudgetBillingPresenter
            if (budgetBilling != null) {
                dismissDialog()
                autoPayEditable = budgetBilling.isEditable
            }
        })
        // Any non-null data counts as a successful cancel; the snackbar is skipped when there is
        // no view, and the list is refetched only with the schedule-payment feature on.
        currentBillViewModel.cancelFuturePayment.observe(this, FunctionObserver {
            val success = it.data
            if (success != null) {
                dismissDialog()
                trackEvent(
                    "Billing",
                    "Current Bill",
                    "Confirmation to cancel scheduled payment",
                    "Successfully Cancelled scheduled payment",
                    SessionManager.getInstance()!!.generateSessionId(),
                    1
                )
                view?.let {
                    showSnackbarAction(it, string(R.string.msgCancelPaymentSuccess),
                        Snackbar.LENGTH_LONG, getString(R.string.btnInfoOk),
                        backgroundColor = null,
                        textColor = null,
                        onActionClickListener = null)
                }
                if (FormDataUtils.getInstance()
                        .isFeatureEnabled("Billing.Payment.SchedulePayment")
                ) {
                    fetchFuturePaymentList()
                }
            }
        })
        // The map must be built before the future-payment fetch that follows, so the returned
        // scheduled items can be linked to their methods.
        paymentTokenViewModel.paymentProfileList.observe(this, FunctionObserver {
            val list = it.data as? List<PaymentMethod>
            if (list != null) {
                dismissDialog()
                paymentsById = list.associateBy { it2 -> it2.paymentTokenGuid }
                // True when at least one method has isCardExpired false and isExpired true.
                eppEnrolled = list.any { it3 -> !it3.isCardExpired && it3.isExpired }
                if (FormDataUtils.getInstance()
                        .isFeatureEnabled("Billing.Payment.SchedulePayment")
                ) {
                    fetchFuturePaymentList()
                }
            }
        })
        // A missing or empty pdfId is logged with code 0 and an alert; otherwise the view is
        // logged with code 1 and the document opens under the invoice number.
        currentBillViewModel.billPdf.observe(this, FunctionObserver {
            val pdf = it.data as? ContentPayload
            if (pdf != null) {
                dismissDialog()
                if (pdf.pdfId.nullToEmpty().isNotEmpty()) {
                    trackViewBillPdf(1)
                    FormDataUtils.getInstance().openPdfDocument(
                        requireContext(), pdf.pdfId.nullToEmpty(),
                        currentBill?.invoiceNumber.nullToEmpty()
                    )
                } else {
                    trackViewBillPdf(0)
                    val message = string(R.string.no_bill_pdf)
                    showAlertDialog(message, requireActivity())
                }
            }
        })

        // Opens the preference detail screen for the billing category, with an empty selection.
        notificationViewModel.preferenceLiveData.observe(this, FunctionObserver {
            val prefData = it.data as? NotificationPref
            if (prefData != null) {
                dismissDialog()
                startActivity(
                    NotificationPrefIntents.createNotificationPrefIntent(
                        requireContext(),
                        "PREF_DETAIL",
                        PaymentHelper.buildPreferenceBundle(
                            "BillingAndPayments",
                            prefData,
                            selectedItems = ArrayList(),
                            isFromBilling = true
                        )
                    )
                )
            }
        })
        // One observer serves the error streams of five view models.
        val resultObserver = ResultObserver(this, 2)
        paymentViewModel.errorLiveData.observe(this, resultObserver)
        currentBillViewModel.errorLiveData.observe(this, resultObserver)
        eppViewModel.errorLiveData.observe(this, resultObserver)
        paymentTokenViewModel.errorLiveData.observe(this, resultObserver)
        notificationViewModel.errorLiveData.observe(this, resultObserver)
    }

    /**
     * Screen-level usage is reported with no module attached.
     */
    override fun trackScreenUsage() {
        val tracker = fragmentCommListener
        if (tracker != null) {
            tracker.trackUsage(null, "USAGE")
        }
    }

    /**
     * Repeats most of onDataLoaded on each resume, but leaves the AutoPay flags and the bill
     * detail as they are.
     */
    override fun onResume() {
        super.onResume()
        checkEppEligibility()
        fetchEnrollStatus()
        val user: UserSession? = SessionManager.getInstance()!!.loginData
        if (user != null) {
            hideKeyboard()
            paymentTokenViewModel.loadPaymentProfiles(user.accountNumber)
        }
    }

    /**
     * Subscribes to event channel 6, whose signal runs onDataLoaded; onDestroy removes the
     * subscription.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SessionManager.getInstance()!!.generateSessionId()
        EventBus.observe(6, this, lifecycleCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val listBinding = ListContainerBinding.inflate(inflater, container, false)
        binding = listBinding
        return listBinding.root
    }

    /**
     * Logs the navigation, then asks for the Billing/CurrentBill and Common/None modules; the
     * lambda gives fetchModules the same adapterItems list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        SessionManager.getInstance()!!.generateSessionId()
        trackEvent(
            "Billing",
            "Current Bill",
            "",
            "Navigating to Current Bill",
            SessionManager.getInstance()!!.generateSessionId()
        )
        hideKeyboard()
        val modules = listOf<Pair<Any, Any>>(
            ChannelType.Billing to ChannelRole.CurrentBill,
            ChannelType.Common to ChannelRole.None
        )
        fetchModules(mainViewModel, modules) { adapterItems }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Matches the registration in onCreate, so the EventBus does not keep calling a destroyed
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeObserver(6, lifecycleCallback)
    }

    /**
     * Maps an action string to a request; null or any string not listed here does nothing.
     */
    fun dispatchAction(actionType: String?) {
        when (actionType) {
            GET_ENROLL_STATUS -> fetchEnrollStatus()
            CITACK_EPP_ELIGIBILITY -> checkEppEligibility()
            CANCEL_FUTURE_PAYMENT -> cancelFuturePayment()
            FUTURE_PAYMENT_LIST -> fetchFuturePaymentList()
            GET_PAYMENT_TOKEN -> {
                hideKeyboard()
                paymentTokenViewModel.refreshPaymentToken()
            }
            GET_PAYMENT_PROFILE_LIST -> {
                val user: UserSession? = SessionManager.getInstance()!!.loginData
                if (user != null) {
                    hideKeyboard()
                    paymentTokenViewModel.loadPaymentProfiles(user.accountNumber)
                }
            }
            CURRENT_BILL_DETAIL -> {
                loadCurrentBillDetail()
            }
        }
    }

    /**
     * Rows go in a fixed order: bill card, bill details, scheduled payments, then You may also,
     * which is always last. Each call also builds a new adapter from scratch.
     */
    private fun populateOptions() {
        if (currentBill == null) {
            return
        }
        adapterItems.clear()

        val account = FormDataUtils.getInstance().getCurrentAccount()
        // A missing account still shows the bill card; only an account that is present but
        // disabled hides it.
        if (account == null || account.isEnabled) {
            currentBill?.let {
                val currentBillData = CurrentBillData(it, autoPayEditable, eppEnrolled)
                adapterItems.add(currentBillData)
            }
        }
        // The details row needs both an invoice number and its feature flag.
        if (currentBill?.invoiceNumber.hasValue() && FormDataUtils.getInstance()
                .isFeatureEnabled("Billing.CurrentBill.ViewDetails")
        ) {
            currentBill?.let {
                val paymentData = PaymentDataModuleData2()
                paymentData.billDetail = it
                adapterItems.add(paymentData)
            }
        }
        // The scheduled payments row appears only when at least one payment is loaded and the
        // feature is on.
        if (!schedulePayments.isNullOrEmpty() && FormDataUtils.getInstance()
                .isFeatureEnabled("Billing.Payment.SchedulePayment")
        ) {
            val scheduledPayments =
                ScheduledPaymentsModuleData()
            scheduledPayments.scheduledPayments = schedulePayments
            adapterItems.add(scheduledPayments)
        }
        // The card is always added, but its options need a present, enabled account; with none it
        // has an empty list.
        val title = string(R.string.lbl_you_may_also)
        val options = arrayListOf<OptionItemImpl>()
        val optionsAccount = FormDataUtils.getInstance().getCurrentAccount()
        if (optionsAccount != null && optionsAccount.isEnabled) {
            val billingHistory = OptionItemImpl(
                GET_BILLING_HISTORY,
                string(R.string.lbl_billing_history),
                null,
                null
            )
            options.add(billingHistory)
            val isNotificationPref = FormDataUtils.getInstance()
                .isFeatureEnabled("Account.NotificationPreferences.Edit")
            if (isNotificationPref) {
                val notificationPref = OptionItemImpl(
                    "NOTIFICATION_PREFF",
                    string(R.string.lbl_alert_notification),
                    null,
                    null
                )
                options.add(notificationPref)
            }
            // Payment location needs both a cached value and its view flag, while billing queries
            // needs only the cached value.
            val isPayLocation = FormDataUtils.getInstance()
                .curContainsCachedValue("Billing.PaymentLocation")
            if (isPayLocation) {
                val isPayView = FormDataUtils.getInstance()
                    .isFeatureEnabled("Billing.PaymentLocation.View")
                if (isPayView) {
                    val paymentLocation = OptionItemImpl(
                        GET_BILLING_PAYMENT_LOCATION,
                        string(R.string.lbl_payment_location),
                        null, null
                    )
                    options.add(paymentLocation)
                }
            }
            val isBillingQueries = FormDataUtils.getInstance()
                .curContainsCachedValue("Billing.BillingQueries")
            if (isBillingQueries) {
                val contactUs = OptionItemImpl(
                    "BILLING_QUERIES_CONTACTUS",
                    string(R.string.lbl_query_contact), null, null
                )
                options.add(contactUs)
            }
        }
        val moduleData = YouMayAlsoModuleData(title, options, this)
        adapterItems.add(moduleData)

        // Each number is the view type the list uses to pick a delegate: 2 is the bill card, 1 and
        // 8 route taps to eppCallback and clickListener, and 3 is the You may also card with usage
        // tracking.
        val adapterDelegate = AdapterDelegates()
        adapterDelegate.addDelegate(
            2,
            CurrentBillAdapterDelegate(currentBillViewModel, this, eppCallback)
        )
        adapterDelegate.addDelegate(
            1,
            DelegatedAdapter(eppCallback)
        )
        adapterDelegate.addDelegate(
            8,
            DelegatedAdapter(clickListener)
        )
        adapterDelegate.addDelegate(
            3,
            YouMayAlsoAdapterDelegate(usageTracker, 0)
        )
        // The bill details and scheduled payments rows, with their fields; a tap on the scheduled
        // payments row hands eppCallback an Int, which opens the scheduled payments screen.
        adapterDelegate.addDelegate(10, MultiViewTypeDelegate(10))
        adapterDelegate.addDelegate(9, MultiViewTypeDelegate(8) { eppCallback(it, null) })
        // A new FieldAdapter replaces the old one on every rebuild.
        binding!!.listView.adapter = FieldAdapter(adapterItems, adapterDelegate)
    }

    /**
     * The constant values are the action strings dispatchAction matches; GET_BILLING_HISTORY and
     * GET_BILLING_PAYMENT_LOCATION are also used as You may also option ids.
     */
    companion object {

        private const val CITACK_EPP_ELIGIBILITY = "CHECK_EPP_ELIGIBILITY"
        private const val GET_BILLING_HISTORY = "BILLING_HISTORY"
        private const val GET_BILLING_PAYMENT_LOCATION = "BILLING_PAYMENT_LOCATION"
        private const val GET_ENROLL_STATUS = "GET_ENROLL_STATUS"
        private const val CANCEL_FUTURE_PAYMENT = "CANCEL_FUTURE_PAYMENT"
        private const val FUTURE_PAYMENT_LIST = "FUTURE_PAYMENT_LIST"
        private const val GET_PAYMENT_PROFILE_LIST = "GET_PAYMENT_PROFILE_LIST"
        private const val GET_PAYMENT_TOKEN = "GET_PAYMENT_TOKEN"
        private const val CURRENT_BILL_DETAIL = "CURRENT_BILL_DETAIL"

    }
}
