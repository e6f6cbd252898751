package app.billing.texttopay

import review.ReviewItem
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import app.account2.AccountInfo
import app.base.BaseFragment
import app.base.ModalController
import app.base.ToolbarConfig
import app.databinding.ScreenBinding
import app.databinding.include.IncludeBinding
import app.dialog.DialogBuilder
import app.base.PaymentFlowListener
import app.json.JsonHelper
import app.labels.LabelUtils
import app.labels.loader.LabelLoader
import app.labels.model.LabelModule
import app.labels.model.LabelSubModule
import app.error2.ApiErrorDetails
import app.payment.dialog.PaymentSuccessDialogFragment
import app.payment.model.TextToPayData
import app.payment.model.TextToPayDetails
import app.payment.viewmodel.TextToPayViewModel
import accountselector.ReviewCallback
import accountselector.ReviewDetailsFragment
import app.stopservice.BundleUtils
import app.texttopay.data.TextToPayService
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.SupportLinks
import app.util.UiHelper
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.vikas442.stepper.Stepper
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import sa.d_2

class TextToPayFragment : BaseFragment(), PaymentFlowListener, ReviewCallback, ModalController {

    private val viewModel: TextToPayViewModel by viewModels()

    override val stepperData: Any get() = payData

    private val payData = TextToPayData()

    private var binding: ScreenBinding? = null

