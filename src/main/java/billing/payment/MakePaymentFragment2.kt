/*
 * Runs the guest account-verification step of a payment flow: the user enters an account number
 * and a second value held in zipCodeField, and the Next button validates both. Lookups go through
 * two view models. A lookup result either opens the two-factor module, when the account needs it,
 * or triggers verifyAccount. The verified account response is then copied into the shared
 * SavedPaymentData before the navigator advances. The field wrappers and binding are created in
 * onCreateView and onViewCreated, so the submit methods and observers depend on those having run.
 */
package billing.payment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.login.otp.ServiceAuthType
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.forms.ChipViewHolder
import app.common.FormValidator
import billing.payment.VerifyAccountBinding as FragmentVerifyAccountBinding
import app.font.FormField
import app.font.InputKind
import app.util4.StringResolver as LabelResolver
import app.model3.DynamicFormState
import app.model3.FieldType
import callbacks.ModalController
import callbacks.PaymentCallbacks
import app.banner2.ResultObserver as ErrorObserver
import app.payment.model.AccountResponse
import app.payment.model.SavedPaymentData
import app.payment.viewmodel.PaymentViewModel
import app.registration.RegistrationViewModel
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper
import validation2.MaskedPhoneField
import validation2.RequiredFieldRule
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.registration.model.ValidatedAccount

class MakePaymentFragment2 : BaseFragment(), PaymentCallbacks {

    /**
     * Taken from changePageCallback in onAttach and used for goToNextStep and onBackClicked; while
     * it is null, those calls are skipped.
     */
    var navigator: ModalController? = null
    /**
     * The flow's shared data, set in onAttach only when stepperData is a SavedPaymentData.
     * Otherwise it stays null and every write to it is skipped.
     */
    var payBillData: SavedPaymentData? = null
    var binding: FragmentVerifyAccountBinding? = null
    val accountViewModel: PaymentViewModel by viewModels()
    val zipViewModel: RegistrationViewModel by viewModels()

    /**
     * Sends the masked account number and the unmasked text of the second field as a ZIP_CODE
     * lookup. An empty string is sent when that field is absent.
     */
    fun submitZipVerification() {
        hideKeyboard()
        zipViewModel.lookupByIdentity(
            formatAccountNumber(accountNumberField?.getUnmaskedText()),
            FieldType.ZIP_CODE,
            zipCodeField?.getUnmaskedText() ?: ""
        )
    }

    var accountNumberField: FormField? = null

    fun submitAccountVerification() {
        // Returns before hiding the keyboard when no account has been validated or it has no token
        // details, so nothing is sent.
        val tokenDetails = validatedAccount?.getTokenDetails() ?: return
        hideKeyboard()
        accountViewModel.repository.verifyAccount(
            formatAccountNumber(accountNumberField?.getUnmaskedText() ?: ""),
            tokenDetails,
            "" + validatedAccount?.getUtilityId()
        )
    }

    var zipCodeField: FormField? = null
    var validatedAccount: ValidatedAccount? = null
    override fun getTitle(): String = getLabelText(2131952850, 2131952851)

