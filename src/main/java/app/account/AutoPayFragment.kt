/*
 * Shows one customer account's AutoPay state: a card with the enrolled payment method, enrollment
 * date, amount and due-date rule, or a panel that offers enrollment. Once the screen's modules are
 * fetched, onDataLoaded hides both panels, binds the account and requests its enrollment status.
 * From there the view model observers chain further requests and store their results in
 * autoPayData, accountInfo and profileInfo, which showAutoPayDetails reads to draw the card.
 * Events on EventBus channel 12 either reload the whole screen or are routed to handleEvent by
 * their string tag.
 */
package app.account

import com.pelnelio.scm.R

import app.base.BaseFragment
import app.base.ToolbarConfig
import app.util.DateUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.applyRoundedBackground
import app.util.formatDateString
import app.util.hide
import app.util.safeDouble
import app.util.show
import app.common.ChannelRole
import app.common.ChannelType
import app.payment.viewmodel.PaymentViewModel
import app.payment.viewmodel2.PaymentMethodViewModel
import app.payment.model.AccountResponse
import app.payment.model.AutoPayEnrollStatus
import app.payment.model.AutoPayHelper
import app.payment.PaymentMethod
import app.account.AutoPayBinding
import app.error2.ApiErrorDetails
import app.account2.CustomerAccount
import app.result.EventBus
import app.result.EventObserver
import app.result.SCMEvent
import app.util5.SelectedAccountHolder
import resources.ResourceUtils
import coroutines2.IoDispatcher
import app.util4.StringResolver
import app.format.NumberFormatter
import payment.parser.ApiEvents
import net.ApiClient
import audit.AuditLogger
import app.result.Resource
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.text.NumberFormat
import kotlin.math.abs

/**
 * The binding exists only between onCreateView and onDestroyView, but the observers and the event
 * receiver stay registered until onDestroy, so callbacks can outlive the view.
 */
class AutoPayFragment : BaseFragment() {

    private val autoPayViewModel: PaymentViewModel by viewModels()
    private val paymentMethodViewModel: PaymentMethodViewModel by viewModels()

    /**
     * Lazy so that onCreate and onDestroy register and remove the very same observer instance; a
     * payload that is not a String also lands in the reload branch, because the safe cast yields
     * null.
     */
    private val receiver: Lazy<EventObserver> = lazy {
        object : EventObserver() {
            override fun onEvent(subjectData: SCMEvent) {
                val event = subjectData.data as? String
                // A bare refresh (RefreshEvents.post(12) once an enrolment is done) loads the status again.
                if (event == null) {
                    // The receiver outlives the view, and onDataLoaded dereferences binding with
                    // !!, so the reload is skipped when no view exists.
                    if (binding != null) onDataLoaded()
                } else handleEvent(event)
            }
        }
    }
    /**
     * Filled by the enrollStatus and autoPayDetails observers; loadProfileData reads its token and
     * uuid, so it must be set before that call.
     */
    internal var autoPayData: AutoPayEnrollStatus? = null
    /**
     * Set from paymentMethodDetail; its title becomes the card's subtitle.
     */
    internal var accountInfo: PaymentMethod? = null
    /**
     * Set from the current bill; when it is null the amount line shows the no-active-account text
     * instead of an amount.
     */
    internal var profileInfo: AccountResponse? = null

    /**
     * Nullable so that onDestroyView can release the views; most methods here use !! and so may
     * only run while the view exists.
     */
    private var binding: AutoPayBinding? = null