    private var stepIndex = MIN_STEP

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val utilityName = SessionManager.getUtilityName()
        payData.utilityName = utilityName
    }

    /**
     * The layout must hold both frameContainer and toolbar. The first one missing is named in the
     * thrown exception.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_text_to_pay, container, false)
        val ccl = v as CoordinatorLayout
        var missingId = R.id.frameContainer
        if (ViewBindings.findChildViewById<FrameLayout>(v, R.id.frameContainer) != null) {
            missingId = R.id.toolbar
            val toolbar = ViewBindings.findChildViewById<View>(v, R.id.toolbar)
            if (toolbar != null) {
                val b = IncludeBinding.bind(toolbar)
                binding = ScreenBinding(
                    ccl,
                    b,
                    10,
                )
                return ccl
            }
        }
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The binding is cleared in onDestroy, not onDestroyView, so it outlives the view between the
     * two calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun observeViewModel() {
        viewModel.run {
            // Enroll and update results are handled the same way: the data is saved and the
            // success dialog is shown.
            enrollResult.observe(this@TextToPayFragment) {
                dismissDialog()
                repository.saveTextToPayData(payData, true)
                showEnrollmentSuccess()
            }
            updateResult.observe(this@TextToPayFragment) {
                dismissDialog()
                repository.saveTextToPayData(payData, true)
                showEnrollmentSuccess()
            }
            errorResult.observe(this@TextToPayFragment) { res ->
                (res.getData() as ApiErrorDetails?)?.let { error ->
                    dismissDialog()
                    // Both tags log the same failure event. Any other tag logs nothing but still
                    // goes through the error-code handling below.
                    when (error.requestTag) {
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
                    when (error.errorCode) {
                        // Codes 102 and 103 show a dialog whose action opens the business-account
                        // gate; 105 offers a retry that re-runs the whole enrollment.
                        102, 103 -> activity?.let { act ->
                            val msg = error.errorMessage
                            val noAccounts = LabelUtils.getLabel(R.string.no_electric_accounts, 2131953611)
                            UiHelper.showErrorDialog(act, msg, -2, noAccounts) {
                                activity?.showBusinessAccountGateOrComingSoon()
                            }
                        }

                        401 -> SupportLinks.handleSessionExpired(requireActivity())
                        105 -> showNoConnectionDialog {
                            onEnrollClicked()
                        }

                        else -> view?.let {
                            UiHelper.showSnackbar(it, error.errorMessage, -1, getString(R.string.ok), 0, null, null, 2)
                        }
                    }
                }
            }
        }
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        val config = createToolbarConfig(getStringsFormat(R.string.text_to_pay, 2131953091))
        config.elevation = 0f
        return config
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rootView = this.view
        val maxStep = Stepper.g(MAX_STEP)
        val currentStep = d_2.ONE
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
            Pair(LabelModule.Billing, LabelSubModule.TextToPay),
            Pair(LabelModule.Common, LabelSubModule.None),
        )
        val arguments = requireArguments()
        // Details passed in the arguments mean an existing enrollment is being edited, and that
        // only changes which event is logged.
        if (BundleUtils.getParcelable(arguments, "TEXT_TO_PAY_DETAILS", TextToPayDetails::class.java) != null) {
            logAnalyticsEvent("Editing Payment details screen of text to pay", "Successfully enroll in text to pay")
        } else {
            logAnalyticsEvent(
                "Payment details screen of text to pay",
                "Proceeded to payment details screen of Enroll Text To Pay"
            )
        }
        // The progress dialog is dismissed only once the labels for both modules have loaded.
        LabelLoader.loadLabels(getLabelContext(), modules) {
            dismissDialog()
        }
    }

    /**
     * Back first pops the review step. Only on the first step does the host handle it, after a
     * cancel event is logged.
     */
    override fun shouldInterceptBack(): Boolean {
        return when {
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

    private fun logAnalyticsEvent(screenName: String, eventName: String) {
        trackEvent(
            "Billing", "Text To Pay",
            screenName,
            eventName,
            payData.utilityName,
            1
        )
    }

    /**
     * The step index is raised before the review fragment is added, so that updateStepper shows
     * step 2.
     */
    override fun onProceedToReview() {
        childFragmentManager.findFragmentById(R.id.frameContainer)
        stepIndex++
        val data = buildReviewItems()
        val fragment = ReviewDetailsFragment()
        val arguments = Bundle()
        arguments.putString("com.pelnelio.scm.REVIEW_TYPE", "ENROLL_TEXT_TO_PAY")
        // Review items travel as JSON, so ReviewItem has to serialize through JsonHelper.
        arguments.putString("com.pelnelio.scm.REVIEW_ITEMS", JsonHelper.toJson(data))
        arguments.putParcelable("com.pelnelio.scm.REVIEW_EXTRA_DATA", null)
        fragment.arguments = arguments
        SupportLinks.addFragment(childFragmentManager, fragment, "ReviewDetailsFragment", true, true)
        logAnalyticsEvent(
            "Review & Confirm screen of text to pay",
            "Proceed to review & confirm screen of text to pay"
        )
        updateStepper()
    }

    override fun onEnrollClicked() {
        val data = payData
        val session = SessionManager.getUserSession() ?: return
        hideKeyboard()
        // Stays empty when normalizing throws, so an update can send an empty phone number rather
        // than failing here.
        var phoneNoCheck = ""
        try {
            phoneNoCheck = FormDataUtils.normalizePhoneNumber(FormDataUtils.toSafeString(data.phoneNumber))
        } catch (e: Exception) {
        }
        // Falls back to the default account, or the last one, when none is selected yet
        if (AccountInfo.selectedAccount == null) {
            // Blocks the calling thread until the accounts load. If none is flagged default the
            // last one is used, and last() throws on an empty list.
            val accounts = runBlocking { AccountInfo.loadAccounts() }
            AccountInfo.selectedAccount = accounts.firstOrNull { it.isDefault() } ?: accounts.last()
        }
        val account = AccountInfo.selectedAccount ?: return
        // An update goes through the view model, while a new enrollment posts straight to the
        // repository tagged TEXT_TO_PAY_ENROLL, and that tag is what the error observer matches
        // on.
        if (data.isUpdate) {
            data.accountNumber = account.getAccountNumber()
            data.phoneNumber = phoneNoCheck
            data.uuId = session.uuId
            viewModel.updateEnrollment(data)
        } else {
            var phoneNo = ""
            try {
                phoneNo = FormDataUtils.normalizePhoneNumber(data.phoneNumber)
            } catch (e: Exception) {
                // Do nothing, phone number is not valid
            }

            data.accountNumber = account.getAccountNumber()
            data.phoneNumber = phoneNo
            data.uuId = session.uuId
            val repository = viewModel.repository
            val url = TextToPayService.ENROLL_URL
            val params = HashMap<String, Any>()
            params["uuId"] = data.uuId
            val preference = JSONObject()
            preference.put("accountNumber", data.accountNumber)
            preference.put("channel", 1)
            preference.put("phoneNumber", data.phoneNumber)
            preference.put("action", "A")
            // A new enrollment has no id yet, so it goes out empty, with action "A" and channel 1
            // fixed for this request.
            preference.put("textTopayId", "")
            // A missing payment method or token becomes a safe string here instead of a null in
            // the JSON.
            preference.put("paymentToken", FormDataUtils.toSafeString(data.paymentMethod?.paymentToken))
            val preferences = JSONArray()
            // The service takes an array of preferences even though only one is ever sent.
            preferences.put(preference)
            params["preference"] = preferences
            repository.postRequest(url, "TEXT_TO_PAY_ENROLL", params)
        }
    }

    override fun onBackToPaymentDetails() {
        logAnalyticsEvent("Payment Details", "Back to payment details screen of Text to Pay.")
        navigateBack()
    }

    override fun onCancelClicked() {
        childFragmentManager.findFragmentById(R.id.frameContainer)
        navigateBack()
    }

    /**
     * With an empty back stack the screen closes instead of stepping back, and the index is left
     * unchanged.
     */
    private fun navigateBack() {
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
        // Throws if called after onDestroy has cleared the binding.
        val screenBinding = binding!!
        val stepper = (screenBinding.content as IncludeBinding).content as Stepper
        stepper.setCurrentStepNumber(Stepper.h(stepIndex))
    }

    private fun buildReviewItems(): ArrayList<ReviewItem> {
        val phoneItem = ReviewItem(
            key = getString(R.string.phone_number),
            title = getStringsFormat(2131953114, 2131953116),
            desc = FormDataUtils.formatPhoneNumber(payData.phoneNumber)
        )
        // Only the type "BANK" gets the bank label; every other type, or no method at all, gets
        // the card label.
        val label =
            if (payData.paymentMethod?.paymentType == "BANK") getString(R.string.bank) else getString(R.string.card_number)
        return arrayListOf(
            phoneItem,
            ReviewItem(
                key = label,
                title = getStringsFormat(2131953105, 2131953109),
                desc = payData.paymentMethod?.getDisplayNumber(true) ?: ""
            )
        )
    }

    override fun openWebPage() {
        val activity = requireActivity()
        val title = getStringsFormat(R.string.tc_text_to_pay, 2131952346)
        SCMBrowserActivity.start(activity, 3, title, "", "")
    }

    override fun showEnrollDialog() {
        // The {utility} placeholder is replaced with the configured utility name, matched
        // case-sensitively.
        val subTitle = getStringsFormat(R.string.ins_res_to_text_to_pay, 2131953136).replace(
            UTILITY_STR,
            SupportLinks.getUtilityConfig().getUtilityName(),
            false
        )
        val positiveMessage = getStringsFormat(R.string.view_detail, 2131953133)
        val activity = requireActivity()
        val neutralMessage = getStringsFormat(2131953533, 2131953534)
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
        // Returns early once detached, since building the labels below needs a context.
        if (context == null) return
        logAnalyticsEvent(
            "Enrolled Successfully in Text to pay",
            "Successfully enrolled in Text to Pay"
        )
        val arguments = DialogBuilder().apply {
            stepData = buildReviewItems()
            tvTitleText = getStringsFormat(R.string.sucessfully_enrolled, 2131953690)
            tvSubTitleText = getStringsFormat(R.string.you_will_be_receiving_desc, 2131953098)
            setDialogHeight(getBottomSheetConfig().height)
        }.build()
        val fragmentManager: FragmentManager? = childFragmentManager
        if (fragmentManager != null) {
            val dialog = PaymentSuccessDialogFragment()
            dialog.arguments = arguments
            // Closing the success dialog ends the whole activity, not just this fragment.
            dialog.onDoneListener = {
                activity?.finish()
            }
            dialog.show(fragmentManager, "PaymentSuccessDialogFragment")
        }
    }

    companion object {
        private const val MIN_STEP: Int = 1
        private const val MAX_STEP: Int = 2
        private const val UTILITY_STR = "{utility}"
    }
}
