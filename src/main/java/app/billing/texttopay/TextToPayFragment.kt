/*
 * Hosts the two-step text to pay enrollment flow. The first step, TextToPayEnrollFragment, is
 * placed in the child container without a back stack entry, and proceeding adds a
 * ReviewDetailsFragment. stepIndex follows the flow between MIN_STEP and MAX_STEP and is mirrored
 * on the toolbar stepper. payData is the shared model: getStepperData exposes it, onEnrollClicked
 * fills it before sending, and the review and success screens read it. Enrollment results and
 * errors come back through the view model's LiveData registered in observeViewModel, which either
 * closes the flow on success or reports the failure.
 */
package app.billing.texttopay

import com.pelnelio.scm.R

import review.ReviewItem
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import callbacks.ModalController
import app.base.ToolbarConfig
import net.DialogBuilder
import app.base.PaymentFlowListener
import app.common.ChannelRole
import app.common.ChannelType
import app.common.FormResultListener
import app.context.CommonUtils
import app.network2.ServiceUrls
import app.util.AppUtils
import app.util5.SelectedAccountHolder
import audit.AuditLogger
import app.error2.ApiErrorDetails
import transaction.status.PaymentSuccessFragment
import app.payment.model.TextToPayData
import app.payment.model.PreferenceItem
import app.payment.viewmodel.TextToPayViewModel
import accountselector.ReviewCallback
import accountselector.ReviewDetailsFragment
import app.util.SessionManager
import app.util.SupportLinks
import app.util.UiHelper
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.vikas442.stepper.Stepper
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import steps.StepNumber

class TextToPayFragment : BaseFragment(), PaymentFlowListener, ReviewCallback, ModalController {

    private val viewModel: TextToPayViewModel by viewModels()

    /**
     * Returns the same payData instance this fragment mutates, so anything reading stepper data
     * sees the phone number and payment method as they change.
     */
    override fun getStepperData(): Any = payData

    private val payData = TextToPayData()

    /** The stepper in the toolbar. */
    private var binding: Stepper? = null

