/*
 * Shows the Text To Pay enrollment screen for the selected service account and lets the user
 * enroll, unenroll or resend an enrollment request. onCreateView inflates the binding and wires
 * the click listeners, onViewCreated logs the visit and loads modules, and the completion callback
 * runs onDataLoaded, which fills the header and requests enrollment status. Results come back
 * through the LiveData observers registered in observeViewModel, and string action names are
 * routed through handleAction to the fetch, unenroll and resend methods. The binding, profile,
 * tokenGuid and paymentInfo fields are shared across these methods, and the binding must exist
 * before any view-touching method runs.
 */
package app.billing.texttopay

import app.account.ResultObserver
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import app.common.FormResultListener
import app.payment.PaymentMethod
import app.payment.model.AccountResponse
import app.payment.model.PreferenceItem
import app.payment.model.TextToPayData
import app.payment.viewmodel.PaymentViewModel
import app.payment.viewmodel.TextToPayViewModel
import app.util5.SelectedAccountHolder
import app.stopservice.FunctionObserver
import app.util.AppContextHolder
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper
import audit.AuditLogger
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels

class TextToPayFragment2 : BaseFragment() {
    var isEnrollmentPending: Boolean = false
    /**
     * Supplies the phone number and text-to-pay id for resendEnrollRequest and the payment token
     * for handleAction; while it is null those values are passed on as null.
     */
    var profile: PreferenceItem? = null
    var tokenGuid: String? = null

    private val textToPayViewModel: TextToPayViewModel by viewModels()
    val billingViewModel: PaymentViewModel by viewModels()
    var requestState: AccountResponse? = null
    /**
     * Sent unchanged as the payment method of a resend request.
     */
    var paymentInfo: PaymentMethod? = null
    /**
     * Null until onCreateView assigns it, and the methods here read it with !!, so calling them
     * earlier throws a NullPointerException.
     */
    var binding: TextToPayBinding? = null

    fun updateHeader() {
        // With no current account the template renders the account number as "null", giving text
        // such as "label: null".
        val str = formatResourceStrings(2131953171, 2131953174)
        val currentAccount = AppContextHolder.getCurrentAccount()
        val text = "$str: ${currentAccount?.serviceAccountNumber}"
        // Both the card and the form get the same header, so it is correct whichever of the two is
        // left visible.
        binding!!.cardBinding.tvAccountNumber.text = text
        binding!!.formBinding.tvAccountNumber.text = text
    }

    fun applyCardStyles() {
        val binding = binding!!
        val cardBinding = binding.cardBinding
        // Not enrolled: the form is hidden before styling and the card, with its Enroll button, is
        // shown afterwards, so the card is what remains visible.
        AppUtils.hide(binding.formBinding.root)
        val container = cardBinding.clNotEnrolled
        val context = requireContext()
        val typedValue = TypedValue()
        // Passing true resolves attribute references through to a final value before the type is
        // checked.
        context.theme.resolveAttribute(2130969286, typedValue, true)
        val type = typedValue.type
        // Only colour-typed attribute values carry a usable colour in data
        val color = if (type >= 28 && type <= 31) typedValue.data else -1

        AppUtils.applyCardBackground(container, 0, color, 7)
        AppUtils.show(cardBinding.root)
    }

    /**
     * Does nothing when there is no login data or no selected account; onDataLoaded, onResume and
     * handleAction all call it.
     */
    fun fetchEnrollStatus() {
        val loginData = SessionManager.getLoginData()
        if (loginData != null) {
            hideKeyboard()

            val selectedAccount = SelectedAccountHolder.selectedAccount
            if (selectedAccount != null) {
                getViewModel().fetchEnrollStatus(selectedAccount.serviceAccountNumber, loginData.uuid)
            }
        }
    }

    fun resendEnrollRequest() {
        val loginData = SessionManager.getLoginData()
        if (loginData != null) {
            hideKeyboard()

            var normalized = ""
            try {
                normalized = AppUtils.normalizePhone(profile?.phoneNumber)
            } catch (e: Exception) {
                // an unparsable phone number is sent as empty
            }

            val selectedAccount = SelectedAccountHolder.selectedAccount
            if (selectedAccount != null) {
                // Built from the selected account, the login uuid, the profile's id and the
                // normalized phone, plus paymentInfo.
                val textToPayData = TextToPayData()
                textToPayData.accountNumber = selectedAccount.serviceAccountNumber
                textToPayData.uuId = loginData.uuid
                textToPayData.textTopayId = AppUtils.normalizeId(profile?.textTopayId)
                textToPayData.phoneNumber = normalized
                textToPayData.paymentMethod = paymentInfo

                getViewModel().resendEnrollRequest(textToPayData)
            }
        }
    }

