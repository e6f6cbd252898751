/*
 * Collects an account number, zip code and outage description, checks the account through the
 * registration view model, and fills the shared outage report draft before moving to the next
 * step. onAttach takes the draft from the stepper data, onCreateView binds the layout, and
 * onViewCreated sets up the three form fields and the footer buttons. The submit button validates
 * the two required fields, shows progress and starts lookupByIdentity. observeViewModel receives
 * the outcome: either it opens two-factor verification, which comes back through
 * onAccountValidated, or it calls fillFromAccount. fillFromAccount writes the account, address and
 * contact data into the draft and then advances the stepper.
 */
package app.outage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import app.account3.ApiParsers
import app.login.otp.ServiceAuthType
import app.util.UiHelper
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.outage.ReportFooterBinding as FooterButtonsBinding
import app.error2.ApiErrorDetails
import app.font.FormField
import app.font.InputKind
import app.model3.DynamicFormState
import app.model3.FieldType
import app.outage2.OutageReportDraft
import app.registration.RegistrationViewModel
import navigation.ModuleHost
import callbacks.PaymentCallbacks
import app.util.AppUtils
import validation.LengthRule
import validation2.RequiredFieldRule
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import com.pelnelio.scm.module.usage.model.UsageMeterData
import org.json.JSONObject
import app.util4.StringResolver

class ReportOutageFragment : BaseFragment(), PaymentCallbacks {

    /**
     * Set in onAttach only when the stepper data is an OutageReportDraft; while it is null, every
     * write in fillFromAccount is skipped through the safe calls, but the step still advances.
     */
    var reportDraft: OutageReportDraft? = null

    var accountNumberField: FormField? = null

    var zipCodeField: FormField? = null

    var descriptionField: FormField? = null

    var binding: ReportOutageBinding? = null

    /**
     * Scoped to this fragment by viewModels(), so both the lookup calls and the observers use the
     * same instance.
     */
    private val viewModel: RegistrationViewModel by viewModels()

    var enteredText: String = ""

    override fun getTitle(): String = getLabel(2131954749, 2131954750)