    /**
     * Starts at MIN_STEP (1); onProceedToReview raises it to 2 and navigateBack lowers it again.
     * shouldInterceptBack uses it to decide whether back stays inside the flow.
     */
    private var stepIndex = MIN_STEP

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once at creation, so the analytics labels and the enroll dialog text have the
        // utility name before any view exists.
        val utilityName = getString(R.string.utility_name)
        payData.utilityName = utilityName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_text_to_pay, container, false)
        // The cast throws ClassCastException if the layout root is not a CoordinatorLayout.
        val ccl = v as CoordinatorLayout
        // missingId tracks the check that failed, so the exception names the absent view: if
        // frameContainer exists but toolbar does not, the message names toolbar.
        var missingId = R.id.frameContainer
        if (ViewBindings.findChildViewById<FrameLayout>(v, R.id.frameContainer) != null) {
            missingId = R.id.toolbar
            val toolbar = ViewBindings.findChildViewById<View>(v, R.id.toolbar)
            if (toolbar != null) {
                // binding is the stepper inside the toolbar, or null if the toolbar has no such
                // child; updateStepper requires it to be non-null.
                binding = toolbar.findViewById(R.id.stepperIndicator)
                return ccl
            }
        }
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The binding is cleared in onDestroyView, so it does not outlive the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun observeViewModel() {
        viewModel.run {
            // Observers use the fragment itself as lifecycle owner. A successful new enrollment
            // and a successful resend are handled alike: the progress dialog closes, the
            // notification is sent with payData, and the success sheet is shown.
            enrollTokenResult.observe(this@TextToPayFragment) {
                dismissDialog()
                getBillingApi().sendTextToPayNotification(payData, true)
                showEnrollmentSuccess()
            }
            enrollToggleResult.observe(this@TextToPayFragment) {
                dismissDialog()
                getBillingApi().sendTextToPayNotification(payData, true)
                showEnrollmentSuccess()
            }
            // Errors with no data payload are ignored; otherwise the progress dialog closes first
            // so nothing stays blocked behind it.
            errorLiveData.observe(this@TextToPayFragment) { res ->
                res.data?.let { error ->
                    dismissDialog()
                    // Only the enroll and resend tags log a failure event, and both log the same
                    // one; every error still goes on to the status code handling.
                    when (error.tag) {
                        "TEXT_TO_PAY_ENROLL" -> trackEvent(
                            "Billing",
                            "Text To Pay",
                            "text to pay enrollment failed",
                            "Enrollment in text to pay failed",
                            payData.utilityName,
                            0
                        )

                        "TEXT_TO_PAY_RESEND_ENROLL_REQUEST" -> trackEvent(
                            "Billing",
                            "Text To Pay",
                            "text to pay enrollment failed",
                            "Enrollment in text to pay failed",
                            payData.utilityName,
                            0
                        )
                    }
                    when (error.statusCode) {
                        // Codes 102 and 103 show an activity snackbar with the server message, but
                        // only while the fragment is attached to an activity.
                        102, 103 -> activity?.let { act ->
                            val msg = error.message
                            val noAccounts = formatResourceStrings(R.string.no_electric_accounts, 2131953611)
                            UiHelper.showActivitySnackbar(act, msg, -2, noAccounts)
                        }

                        401 -> SupportLinks.handleSessionExpired(requireActivity())
                        // On 105 the no-connection dialog's callback retries onEnrollClicked,
                        // which rebuilds and resends the request from payData.
                        105 -> showNoConnectionDialog {
                            onEnrollClicked()
                        }

                        else -> view?.let {
                            UiHelper.showViewSnackbar(it, error.message, -1, getString(R.string.ok))
                        }
                    }
                }
            }
        }
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(formatResourceStrings(R.string.text_to_pay, 2131953091))
    }

    /**
     * Sets up the stepper found in the view with MAX_STEP and step one, and ties it to the child
     * fragment manager's lifecycle and back stack.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rootView = this.view
        val maxStep = Stepper.g(MAX_STEP)
        val currentStep = StepNumber.ONE
        val fragmentManager: FragmentManager? = childFragmentManager
        val stepper = rootView?.findViewById<Stepper>(R.id.stepperIndicator)
        if (stepper != null) {
            stepper.setMaxStepNumber(maxStep)
            stepper.setCurrentStepNumber(currentStep)
            if (fragmentManager != null) {
                stepper.setLifeCycleChangeListener(fragmentManager)
                stepper.setFragmentBackStackChangeListener(fragmentManager)
            }
        }
        stepper?.setStepChangedListener { }
        hideKeyboard()
        val modules = listOf(
            Pair(ChannelType.Billing, ChannelRole.TextToPay),
            Pair(ChannelType.Common, ChannelRole.None),
        )
        // requireArguments throws IllegalStateException when the fragment was created without
        // arguments. A PreferenceItem under TEXT_TO_PAY_DETAILS marks an edit of an existing
        // enrollment, which decides which analytics event is logged here.
        val arguments = requireArguments()
        if (AppUtils.getParcelableCompat(arguments, "TEXT_TO_PAY_DETAILS", PreferenceItem::class.java) != null) {
            logAnalyticsEvent("Editing Payment details screen of text to pay", "Successfully enroll in text to pay")
        } else {
            logAnalyticsEvent(
                "Payment details screen of text to pay",
                "Proceeded to payment details screen of Enroll Text To Pay"
            )
        }
        // Fetches the billing text to pay and common modules; the progress dialog closes when the
        // result arrives.
        AuditLogger.fetchModules(getMainViewModel(), modules, FormResultListener {
            dismissDialog()
        })
        // The first step: the phone number and payment method (the review is the second).
        val first = TextToPayEnrollFragment()
        // The child gets a copy of this fragment's arguments, so it sees the same
        // TEXT_TO_PAY_DETAILS without sharing the Bundle.
        first.arguments = Bundle(arguments)
        // replace without addToBackStack keeps the first step off the child back stack, so
        // navigateBack on step one finds zero entries and finishes the activity.
        childFragmentManager.beginTransaction().replace(R.id.container, first, "TextToPayEnrollFragment").commit()
    }

    override fun shouldInterceptBack(): Boolean {
        return when {
            // Past step one, back steps out of the review and is consumed. On step one it is
            // logged as a cancel and returns false so normal back handling proceeds.
            stepIndex > MIN_STEP -> {
                navigateBack()
                true
            }

            else -> {
                logAnalyticsEvent(
                    "Cancelled Payment Details Screen of Text to Pay",
                    "Redirect to Enroll in Text To Pay"
                )
                false
            }
        }
    }

    fun logAnalyticsEvent(screenName: String, eventName: String) {
        trackEvent(
            "Billing", "Text To Pay",
            screenName,
            eventName,
            payData.utilityName,
            1
        )
    }

    /**
     * The PaymentFlowListener, ReviewCallback and ModalController methods below only forward to
     * this fragment's actions; onStepDone opens the enroll dialog and onStepNext opens the terms
     * page.
     */
    override fun goToNextStep() = onProceedToReview()

    override fun onBackClicked() = onCancelClicked()

    override fun onStepStart() = onEnrollClicked()

    override fun onStepBack() = onBackToPaymentDetails()

    override fun onStepNext() = openWebPage()

    override fun onStepDone() = showEnrollDialog()

    fun onProceedToReview() {
        childFragmentManager.findFragmentById(R.id.frameContainer)
        // stepIndex is raised before updateStepper so the stepper shows step 2 once the review is
        // added.
        stepIndex++
        val data = buildReviewItems()
        val fragment = ReviewDetailsFragment()
        val arguments = Bundle()
        arguments.putString("com.pelnelio.scm.REVIEW_TYPE", "ENROLL_TEXT_TO_PAY")
        // Review items travel as a JSON array string built from payData at this moment, so later
        // edits to payData do not change the review shown.
        arguments.putString("com.pelnelio.scm.REVIEW_ITEMS", CommonUtils.toJsonArray(data))
        arguments.putParcelable("com.pelnelio.scm.REVIEW_EXTRA_DATA", null)
        fragment.arguments = arguments
        SupportLinks.addFragment(childFragmentManager, fragment, "ReviewDetailsFragment", true, true)
        logAnalyticsEvent(
            "Review & Confirm screen of text to pay",
            "Proceed to review & confirm screen of text to pay"
        )
        updateStepper()
    }

    fun onEnrollClicked() {
        val data = payData
        // Without a user session nothing happens, not even hiding the keyboard.
        val session = SessionManager.getUserSession() ?: return
        hideKeyboard()
        // phoneNoCheck stays empty if normalizing throws, since the exception is swallowed; only
        // the update path uses this value.
        var phoneNoCheck = ""
        try {
            phoneNoCheck = AppUtils.normalizePhone(AppUtils.toSafeString(data.phoneNumber))
        } catch (e: Exception) {
        }
        // Falls back to the default account, or the last one, when none is selected yet
        if (SelectedAccountHolder.selectedAccount == null) {
            // Blocks the calling thread until the accounts load. If none is flagged default the
            // last one is used, or none when the list is empty.
            val accounts = runBlocking { SelectedAccountHolder.loadAccounts() }
            SelectedAccountHolder.selectedAccount = accounts.firstOrNull { it.defaultAccount } ?: accounts.lastOrNull()
        }
        // If no account could be chosen, the method returns silently and no request is sent.
        val account = SelectedAccountHolder.selectedAccount ?: return
        // An existing enrollment is resent through the view model, after the normalized phone,
        // account number and session uuid are written into payData.
        if (data.isUpdate) {
            data.accountNumber = account.serviceAccountNumber
            data.phoneNumber = phoneNoCheck
            data.uuId = session.uuid
            viewModel.resendEnrollRequest(data)
        } else {
            var phoneNo = ""
            try {
                // Normalized here without toSafeString; if it throws, the phone sent is an empty
                // string.
                phoneNo = AppUtils.normalizePhone(data.phoneNumber)
            } catch (e: Exception) {
                // Do nothing, phone number is not valid
            }

            data.accountNumber = account.serviceAccountNumber
            data.phoneNumber = phoneNo
            data.uuId = session.uuid
            // A new enrollment posts directly through the billing API with tag TEXT_TO_PAY_ENROLL,
            // the tag the error observer matches for its failure event.
            val repository = viewModel.getBillingApi()
            val url = ServiceUrls.textPreferenceEnrollUrl
            val params = HashMap<String, Any?>()
            params["uuId"] = data.uuId
            // The body is params with uuId and preference, a JSON array holding one preference
            // object for the account, phone and payment token. With no payment method, the token
            // still passes through toSafeString.
            val preference = JSONObject()
            preference.put("accountNumber", data.accountNumber)
            preference.put("channel", 1)
            preference.put("phoneNumber", data.phoneNumber)
            preference.put("action", "A")
            preference.put("textTopayId", "")
            preference.put("paymentToken", AppUtils.toSafeString(data.paymentMethod?.paymentTokenGuid))
            val preferences = JSONArray()
            preferences.put(preference)
            params["preference"] = preferences
            repository.sendPost(url, "TEXT_TO_PAY_ENROLL", params)
        }
    }

    /**
     * Logs the return to payment details, then steps back the same way onCancelClicked does.
     */
    fun onBackToPaymentDetails() {
        logAnalyticsEvent("Payment Details", "Back to payment details screen of Text to Pay.")
        navigateBack()
    }

    fun onCancelClicked() {
        childFragmentManager.findFragmentById(R.id.frameContainer)
        navigateBack()
    }

    private fun navigateBack() {
        // popBackStack only enqueues the pop, so the decremented stepIndex and the stepper update
        // apply before the pop runs. Example: on the review stepIndex is 2 with one back stack
        // entry; back gives 1 and shows step one. With no entries left, the cancel is logged and
        // the activity finishes.
        if (childFragmentManager.backStackEntryCount > 0) {
            stepIndex--
            childFragmentManager.popBackStack()
            updateStepper()
            childFragmentManager.findFragmentById(R.id.frameContainer)
        } else {
            logAnalyticsEvent(
                "Cancelled Payment Details Screen of Text to Pay",
                "Redirect to Enroll in Text To Pay"
            )
            activity?.finish()
        }
    }

    private fun updateStepper() {
        // Throws if called after onDestroyView has cleared the binding.
        val screenBinding = binding!!
        val stepper = screenBinding
        stepper.setCurrentStepNumber(Stepper.h(stepIndex))
    }

    private fun buildReviewItems(): ArrayList<ReviewItem> {
        val phoneItem = ReviewItem(
            icon = getString(R.string.phone_number),
            title = formatResourceStrings(2131953114, 2131953116),
            subTitle = AppUtils.formatPhoneNumber(payData.phoneNumber)
        )
        // Any type other than BANK, including no payment method at all, gets the card number
        // label.
        val label =
            if (payData.paymentMethod?.type == "BANK") getString(R.string.bank) else getString(R.string.card_number)
        return arrayListOf(
            phoneItem,
            ReviewItem(
                icon = label,
                title = formatResourceStrings(2131953105, 2131953109),
                subTitle = payData.paymentMethod?.getDisplayLabel(true) ?: ""
            )
        )
    }

    fun openWebPage() {
        val activity = requireActivity()
        val title = formatResourceStrings(R.string.tc_text_to_pay, 2131952346)
        // The browser opens the text to pay terms (url type 3) under this title.
        activity.startActivity(
            Intent(activity, SCMBrowserActivity::class.java)
                .putExtra("com.pelnelio.scm.KEY_URL_TYPE", 3)
                .putExtra("com.pelnelio.scm.KEY_TITLE", title)
        )
    }

    fun showEnrollDialog() {
        // Every occurrence of the {utility} placeholder in the message is replaced,
        // case-sensitively, with payData.utilityName.
        val subTitle = formatResourceStrings(R.string.ins_res_to_text_to_pay, 2131953136).replace(
            UTILITY_STR,
            payData.utilityName,
            false
        )
        val positiveMessage = formatResourceStrings(R.string.view_detail, 2131953133)
        val activity = requireActivity()
        val neutralMessage = formatResourceStrings(2131953533, 2131953534)
        val negativeMessage = getString(R.string.enroll)
        UiHelper.showAlertDialog(
            subTitle,
            activity,
            positiveMessage,
            false,
            0,
            neutralMessage,
            null,
            null,
            null,
            false,
            2131558893,
            negativeMessage,
            null
        )
    }

    private fun showEnrollmentSuccess() {
        // Returns when the fragment is detached, since the resource strings and dialog below need
        // a context.
        if (context == null) return
        logAnalyticsEvent(
            "Enrolled Successfully in Text to pay",
            "Successfully enrolled in Text to Pay"
        )
        // The success sheet repeats the review rows and uses the toolbar title as its header, or
        // an empty header if the config has none.
        val arguments = DialogBuilder().apply {
            items = buildReviewItems()
            title = formatResourceStrings(R.string.sucessfully_enrolled, 2131953690)
            message = formatResourceStrings(R.string.you_will_be_receiving_desc, 2131953098)
            setHeader(getBottomSheetConfig().centerText ?: "")
        }.build()
        val fragmentManager: FragmentManager? = childFragmentManager
        if (fragmentManager != null) {
            val dialog = PaymentSuccessFragment()
            dialog.arguments = arguments
            // Dismissing the success sheet finishes the activity, which ends the whole flow.
            dialog.dismissListener = {
                activity?.finish()
            }
            dialog.show(fragmentManager, "PaymentSuccessDialogFragment")
        }
    }

    companion object {
        /**
         * MIN_STEP and MAX_STEP bound stepIndex: 1 is the payment details step and 2 is the
         * review.
         */
        private const val MIN_STEP: Int = 1
        private const val MAX_STEP: Int = 2
        private const val UTILITY_STR = "{utility}"

        /** The static form the enrollment callbacks call logAnalyticsEvent in. */
        @JvmStatic
        fun logAnalyticsEvent(fragment: TextToPayFragment, screenName: String, eventName: String) =
            fragment.logAnalyticsEvent(screenName, eventName)
    }
}