    // Shows the enrolled auto pay details, or the enrollment view when not enrolled or not permitted to view them.
    fun showAutoPayDetails() {
        // Precondition: only call this while the view exists, since the !! throws after
        // onDestroyView.
        val binding = binding!!

        if (autoPayData?.isEnrolled == true
            && FormDataUtils.hasPermission("Billing.Payment.ViewAutoPay")
        ) {
            // This branch is only reached when isEnrolled is true, so the shared AutoPayHelper
            // flag is only ever set to true here.
            autoPayData?.let { AutoPayHelper.isAutoPayEnabled = it.isEnrolled }

            val autoPayCard = binding.autoPayBinding
            // The card and the detail panel are shown one at a time; showEnrollmentView does the
            // reverse.
            autoPayCard.root.show()
            binding.detailPanel.root.hide()

            autoPayCard.headerSection.titleView.text =
                formatResourceStrings(
                    R.string.key_auto_pay_account,
                    R.string.lbl_auto_pay_account
                )

            // Kept to one line with middle ellipsis, so both the start and the end of a long
            // payment method title stay visible.
            autoPayCard.headerSection.tvSubtitle.apply {
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.MIDDLE
            }.text = accountInfo?.getTitle()

            autoPayCard.enrollmentSection.titleView.text =
                formatResourceStrings(
                    R.string.lbl_verify_tel_enrolled,
                    R.string.lbl_verify_tel_enrollment
                )

            // Reparses the stored date from MM-dd-yyyy into a spelled-out month, day and
            // four-digit year.
            val enrolledDate = DateUtils.reformatDate(
                autoPayData?.enrollmentDate.formatDateString(),
                "MM-dd-yyyy",
                "MMMM dd, yyyy",
                false
            )

            autoPayCard.enrollmentSection.tvSubtitle.text = enrolledDate

            // The options menu is offered when either the edit or the delete permission is held.
            if (FormDataUtils.hasPermission("Billing.Payment.EditAutoPay") || FormDataUtils.hasPermission(
                    "Billing.Payment.DeleteAutoPay"
                )
            ) {
                autoPayCard.icMoreOptions.show()
            } else {
                autoPayCard.icMoreOptions.hide()
            }

            autoPayCard.amountSection.titleView.text =
                formatResourceStrings(
                    R.string.key_lbl_amount,
                    R.string.lbl_amount
                )

            // Chooses the amount line: the full-payment label, the fixed amount, or the
            // no-active-account text when no bill profile has loaded yet.
            val amountText = when {
                profileInfo != null -> {
                    when {
                        autoPayData?.isFullPayment == true -> {
                            formatResourceStrings(
                                R.string.key_full_amount,
                                R.string.lbl_full_amount
                            )
                        }

                        // Default: Fixed Amount
                        else -> {
                            val fixedAmtStr = formatResourceStrings(
                                R.string.lbl_fixed_amount,
                                R.string.key_fixed_amount
                            )

                            // Worked case: a parsed amount of -25.5 is formatted from abs(-25.5) =
                            // 25.5, prefixed with the currency symbol and suffixed with " CR"; a
                            // positive amount gets no suffix.
                            val amountValue =
                                autoPayData?.amount.safeDouble()
                            val currencyFormat: NumberFormat =
                                NumberFormatter.currencyFormat(2, 2)
                            val formattedAmount =
                                FormDataUtils.getCurrencySymbol() + currencyFormat.format(
                                    abs(amountValue)
                                )

                            // Joins the label and the amount as "label : amount".
                            String.format(
                                "%s : %s", fixedAmtStr,
                                if (amountValue < 0) "$formattedAmount CR" else formattedAmount
                            )
                        }
                    }

                }
                else -> {
                    // No profile is loaded to show the amount against.
                    formatResourceStrings(
                        R.string.key_no_active_account,
                        R.string.lbl_no_active_account
                    )
                }
            }

            autoPayCard.amountSection.tvSubtitle.text = amountText

            autoPayCard.dueDateSection.titleView.text =
                formatResourceStrings(R.string.lbl_due_date, R.string.key_lbl_due_date)

            // Zero days selects the on-due-date label. Any other count fills the {Days}
            // placeholder, so 3 replaces "{Days}" with "3" in the resolved text.
            autoPayCard.dueDateSection.tvSubtitle.text =
                autoPayData?.takeIf { it.daysBeforeDueDate == 0 }?.let {
                    val s = formatResourceStrings(
                        R.string.key_on_due_date,
                        R.string.lbl_on_due_date
                    )
                    s
                } ?: kotlin.run {
                    val s = formatResourceStrings(
                        R.string.key_days_before_due_date,
                        R.string.lbl_days_before_due_date
                    )

                    val dataToMutate: String =
                        s.replace("{Days}", "${autoPayData?.daysBeforeDueDate}")
                    dataToMutate
                }

            // The .let/.also chain binds to the loaded list before ?: applies, so it runs only
            // when no account is selected yet, and the pick is then cached in
            // SelectedAccountHolder for later lookups.
            val currentBillDetail = SelectedAccountHolder.currentAccount ?: (ResourceUtils.loadAccounts(2, null, IoDispatcher.instance) as List<CustomerAccount>)
                .let {
                    it.firstOrNull { it.defaultAccount } ?: it.last()
                }.also { SelectedAccountHolder.currentAccount = it }

            currentBillDetail?.let {
                this.binding!!.autoPayBinding.accountTitle.text = it.accountTypeLabel
                this.binding!!.autoPayBinding.accountSummary.text =
                    formatResourceStrings(R.string.key_account, R.string.lbl_account) + " " + it.serviceAccountNumber
            }
            // Returning here stops the fall-through into showEnrollmentView.
            return
        }

        showEnrollmentView()
    }