    override fun getBottomSheetConfig(): ToolbarConfig? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ModuleHost) {
        }
        // The stepper data becomes the draft only when it has the OutageReportDraft type; any
        // other value leaves reportDraft as it was.
        val draft = stepperData
        if (draft is OutageReportDraft) {
            this.reportDraft = draft
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(2131558872, container, false)
        val scrollView = view as ScrollView
        // id reported when a required child view is missing
        var missingId = 2131362355
        // Each nested check sets missingId before its lookup, so the exception names the first
        // view that was not found; if the description view is absent, for example, missingId is
        // 2131362381 when the throw runs.
        val accountNumberEt = view.findViewById<ExSCMEditText>(2131362355)
        if (accountNumberEt != null) {
            missingId = 2131362381
            val descriptionEt = view.findViewById<ExSCMEditText>(2131362381)
            if (descriptionEt != null) {
                missingId = 2131362429
                val zipCodeEt = view.findViewById<ExSCMEditText>(2131362429)
                if (zipCodeEt != null) {
                    missingId = 2131362808
                    if (view.findViewById<LinearLayout>(2131362808) != null) {
                        missingId = 2131362913
                        val footerView = view.findViewById<View>(2131362913)
                        if (footerView != null) {
                            val footer = FooterButtonsBinding.bind(footerView)
                            // Holds all five views; it is cleared in onDestroyView and set again
                            // by the next onCreateView.
                            binding = ReportOutageBinding(scrollView, accountNumberEt, descriptionEt, zipCodeEt, footer)
                            return scrollView
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; onViewCreated's non-null assertions
        // depend on the next onCreateView setting it again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Relies on onCreateView having set binding; it is cleared only in onDestroyView, so it
        // is still set here on every view creation.
        val b = binding!!
        accountNumberField = FormField(requireActivity(), b.eltAccountNumber).apply {
            editText.id = 2131362606
            setHint(getLabel(2131953169, 2131953170))
            applyValidationType(InputKind.ACCOUNT_NUMBER)
        }

        zipCodeField = FormField(requireActivity(), b.eltZipCode).apply {
            editText.id = 2131362681
            setHint(getString(com.pelnelio.scm.R.string.view_by_zip_code))
            setInputMode(3, 6)
            setMaxLength(5)
            // Together with setMaxLength(5), these rules let only exactly five characters pass: an
            // empty value fails the required rule and "1234" fails the length rule of 5 to 5.
            val rule1 = RequiredFieldRule(getLabel(2131954877, 2131954878), true)
            addValidators(rule1)
            addValidators(LengthRule(5, 5, getLabel(2131954877, 2131954878), true))
        }

        // The let returns the edit text so minLines can be set on it; no validators are added
        // here, and validateForm does not check this field, so the description may stay empty.
        val descriptionEditText = FormField(requireActivity(), b.eltDescription).let { field ->
            val editText = field.editText
            field.setHint(getLabel(2131954740, 2131954741))
            field.setMaxLength(150)
            editText.id = 2131362653
            field.setInputMode(9, 6)
            descriptionField = field
            editText
        }
        descriptionEditText?.minLines = 3
        descriptionField?.editText?.maxLines = 5
        descriptionField?.layout?.isCounterEnabled = true
        // Matches setMaxLength(150), so the counter reads, for example, 42/150 and cannot go past
        // its limit.
        descriptionField?.layout?.counterMaxLength = 150

        // Every view creation starts all three fields empty, including when the user returns to
        // this step.
        accountNumberField?.displayedText = ""
        zipCodeField?.displayedText = ""
        descriptionField?.displayedText = ""

        binding!!.footerAera.btnPrimary.text = StringResolver.getLabel(2131952329, 2131952330)
        binding!!.footerAera.btnSecondary.text = StringResolver.getLabel(2131952301, 2131952302)
        binding!!.footerAera.let { footer ->
            footer.btnSecondary.setOnClickListener(onCancelClick)
            footer.btnPrimary.setOnClickListener(onSubmitClick)
        }

        // Focus starts on the account number field, and an accessibility event is sent for it.
        accountNumberField?.editText?.requestFocus()
        accountNumberField?.editText?.sendAccessibilityEvent(8)
    }

    /**
     * The lookup starts only when both required fields pass; a failing field shows its own error
     * through validate().
     */
    private val onSubmitClick = View.OnClickListener {
        if (validateForm()) {
            fetchAccountValidation()
        }
    }

    private val onCancelClick = View.OnClickListener {
        goBack()
    }

    /**
     * Both validate() calls always run, with no short-circuit, so each field shows its error even
     * when the other already failed; a null field is treated as valid.
     */
    fun validateForm(): Boolean {
        var isValid = true

        accountNumberField?.let {
            if (!it.validate()) {
                isValid = false
            }
        }

        zipCodeField?.let {
            if (!it.validate()) {
                isValid = false
            }
        }

        return isValid
    }

    fun fetchAccountValidation() {
        // The progress shown here is dismissed only in observeViewModel, when a non-null account
        // or error arrives.
        showProgress()
        RegistrationViewModel.lookupByIdentity(
            viewModel,
            AppUtils.nullToEmpty(accountNumberField?.unmaskedText),
            FieldType.ZIP_CODE,
            AppUtils.nullToEmpty(zipCodeField?.unmaskedText),
            6
        )
    }

    override fun observeViewModel() {
        // Observed with the fragment as lifecycle owner; only non-null content dismisses the
        // progress and acts.
        viewModel.validatedAccountData.observe(this) { event ->
            val account = event.getContentIfNotHandled() as ValidatedAccount?
            if (account != null) {
                dismissDialog()
                // For a second-factor account, the typed values (with the same 6 that was passed
                // to the lookup) and the draft's mfaCode go to verification, and the report
                // continues in onAccountValidated.
                if (account.isMFA()) {
                    navigateToMfa(
                        ServiceAuthType.UN_AUTH_REPORT_OUTAGE,
                        account,
                        DynamicFormState(
                            AppUtils.nullToEmpty(accountNumberField?.unmaskedText),
                            6,
                            AppUtils.nullToEmpty(zipCodeField?.unmaskedText)
                        ),
                        AppUtils.nullToEmpty(reportDraft?.mfaCode)
                    )
                } else {
                    fillFromAccount(account)
                }
            }
        }
        viewModel.errorLiveData.observe(this) { event ->
            val error = event.getContentIfNotHandled() as ApiErrorDetails?
            if (error != null) {
                dismissDialog()
                showErrorDialog(error.message)
            }
        }
    }

    /**
     * Builds a JSON object shaped like a service address and parses it with ApiParsers;
     * accountType, premiseId and premiseNumber are always empty strings. Note that the JSON
     * accountNumber uses getBpNumber, while draft.accountNumber uses getAccountNumber.
     */
    fun fillFromAccount(validatedAccount: ValidatedAccount) {
        reportDraft?.let { draft ->
            draft.validatedAccount = validatedAccount
            // the meter list is never filled here, so meterNumber stays empty
            val meters = ArrayList<UsageMeterData>()
            val serviceAddressJson = JSONObject().apply {
                put("serviceAddress", validatedAccount.toString())
                put("address1", validatedAccount.getAddress1())
                put("address2", validatedAccount.getAddress2())
                put("accountType", "")
                put("state", validatedAccount.getRegion())
                put("city", validatedAccount.getCity())
                put("zipCode", validatedAccount.getPostalCode())
                put("country", validatedAccount.getCountry())
                put("premiseId", "")
                put("premiseNumber", "")
                put("accountNumber", validatedAccount.getBpNumber())
                put("meterNumber", meters.firstOrNull()?.meterNumber ?: "")
            }
            draft.accountDetails = ApiParsers.parseServiceAddress(serviceAddressJson)
            draft.accountNumber = validatedAccount.getAccountNumber()
            draft.zipcode = validatedAccount.getPostalCode()
            draft.property = OutageReportDraft.Property(validatedAccount.getAddress1(), validatedAccount.getAddress2(), validatedAccount.getCity(),
                validatedAccount.getRegion(), validatedAccount.getPostalCode(), validatedAccount.getCountry())
        }
        // These contact fields are set outside the let, each through a safe call. The description
        // is read from the form here, because the lookup does not carry it.
        reportDraft?.fullName = validatedAccount.getFullName()
        reportDraft?.email = validatedAccount.getPrimaryEmail()
        reportDraft?.primaryPhone = validatedAccount.getPrimaryPhone()
        reportDraft?.customerNumber = AppUtils.nullToEmpty(validatedAccount.getCustomerNumber())
        reportDraft?.description = AppUtils.nullToEmpty(descriptionField?.unmaskedText)
        // Advances only after every draft field has been written.
        changePageCallback?.goToNextStep()
    }

    fun onValidationCancelled() {
        goBack()
    }

    /**
     * A null result from verification is handled like a cancel and goes back.
     */
    fun onAccountValidated(validatedAccount: ValidatedAccount?) {
        if (validatedAccount != null) {
            fillFromAccount(validatedAccount)
        } else {
            goBack()
        }
    }

    /**
     * Opens the verification of an account that needs a second factor (the two-factor screen with
     * the flow [type] and the form's [state]); the report continues in onAccountValidated.
     */
    private fun navigateToMfa(type: ServiceAuthType, account: ValidatedAccount, state: DynamicFormState, session: String) {
        val args = Bundle()
        // The enum's ordinal is sent, not its name, so reordering ServiceAuthType changes the
        // value the receiving screen reads.
        args.putInt("com.pelnelio.scm.SOURCE", type.ordinal)
        args.putString("com.pelnelio.scm.SESSION", session)
        args.putString("com.pelnelio.scm.ACCOUNT_NUMBER", account.getAccountNumber())
        args.putString("com.pelnelio.scm.FORM_ACCOUNT_NUMBER", state.accountNumber)
        UiHelper.startModuleActivity(requireContext(), "TWO_FACTOR_AUTH", args)
    }

    private fun showErrorDialog(message: String) = UiHelper.showAlertDialog(message, requireActivity())
}