    fun fetchProfileByToken(tokenGuid: String?, selectedPaymentId: String?) {
        // Both strings must be non-empty, and the explicit null check lets tokenGuid smart-cast to
        // a non-null String for the call.
        if (AppUtils.isNotNullOrEmpty(tokenGuid) && AppUtils.isNotNullOrEmpty(selectedPaymentId) && tokenGuid != null) {
            hideKeyboard()
            billingViewModel.fetchProfileByTokenGuid(tokenGuid, AppUtils.normalizeId(selectedPaymentId))
        }
    }

    fun getViewModel(): TextToPayViewModel {
        return textToPayViewModel
    }

    fun handleAction(action: String) {
        // Unrecognised action names fall through to the empty else branch and are ignored.
        when (action) {
            "GET_PROFILE_BY_TOKEN_GUID" ->
                fetchProfileByToken(profile?.paymentToken, tokenGuid)
            "TEXT_TO_PAY_ENROLL_STATUS" ->
                fetchEnrollStatus()
            "TEXT_TO_PAY_UN_ENROLL" ->
                showUnenrollDialog()
            "TEXT_TO_PAY_RESEND_ENROLL_REQUEST" ->
                resendEnrollRequest()
            else -> {
            }
        }
    }

    /**
     * Category and action are fixed, and each event gets a freshly generated session id rather
     * than reusing an earlier one.
     */
    fun logEvent(eventCategory: String, actionType: Int, eventLabel: String) {
        val label = eventLabel
        val eventName = eventCategory
        val category = "Billing"
        val type = actionType
        val sessionId = SessionManager.generateSessionId()
        trackEvent(category, "Text To Pay", eventName, label, sessionId, type)
    }

    fun showUnenrollDialog() {
        val title = formatResourceStrings(2131953146, 2131953147)
        val context = requireActivity()
        val message = formatResourceStrings(2131953083, 2131953084)
        // A single listener class serves all buttons, told apart by its index: 2 and 3 for this
        // dialog, 0 and 1 in onCreateView.
        val positiveClickListener = TextToPayClickListener2(this, 2)
        val positiveLabel = formatResourceStrings(2131953711, 2131953712)
        val negativeLabel = formatResourceStrings(2131952301, 2131952302)
        val negativeClickListener = TextToPayClickListener2(this, 3)

        UiHelper.showAlertDialog(
            title,
            context,
            message,
            true,
            positiveText = positiveLabel,
            positiveListener = positiveClickListener,
            negativeText = negativeLabel,
            negativeListener = negativeClickListener
        )
    }

    override fun observeViewModel() {
        // Each observer uses the fragment as its lifecycle owner, and errors from both view models
        // go to one shared ResultObserver.
        getViewModel().enrollStatusResult.observe(this, FunctionObserver(3, TextPayEnrollmentObserver(this, 0)))
        billingViewModel.currentBillDetail.observe(this, FunctionObserver(3, TextPayEnrollmentObserver(this, 1)))
        getViewModel().enrollToggleResult.observe(this, FunctionObserver(3, TextPayEnrollmentObserver(this, 2)))
        billingViewModel.paymentMethodDetail.observe(this, FunctionObserver(3, TextPayEnrollmentObserver(this, 3)))
        val resultObserver = ResultObserver(this, 13)
        billingViewModel.errorLiveData.observe(this, resultObserver)
        getViewModel().errorLiveData.observe(this, resultObserver)
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {
        // A toolbar dialog is only created when the fragment stands alone; when nested in a parent
        // fragment it returns null.
        return if (parentFragment == null) createToolbarDialog(formatResourceStrings(2131953134, 2131953145)) else null
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val textToPayBinding = TextToPayBinding.inflate(inflater, group, false)
        binding = textToPayBinding
        textToPayBinding.cardBinding.btnEnroll.setOnClickListener(TextToPayClickListener2(this, 0))
        textToPayBinding.formBinding.menuIcon.setOnClickListener(TextToPayClickListener2(this, 1))
        return textToPayBinding.root
    }

    override fun onDataLoaded() {
        val binding = binding!!
        // Both views are shown here; applyCardStyles later hides the form, leaving only the card.
        AppUtils.show(binding.formBinding.root)
        AppUtils.show(binding.cardBinding.root)
        updateHeader()
        fetchEnrollStatus()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the status on every resume, so the first display may request it twice, here
        // and in onDataLoaded.
        fetchEnrollStatus()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        hideKeyboard()
        val list = listOf(Pair(ChannelType.Common, ChannelRole.None), Pair(ChannelType.Billing, ChannelRole.TextToPay))
        // The id returned here is discarded; logEvent generates its own.
        SessionManager.generateSessionId()
        logEvent("", 1, "Navigating to Text To Pay")
        // onDataLoaded runs only through this callback, once the modules for the listed channel
        // pairs have been fetched.
        AuditLogger.fetchModules(getMainViewModel(), list, FormResultListener { onDataLoaded() })
    }
}