    /**
     * Writes the account's type label and "Account: number" into both the card and the detail
     * panel, so whichever panel becomes visible already names the account.
     */
    fun bindCurrentBillDetail() {
        val binding = binding!!

        // Use the selected account, else the default one, else the last loaded one.
        val currentBillDetail = SelectedAccountHolder.currentAccount ?: (ResourceUtils.loadAccounts(2, null, IoDispatcher.instance) as List<CustomerAccount>)
            .let {
                it.firstOrNull { it.defaultAccount } ?: it.last()
            }.also { SelectedAccountHolder.currentAccount = it }

        currentBillDetail?.let {
            binding.autoPayBinding.accountTitle.text = it.accountTypeLabel
            val account = "${formatResourceStrings(R.string.key_account, R.string.lbl_account)}: ${it.serviceAccountNumber}"
            binding.autoPayBinding.accountSummary.text = account

            // The panel puts the type label in its subtitle and the number in its title, the
            // reverse of the card.
            binding.detailPanel.subtitleView.text = it.accountTypeLabel

            val panelAccount = "${formatResourceStrings(R.string.key_account, R.string.lbl_account)}: ${it.serviceAccountNumber}"
            binding.detailPanel.titleView.text = panelAccount
        }
    }

    /**
     * Starts the observer chain: the status comes back through the enrollStatus observer.
     */
    fun requestAccountStatus() {
        val currentBillDetail = SelectedAccountHolder.currentAccount ?: (ResourceUtils.loadAccounts(2, null, IoDispatcher.instance) as List<CustomerAccount>)
            .let {
                it.firstOrNull { it.defaultAccount } ?: it.last()
            }.also { SelectedAccountHolder.currentAccount = it }
        currentBillDetail?.let {
            hideKeyboard()
            getViewModel().fetchEnrollStatus(it.serviceAccountNumber)
        }
    }

    /**
     * The bill comes back through the currentBillDetail observer, which stores it in profileInfo.
     */
    fun requestCurrentBill() {
        val currentBillDetail = SelectedAccountHolder.currentAccount ?: (ResourceUtils.loadAccounts(2, null, IoDispatcher.instance) as List<CustomerAccount>)
            .let {
                it.firstOrNull { it.defaultAccount } ?: it.last()
            }.also { SelectedAccountHolder.currentAccount = it }
        currentBillDetail?.let {
            hideKeyboard()
            getViewModel().fetchCurrentBillData(it.serviceAccountNumber)
        }
    }

    /**
     * This reads the account from FormDataUtils rather than SelectedAccountHolder, and it returns
     * silently when there is none.
     */
    fun openAutoPayDetails() {
        hideKeyboard()
        val currentAccountNumber = FormDataUtils.getCurrentAccount()?.serviceAccountNumber ?: return

        val requestBuilder = getPaymentViewModel().paymentService

        // Fills the {accountNumber} placeholder of the details URL. The GET is tagged
        // "AUTOPAY_DETAILS", and its result arrives at the autoPayDetails observer.
        val query = ApiEvents.AUTO_PAY_DETAILS_URL.replace("{accountNumber}", currentAccountNumber)

        ApiClient.sendGet(
            requestBuilder, query, "AUTOPAY_DETAILS")
    }