    override fun getBottomSheetConfig(): ToolbarConfig? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // stepperData comes from the base class; it is cast only after the type check passes.
        if (stepperData is SavedPaymentData) {
            val stepperData = stepperData
            payBillData = stepperData as SavedPaymentData
        }
        navigator = changePageCallback
    }

    override fun observeViewModel() {
        val viewModel = accountViewModel
        // Only unhandled, non-null content is acted on, and the progress dialog is dismissed
        // before the result is used.
        viewModel.accountResponseLiveData.observe(this) { resource ->
            val response = resource.getContentIfNotHandled()
            if (response != null) {
                dismissDialog()
                val paymentData = payBillData
                paymentData?.bankInfo = response
                // The pay screen reads the guest's amount due from currentBill, as the signed-in user's bill.
                paymentData?.currentBill = AccountResponse().apply { balance = response.balance; totalAmountDue = response.balance; amountDue = response.amount }
                // The title is the account number in the ########-## mask; it is set here and set
                // again before each advance below.
                if (paymentData != null) {
                    paymentData.title = formatAccountNumber(
                        AppUtils.safeString(accountNumberField?.getUnmaskedText().toString())
                    )
                }
                // A positive amount advances at once. Zero or a negative amount shows an alert
                // whose positive button still sets the title and advances, while the negative
                // button has no listener here.
                if (response.amount > 0.0) {
                    payBillData?.let { data ->
                        data.title = formatAccountNumber(accountNumberField?.getUnmaskedText() ?: "")
                    }
                    navigator?.goToNextStep()
                } else {
                    // A non-empty status picks a different message label than an empty one.
                    val msg = if (AppUtils.isNotEmpty(response.status)) {
                        LabelResolver.getLabel(2131952764, 2131952765)
                    } else {
                        LabelResolver.getLabel(2131952769, 2131952770)
                    }
                    val activity = requireActivity()
                    val positiveText = LabelResolver.getLabel(2131952303, 2131952304)
                    val negativeText = LabelResolver.getLabel(2131952301, 2131952302)
                    UiHelper.showAlertDialog(
                        msg,
                        activity,
                        positiveText = positiveText,
                        positiveListener = View.OnClickListener {
                            payBillData?.title = formatAccountNumber(accountNumberField?.getUnmaskedText() ?: "")
                            navigator?.goToNextStep()
                        },
                        negativeText = negativeText
                    )
                }
            }
        }

        zipViewModel.validatedAccountLiveData.observe(this) { resource ->
            val account = resource.getContentIfNotHandled()
            // The account is stored both on the fragment, where submitAccountVerification reads
            // it, and in payBillData for later steps.
            if (account != null) {
                validatedAccount = account
                payBillData?.validatedAccount = account
                // An account needing a second factor stops here and leaves verification to the
                // two-factor screen; any other account is verified at once.
                if (account.isMFA()) {
                    dismissDialog()
                    showMfaSheet(
                        ServiceAuthType.UN_AUTH_PAY_BILL,
                        account,
                        DynamicFormState(
                            formatAccountNumber(AppUtils.safeString(accountNumberField?.getUnmaskedText())),
                            0,
                            AppUtils.safeString(zipCodeField?.getUnmaskedText())
                        ),
                        AppUtils.safeString(payBillData?.note)
                    )
                } else {
                    submitAccountVerification()
                }
            }
        }

        // one error observer shared by both view models
        val o = ErrorObserver(this, 5)
        accountViewModel.errorLiveData.observe(this, o)
        zipViewModel.errorLiveData.observe(this, o)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val bindingObj = FragmentVerifyAccountBinding.inflate(inflater, container, false)
        binding = bindingObj
        return bindingObj.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, the binding!! uses in onViewCreated and the button handlers would throw.
        binding = null
    }

    override fun goBack() {
        closeScreen()
    }

    /**
     * Same path as the lookup observer but without the two-factor screen. An account not needing
     * it, or a null one, goes to submitAccountVerification, which returns at once for null.
     */
    fun onAccountValidated(validatedAccount: ValidatedAccount?) {
        this.validatedAccount = validatedAccount
        payBillData?.validatedAccount = validatedAccount
        if (validatedAccount?.isMFA() != true) {
            submitAccountVerification()
        }
    }

    override fun onResume() {
        super.onResume()
        GlobalAccess.instance!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        trackEvent(
            "Billing",
            "Make A Payment",
            "Verify Account",
            "Verify Account Screen of Make Payment",
            SessionManager.generateSessionId()
        )
        // binding must have been set by onCreateView. The field wrappers built below are what the
        // submit methods and observers read.
        val p0 = binding!!
        val requireActivity = requireActivity()
        val eltServiceAccountNumber = p0.eltServiceAccountNumber
        val formField = FormField(requireActivity, eltServiceAccountNumber)

        val requiredFieldRule1 = RequiredFieldRule(LabelResolver.getLabel(2131953301, 2131953302), true)
        val requiredFieldRule2 = RequiredFieldRule(LabelResolver.getLabel(2131953172, 2131953173), 1)
        requiredFieldRule2.allowBlank = true
        val maskedPhoneField = MaskedPhoneField(
            8, 12,
            LabelResolver.getLabel(2131953172, 2131953173),
            "########-##",
            false
        )
        // Three rules are set on the account number; the last uses the ########-## mask that
        // formatAccountNumber also applies.
        formField.setValidators(listOf(requiredFieldRule1, requiredFieldRule2, maskedPhoneField))
        formField.editText.id = 2131362606
        formField.setInputMode(3, 1)
        formField.setMaxLength(12)
        formField.setMask("########-##")
        accountNumberField = formField

        val requireActivity2 = requireActivity()
        val eltZipCode = p0.eltZipCode
        val formField2 = FormField(requireActivity2, eltZipCode)
        // Despite its name, this field is configured with a (###) ###-#### mask and the
        // PHONE_NUMBER validation type.
        formField2.editText.id = 2131362681
        formField2.setInputMode(6, 1)
        formField2.setMask("(###) ###-####")
        formField2.applyValidationType(InputKind.PHONE_NUMBER)
        // Input mode and mask are set again after applyValidationType, so these values are the
        // ones in effect whatever that call changed.
        formField2.setInputMode(6, 1)
        formField2.setMask("(###) ###-####")
        formField2.setMaxLength(10)
        val requiredFieldRule4 = RequiredFieldRule(getLabelText(2131953569, 2131953570), true)
        val requiredFieldRule5 = RequiredFieldRule(getLabelText(2131953732, 2131953733), 1)
        requiredFieldRule5.allowBlank = true
        val requiredFieldRule6 = RequiredFieldRule(getLabelText(2131953732, 2131953733), 0)
        requiredFieldRule6.allowBlank = true
        val maskedPhoneField2 = MaskedPhoneField(
            10,
            10,
            getLabelText(2131953732, 2131953733),
            "(###) ###-####",
            false
        )
        formField2.addValidators(requiredFieldRule4, requiredFieldRule5, requiredFieldRule6, maskedPhoneField2)
        zipCodeField = formField2
        binding!!.buttonBar.btnNext.text = getLabelText(2131952329, 2131952330)
        // Next only validates both fields together. The ChipViewHolder built around this fragment
        // receives the outcome, so no lookup is started directly here.
        binding!!.buttonBar.btnNext.setOnClickListener { v ->
            val messageBuilder = FormValidator(v.context)
            messageBuilder.callback = ChipViewHolder(this)
            messageBuilder.validate(accountNumberField!!.fieldValidation, zipCodeField!!.fieldValidation)
        }
        binding!!.buttonBar.btnPrevious.setOnClickListener {
            // Previous goes through the navigator, while the goBack override closes the whole
            // screen.
            navigator?.onBackClicked()
        }
    }

    /**
     * A guest whose account needs a second factor confirms it on the two-factor screen (source
     * UN_AUTH_PAY_BILL) before the account is verified.
     */
    fun showMfaSheet(type: ServiceAuthType, account: ValidatedAccount, state: DynamicFormState, session: String) {
        val args = Bundle()
        // The source travels as the enum ordinal, so the receiving screen depends on
        // ServiceAuthType keeping its order.
        args.putInt("com.pelnelio.scm.SOURCE", type.ordinal)
        // The caller passes payBillData's note as the session value.
        args.putString("com.pelnelio.scm.SESSION", session)
        args.putString("com.pelnelio.scm.ACCOUNT_NUMBER", account.getAccountNumber())
        // The two-factor module is launched by name as its own activity, and nothing in this
        // fragment reads a result from it.
        UiHelper.startModuleActivity(requireContext(), "TWO_FACTOR_AUTH", args)
    }

    companion object {
        /**
         * Applies the ########-## mask, which has ten digit slots: eight before the dash and two
         * after. A null input is masked as an empty string.
         */
        fun formatAccountNumber(accountNumber: String?): String {
            return UiHelper.applyMaskedText(accountNumber ?: "", "########-##")
        }
    }

}