    /**
     * Needs autoPayData from the enrollment status; the result arrives at the paymentMethodDetail
     * observer.
     */
    fun loadProfileData() {
        hideKeyboard()
        getViewModel().fetchProfileByTokenGuid(
            autoPayData?.paymentToken.formatDateString(),
            autoPayData?.uuid.formatDateString()
        )
    }

    fun getViewModel(): PaymentViewModel = autoPayViewModel

    // The state the enrollment observers (EnrollmentStateObserver) fill in.
    fun getBinding(): AutoPayBinding = binding!!

    fun setProfileInfo(info: AccountResponse?) {
        profileInfo = info
    }

    fun setAutoPayData(data: AutoPayEnrollStatus?) {
        autoPayData = data
    }

    fun setAccountInfo(method: PaymentMethod?) {
        accountInfo = method
    }

    fun getPaymentViewModel(): PaymentMethodViewModel = paymentMethodViewModel

    /**
     * Maps tags to follow-up requests: DELETE_AUTO_PAY only hides the keyboard, while
     * GET_ACCOUNT_STATUS and any unknown tag do nothing.
     */
    fun handleEvent(event: String) {
        when (event) {
            "AUTOPAY_DETAILS" -> {
                openAutoPayDetails()
            }

            "GET_PROFILE_BY_TOKEN_GUID" -> {
                loadProfileData()
            }

            "DELETE_AUTO_PAY" -> {
                hideKeyboard()
            }

            "GET_ACCOUNT_STATUS" -> {
            }

            "CURRENT_BILL_DETAIL" -> {
                requestCurrentBill()
            }
        }
    }

    /**
     * Shows the unenrolled layout, keeps the not-eligible layout hidden and styles the content
     * block with a rounded background.
     */
    fun showEnrollmentView() {
        val binding = binding!!

        binding.autoPayBinding.root.hide()

        val detailPanel = binding.detailPanel

        detailPanel.root.show()
        detailPanel.llUnenrolled.show()
        val content = detailPanel.clNotEnrolled
        val context: Context = requireContext()
        val tv = TypedValue()
        val theme = context.theme

        // With true, references are resolved, so an attribute that points to a color resource
        // yields the color value itself.
        theme.resolveAttribute(R.attr.colorPrimaryBg, tv, true)
        val typevalue = tv.type
        // Only a color-int type is used as the background color; any other type falls back to -1.
        val alternateBackgroundColorWithZ = if (typevalue >= TypedValue.TYPE_FIRST_COLOR_INT &&
            typevalue <= TypedValue.TYPE_LAST_COLOR_INT
        ) tv.data else -1

        content.applyRoundedBackground(0, alternateBackgroundColorWithZ, 7)

        detailPanel.llNotEligible.hide()

        // The enroll button is shown only to holders of the EditAutoPay permission.
        if (FormDataUtils.hasPermission("Billing.Payment.EditAutoPay")) {
            detailPanel.btnEnrollAPP.show()
        }
    }

    /**
     * Chain of calls: enrolled status leads to requestCurrentBill and loadProfileData, then the
     * profile's payment method (paymentMethodDetail) leads to openAutoPayDetails, and the
     * AutoPay details finally render the card. An unenrolled status
     * renders directly, which falls through to the enrollment view.
     */
    override fun observeViewModel() {
        // Enrollment status of the selected account
        getViewModel().enrollStatus.observe(this) { resource ->
            val enrollStatus = resource.data
            // The status is stored before loadProfileData runs, because that call reads its token
            // and uuid.
            this.autoPayData = enrollStatus
            if (enrollStatus?.isEnrolled == true) {
                requestCurrentBill()
                loadProfileData()
            } else {
                // A missing or unenrolled status goes straight to drawing, and showAutoPayDetails
                // then falls through to the enrollment view.
                showAutoPayDetails()
            }
        }

        // Auto pay profile loaded by token guid
        getViewModel().paymentMethodDetail.observe(this) { data ->
            this.accountInfo = data.data
            // A loaded payment method triggers the details request that finally draws the card.
            openAutoPayDetails()
        }

        // The enrolled account's bill: the amount line reads against it (profileInfo).
        getViewModel().currentBillDetail.observe(this) {
            profileInfo = it.data
            bindCurrentBillDetail()
            // The card is redrawn only when enrolled. The bill and the details can arrive in
            // either order, and the later call draws with both.
            if (autoPayData?.isEnrolled == true) showAutoPayDetails()
        }

        getPaymentViewModel().deleteAutoPayResult.observe(this) {
            // After a delete, as after an unenroll or an enrollment below, the whole screen
            // reloads from the enrollment status.
            onDataLoaded()
        }

        // Payment method of the auto pay profile
        getPaymentViewModel().autoPayDetails.observe(this) { data ->
            data.data?.let { this.autoPayData = it }
            showAutoPayDetails()
        }

        getPaymentViewModel().unEnrollAutoPayResult.observe(this) {
            onDataLoaded()
        }

        getPaymentViewModel().autopayEnrollmentResult.observe(this) {
            onDataLoaded()
        }

        // One observer serves the error streams of both view models, and each error is shown
        // through showErrorMessage.
        val errorObserver = Observer<Resource<ApiErrorDetails>> { resource ->
            resource.getContentIfNotHandled()?.let { showErrorMessage(it) }
        }
        getPaymentViewModel().errorLiveData.observe(this, errorObserver)
        getViewModel().errorLiveData.observe(this, errorObserver)
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {
        // The toolbar dialog is created only when this fragment is not nested inside another one.
        return if (parentFragment == null) createToolbarDialog(
            StringResolver.resolveString(
                R.string.lbl_auto_pay, R.string.key_lbl_auto_pay
            )
        ) else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the removal in onDestroy on the same channel 12 and with the same receiver
        // instance.
        EventBus.observe(12, this, receiver.value)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // From here until onDestroyView, binding is non-null.
        binding = AutoPayBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeObserver(12, receiver.value)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views; later callbacks see null and must check for it.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboard()
        val modules = listOf(
            ChannelType.Billing to ChannelRole.APP,
            ChannelType.Common to ChannelRole.None
        )

        // The third tracking value is "Auto Payment" only when the boolean argument is true, and
        // empty otherwise.
        trackEvent(
            "Billing",
            "Auto Payment",
            if (requireArguments().getBoolean("com.pelnelio.scm", false)) "Auto Payment" else "",
            " Navigating to Auto Payment",
            SessionManager.getUserId(),
            1
        )

        // The callback is posted to the view's queue and then checks binding, since the view may
        // be gone by the time the modules arrive.
        AuditLogger.fetchModules(mainViewModel, modules) { view.post { if (binding != null) onModulesLoaded() } }
    }

    /** The screen's labels are in: the enroll button and the options menu are joined, then the account loads. */
    private fun onModulesLoaded() {
        val binding = binding ?: return
        // Both click targets share AutoPayClickListener and are told apart by 0 for enroll and 1
        // for more options.
        binding.detailPanel.btnEnrollAPP.setOnClickListener(AutoPayClickListener(this, 0))
        binding.autoPayBinding.icMoreOptions.setOnClickListener(AutoPayClickListener(this, 1))
        onDataLoaded()
    }

    /**
     * Hides both panels so no stale state shows while the account is rebound and its enrollment
     * status is requested again.
     */
    override fun onDataLoaded() {
        val binding = binding!!
        binding.detailPanel.root.hide()
        binding.autoPayBinding.root.hide()
        bindCurrentBillDetail()
        requestAccountStatus()
    }

    companion object {
        /** Shows the enrolled AutoPay card (or the enrollment view) from the data held. */
        @JvmStatic
        fun bindAutoPayView(fragment: AutoPayFragment) = fragment.showAutoPayDetails()
    }
}
