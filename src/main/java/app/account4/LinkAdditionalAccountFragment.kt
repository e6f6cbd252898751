/*
 * Runs a stepped form for linking another account. onViewCreated loads the step configuration,
 * pre-fills the values marked as selected, and binds a FieldAdapter over visibleFields.
 * refreshStep rebuilds the current step's items whenever the step or a choice changes. Next,
 * Cancel and the back key move currentStep, and Next on the last step reads the answers through
 * findFieldByName and asks the view model to validate the account. The result returns through the
 * observers set in observeViewModel, and handleValidatedAccount then either sends the link request
 * or shows an alert chosen by the account status.
 */
package app.account4

import com.pelnelio.scm.R

import adapter.delegates.ChooserCallbacks
import adapter.delegates.DateFieldCallbacks
import adapter.delegates.DateOptionSource
import adapter.delegates.FieldChooserCallbacks
import adapter.delegates.FieldLookup
import adapter.delegates.OnFieldBound
import adapter.delegates.OnFieldChanged
import adapter.delegates.OnFieldCleared
import adapter.delegates.OnFieldFocused
import adapter.delegates.OnFieldUpdated
import adapter.delegates.OnFieldValidated
import adapter.delegates.OnPlanSelected
import adapter.delegates.OptionProvider
import adapter.delegates.OptionSource
import app.account.model.PremiseMeter
import app.account.model.AccountDetails
import app.account.model.BillCycleEntry
import app.account5.AccountViewModel
import app.base.ToolbarConfig
import app.databinding.FaqItemBinding
import app.error2.ApiErrorDetails
import app.font.FormField
import app.login.otp.ServiceAuthType
import app.model3.FieldType
import app.notificationpref.NotificationPreferenceViewModel
import app.payment.model.PaperlessOption
import app.registration.ui.FieldAdapter
import app.stopservice.FormFragment
import app.stopservice.FunctionObserver
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.AppUtils
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import com.vikas442.stepper.Stepper
import app.model3.DynamicFormData
import app.model3.DynamicFormState
import app.model3.FormSection
import app.model3.fields
import navigation.ModuleHost
import review.ReviewItem
import steps.StepNumber
import java.util.Date
import kotlin.math.max

/**
 * Link another service account: a stepped form (res/raw/config_link_additional_account.json) for
 * the account number and an identity check; the account is then validated
 * (VALIDATE_USER_ACCOUNT) and, when it may be linked, linked to the user (LINK_ACCOUNT).
 */
class LinkAdditionalAccountFragment : FormFragment(), FieldLookup, FieldChooserCallbacks {
    /**
     * Set in onCreateView and cleared in onDestroy. Most methods below use binding!!, so they must
     * only run while it is set.
     */
    var binding: FaqItemBinding? = null
    private val viewModel: AccountViewModel by viewModels()
    private val notificationViewModel: NotificationPreferenceViewModel by viewModels()
    /**
     * Filled in onViewCreated. currentStep indexes into this list, so it must stay between 0 and
     * size - 1. An empty configuration would make the first refreshStep fail on steps[0].
     */
    private val steps: ArrayList<FormSection> = ArrayList<FormSection>()
    /**
     * The current step's items from getFormItems, replaced on every refreshStep. submitForm checks
     * required answers only in this list.
     */
    val currentFields: ArrayList<DynamicFormData> = ArrayList<DynamicFormData>()
    /**
     * Handed to the FieldAdapter in onViewCreated. refreshStep clears and refills this same list
     * and then notifies the adapter, rather than building a new adapter.
     */
    private val visibleFields: ArrayList<Any> = ArrayList<Any>()
    lateinit var recyclerViewAdapter: FieldAdapter
    /**
     * Zero-based; the stepper and the step labels show currentStep + 1.
     */
    var currentStep: Int = 0
    /**
     * Set together with enrolled in submitForm (ENROLLED when the paperless box is ticked,
     * otherwise UN_ENROLLED). Both are passed to the link request.
     */
    private var paperlessOption: PaperlessOption = PaperlessOption.UN_ENROLLED
    var defaultPreferences: Boolean = true
    var enrolled: Boolean = true
    var customerNumber: String = ""
    var userId: String = ""
    /**
     * Built in submitForm from the answers, marked verified in handleValidatedAccount, and
     * replaced by showMfaSheet.
     */
    var dynamicFormState: DynamicFormState? = null
    /**
     * The last validation answer. handleValidatedAccount does nothing while it is null.
     */
    var validatedAccount: ValidatedAccount? = null

    /** The account number entered in the form (the link request's account; ClickDispatcher's Next reads it). */
    var contractAccountNumber: String = ""

    /** The account view model (ClickDispatcher's Next validates the account through it). */
    val accountViewModel: Lazy<AccountViewModel> get() = lazyOf(viewModel)

    /** The form's steps. */
    val stepList: ArrayList<FormSection> get() = steps

    /** The account is linked: the loading dialog closes and the user's accounts are asked for again, with the new one. */
    fun onAccountLinked() {
        dismissDialog()
        SessionManager.getLoginData()?.let { viewModel.loadAccountAddressTags(it.userId) }
    }
    /**
     * Given to segment groups through getSegmentGroupCallback. Any clear rebuilds the whole
     * current step, so the shown items follow the new value.
     */
    private val fieldChangeListener =
        OnFieldCleared { _ ->
            this.refreshStep()
        }
    /**
     * Given to radio groups through getRadioGroupCallback, with the same full rebuild of the step.
     */
    private val optionSelectionListener =
        OnFieldFocused { _ ->
            this.refreshStep()
        }

    /**
     * The checkbox callback ignores the event, so ticking a box does not rebuild the step.
     * submitForm reads the box later.
     */
    private val validator = OnPlanSelected { _ -> }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ModuleHost) {
            val moduleHost: ModuleHost = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the returned root becomes the fragment's
        // view.
        this.binding = FaqItemBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cleared first so that a recreated view does not append the configured steps a second
        // time.
        this.steps.clear()
        this.steps.addAll(
            FormDataUtils.loadStepConfigs(
                R.raw.config_link_additional_account
            )
        )
        // Pre-fill the values of fields that are marked as selected in the configuration
        for (step in this.steps) {
            val fields = step.fields
            if (fields != null) {
                for (data in fields) {
                    // A disclaimer or checkbox whose selectedValue is "1" (any case) stores "1"
                    // under its own key. Radio and segment groups store each child marked "1" as
                    // that child's key and title. Example: a radiogroup whose second child has
                    // selectedValue "1" gets setValue(child.key, child.title). A group with a null
                    // children list throws here.
                    when (data.type) {
                        "disclaimerControl" -> if (data.selectedValue.equals("1", true)) {
                            data.setValue(data.key, "1")
                        }

                        "checkbox" -> if (data.selectedValue.equals("1", true)) {
                            data.setValue(data.key, "1")
                        }

                        "radiogroup" -> for (optionData in data.children!!) {
                            if (optionData.selectedValue.equals("1", true)) {
                                data.setValue(optionData.key, optionData.title)
                            }
                        }

                        "segmentgroup" -> for (optionData in data.children!!) {
                            if (optionData.selectedValue.equals("1", true)) {
                                data.setValue(optionData.key, optionData.title)
                            }
                        }

                        "label", "input", "password", "dob" -> {}
                        else -> {}
                    }
                }
            }
        }
        // A new session id is made each time the view is created.
        SessionManager.generateSessionId()
        logAnalytics(this, "", "Link Additional Account")
        val rootView = this.view
        // The stepper's range is 1 to the number of configured steps, starting at step 1.
        val maxStep = StepNumber.of(this.steps.size)
        val firstStep = StepNumber.ONE
        val stepper: Stepper? = binding?.layoutStepper?.stepper
        if (stepper != null) {
            stepper.setMaxStepNumber(maxStep)
            stepper.setCurrentStepNumber(firstStep)
        }
        // The stepper is hidden for a form with a single step.
        AppUtils.setVisible(this.binding!!.layoutStepper.root, this.steps.size > 1)
        this.recyclerViewAdapter = FieldAdapter(
            this.visibleFields,
            createItemFactoryMap()
        )
        val recyclerView = binding!!.recyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setAdapter(recyclerViewAdapter)
        // Next goes through submitForm. Cancel steps back, and on step 0 it stays on step 0 and
        // only refreshes; leaving the form is handled by shouldInterceptBack.
        binding!!.layoutButtons.btnNext.setOnClickListener { view1: View? ->
            this.submitForm()
        }
        binding!!.layoutButtons.btnCancel.setOnClickListener { view1: View? -> this.goToPreviousStep() }
        // The link form has nothing to save, so Save is hidden.
        binding!!.layoutButtons.btnSave.visibility = View.GONE
        // Fills step 0. This must come after recyclerViewAdapter is assigned, because refreshStep
        // notifies it and the lateinit field would throw if unset.
        this.refreshStep()
    }

    override fun observeViewModel() {
        // All three live data feed the same LinkAccountResultHandler type, told apart by its first
        // argument (0, 1 or 2). The fragment is the lifecycle owner.
        this.viewModel.linkAccountResult.observe(this, FunctionObserver(23, LinkAccountResultHandler(0, this)))
        this.viewModel.validatedAccount.observe(this, FunctionObserver(23, LinkAccountResultHandler(1, this)))
        this.viewModel.errorLiveData.observe(this, FunctionObserver(23, LinkAccountResultHandler(2, this)))
    }

    /**
     * Next: every required field of the step must have a value (the first one missing is named);
     * a middle step moves on, the last one sends the account and identity to be validated.
     */
    private fun submitForm() {
        // A field is missing when its config flag is "true" (any case) and both formValue.value
        // and value are blank. For example, a required field with an empty formValue and a value
        // of "  " counts as missing. Fields are checked in list order, and the alert uses
        // validateMessage, or the title when that is blank.
        val missing = currentFields.firstOrNull { it.config?.flag.equals("true", true) && it.formValue.value.isBlank() && it.value.isBlank() }
        if (missing != null) {
            UiHelper.showAlertDialog(missing.config?.validateMessage.orEmpty().ifBlank { missing.title }, requireActivity())
            return
        }
        // With two steps: on step 0, 0 < 1, so step 1 is shown and the stepper moves to 2. On step
        // 1, 1 < 1 is false, so the answers go to validation.
        if (this.currentStep < this.steps.size - 1) {
            this.currentStep++
            logAnalytics(this, "Link Additional Account", "Clicked Next to Proceed")
            refreshStep()
            binding?.layoutStepper?.stepper?.setCurrentStepNumber(StepNumber.of(this.currentStep + 1))
            return
        }
        this.accountNumber = valueOf("accountNumber")
        // Matches the FieldType enum name ignoring case, so "zip_code" gives ZIP_CODE. A blank or
        // unknown answer also falls back to ZIP_CODE.
        val idType = FieldType.entries.firstOrNull { it.name.equals(valueOf("idType"), true) } ?: FieldType.ZIP_CODE
        val idValue = valueOf("idValue")
        // The paperless box ("1" when ticked) is the link request's paperless choice.
        this.enrolled = valueOf("isPaperless") == "1"
        this.paperlessOption = if (this.enrolled) PaperlessOption.ENROLLED else PaperlessOption.UN_ENROLLED
        // Built before the request so that handleValidatedAccount can mark it verified when the
        // answer arrives.
        this.dynamicFormState = DynamicFormState(0, this.accountNumber, idType, idValue, null)
        showProgress()
        hideKeyboard()
        this.viewModel.validateUserAccount(this.accountNumber, idType, idValue)
    }

    /** The answer given to the field named [name] (its chosen option's key for a choice). */
    private fun valueOf(name: String): String {
        // An unknown field name gives "". A radiogroup answers with the chosen option's id, any
        // other field with its value. A blank answer falls back to field.value, and the result is
        // trimmed; for example, a blank id with value " 12 " gives "12".
        val field = findFieldByName(name) ?: return ""
        val answer = field.formValue
        return (if (field.type == "radiogroup") answer.id else answer.value).ifBlank { field.value }.trim()
    }

    /** An account that asks for a second factor is confirmed there before it is linked. */
    fun showMfaSheet(type: ServiceAuthType, account: ValidatedAccount, state: DynamicFormState, session: String) {
        this.dynamicFormState = state
        val args = Bundle()
        args.putInt("com.pelnelio.scm.SOURCE", type.ordinal)
        args.putString("com.pelnelio.scm.SESSION", session)
        args.putString("com.pelnelio.scm.ACCOUNT_NUMBER", account.getAccountNumber())
        UiHelper.startModuleActivity(requireContext(), "TWO_FACTOR_AUTH", args)
    }

    /**
     * A public overload so that other classes can log through the private companion function with
     * this fragment.
     */
    fun logAnalytics(action: String, screenName: String) = logAnalytics(this, action, screenName)

    /**
     * max keeps the step at 0 or above. The back event is logged only on reaching the first step.
     */
    fun goToPreviousStep() {
        this.currentStep = max(0, this.currentStep - 1)
        if (this.currentStep == 0) {
            logAnalytics(this, "Link Additional Account", "Clicked Back to account details")
        }
        refreshStep()
        binding!!.layoutButtons.btnNext.setText(this.steps[this.currentStep].nextButtonTitle)
        binding!!.layoutButtons.btnCancel.setText(this.steps[this.currentStep].cancelButtonTitle)
        binding?.layoutStepper?.stepper?.setCurrentStepNumber(StepNumber.of(this.currentStep + 1))
    }

    /**
     * Sets the button titles and step labels, rebuilds currentFields from the step's
     * configuration, and derives visibleFields from them. The whole list is then redrawn with
     * notifyDataSetChanged, so every choice that calls this resets all rows of the step.
     */
    fun refreshStep() {
        binding!!.layoutButtons.btnNext.setText(this.steps[this.currentStep].nextButtonTitle)
        binding!!.layoutButtons.btnCancel.setText(this.steps[this.currentStep].cancelButtonTitle)
        this.updateStepIndicator()

        val step = this.steps[this.currentStep]
        this.currentFields.clear()
        this.currentFields.addAll(getFormItems(step))
        this.visibleFields.clear()
        this.visibleFields.addAll(this.createRenderingItems(this.currentFields))
        this.recyclerViewAdapter.notifyDataSetChanged()
        this.updateStepIndicator()
    }

    /**
     * The title reads "<step word> <n>: <step title>". The count text replaces {stepno} with
     * currentStep + 1 and {steps} with the number of steps, so on the second of three steps they
     * become 2 and 3.
     */
    private fun updateStepIndicator() {
        binding!!.layoutStepper.tvStepTitle.text =
            (formatResourceStrings(R.string.key_step, 2131953679) + " " + (this.currentStep + 1) + ": " + this.steps[this.currentStep].title)
        binding!!.layoutStepper.tvStepCount.text = formatResourceStrings(2131953646, 2131953647)
            .replace("{stepno}", (this.currentStep + 1).toString())
            .replace("{steps}", this.steps.size.toString())
        binding!!.layoutStepper.stepper.setCurrentStepNumber(
            StepNumber.of(this.currentStep + 1)
        )
    }

    /**
     * Stores the validation answer and handles it straight away.
     */
    fun onAccountValidated(validatedAccount: ValidatedAccount) {
        this.validatedAccount = validatedAccount
        handleValidatedAccount()
    }

    /**
     * Only status 1 with an account not yet registered is linked. Status 1 on an already
     * registered account falls to the last branch and shows the same not-found message as status
     * 0. Statuses 2, 4 and 5 fill {CustomerServiceEmail} and {CustomerServiceNumber}, while status
     * 3 fills {customer_support_email} and {customer_support_phonenumber}. A template using other
     * placeholder names keeps them as they are.
     */
    fun handleValidatedAccount() {
        val account = this.validatedAccount ?: return
        if (account.getAccountStatus() == 1 && !account.isAccountRegistered()) {
            // Marks the form as verified before the link request is sent; a null form state is
            // skipped.
            this.dynamicFormState?.verified = true
            this.validatedAccount = account
            this.customerNumber = account.getBpNumber()
            val loginData = SessionManager.getLoginData()
            // Without login data no link request is sent.
            if (loginData != null) {
                this.hideKeyboard()
                // The account number, login user id, customer number taken from the validated
                // account, preference and paperless choices, and FormDataUtils' user id, in the
                // order the view model expects.
                this.viewModel.linkAccountRequest(
                    this.accountNumber,
                    loginData.userId,
                    this.customerNumber,
                    this.defaultPreferences,
                    this.enrolled,
                    this.paperlessOption,
                    FormDataUtils.getUserId()
                )
            }
        } else if (account.getAccountStatus() == 0) {
            val message =
                formatResourceStrings(R.string.key_account_not_found, R.string.account_not_found)
            UiHelper.showAlertDialog(message, requireActivity())
        } else if (account.getAccountStatus() == 2) {
            var message = formatResourceStrings(
                R.string.key_link_account_pending_binding,
                R.string.link_account_status_not_valid
            )
            message = message.replace(
                "{CustomerServiceEmail}",
                FormDataUtils.getSupportInfo()
            )
            message = message.replace(
                "{CustomerServiceNumber}",
                "1-555-555-0100"
            )
            UiHelper.showAlertDialog(message, requireActivity())
        } else if (account.getAccountStatus() == 3) {
            var message = formatResourceStrings(
                R.string.key_account_status_inactive_119,
                R.string.error_119_desc
            )
            message = message.replace(
                "{customer_support_email}",
                FormDataUtils.getSupportInfo()
            )
            message = message.replace(
                "{customer_support_phonenumber}",
                "1-555-555-0100"
            )
            UiHelper.showAlertDialog(message, requireActivity())
        } else if (account.getAccountStatus() == 4) {
            var message = formatResourceStrings(
                R.string.key_link_account_mobile_business_info,
                R.string.link_account_status_non_residential
            )
            message = message.replace(
                "{CustomerServiceEmail}",
                FormDataUtils.getSupportInfo()
            )
            message = message.replace(
                "{CustomerServiceNumber}",
                "1-555-555-0100"
            )
            UiHelper.showAlertDialog(message, requireActivity())
        } else if (account.getAccountStatus() == 5) {
            var message = formatResourceStrings(
                R.string.key_link_account_non_residential_business_paperless,
                R.string.link_account_non_residential_business_paperless_desc
            )
            message = message.replace(
                "{CustomerServiceEmail}",
                FormDataUtils.getSupportInfo()
            )
            message = message.replace(
                "{CustomerServiceNumber}",
                "1-555-555-0100"
            )
            UiHelper.showAlertDialog(message, requireActivity())
        } else {
            val message =
                formatResourceStrings(R.string.key_account_not_found, R.string.account_not_found)
            UiHelper.showAlertDialog(message, requireActivity())
        }
    }

    /**
     * Searches every step in order, not just the current one, and returns the first item whose
     * fieldName matches, skipping list and listItem items. Because the match uses ==, a null name
     * matches an item whose fieldName is null.
     */
    fun findFieldByName(fieldName: String?): DynamicFormData? {
        for (formSection in steps) {
            val fields = formSection.fields
            for (formData in if (fields != null) flattenVisibleItems(
                fields,
                true
            ) else ArrayList<DynamicFormData>()) {
                if (formData.fieldName == fieldName
                    && "listItem" != formData.type
                    && "list" != formData.type
                ) {
                    return formData
                }
            }
        }
        return null
    }

    /**
     * Beyond the first step, back moves one step back and consumes the press. On the first step it
     * logs the cancel and returns false, leaving the press to the caller.
     */
    override fun shouldInterceptBack(): Boolean {
        if (this.currentStep > 0) {
            this.goToPreviousStep()
            return true
        }
        logAnalytics(this, "", "Cancelled Link Account")
        return false
    }

    /**
     * Reports every field as required to the adapter. submitForm's own check uses each field's
     * config flag instead.
     */
    override fun isRequired(dynamicFormData: DynamicFormData): Boolean {
        return true
    }

    override fun isVisible(field: DynamicFormData): Boolean {
        return field.label.equals("State", true)
    }

    // The link form has no account drop-down, autocomplete, date, time, chip, meter or address
    // fields, so these callbacks offer nothing and ignore changes.
    override fun getAccountDropDownCallback(): OptionProvider {
        return object : OptionProvider {
            override fun getOptions(entity: DynamicFormData?): ArrayList<*> = ArrayList<OptionItem>()
            override fun getOption(entity: DynamicFormData?): OptionItem? = null
        }
    }

    override fun getAutocompleteCallback(): OnFieldValidated {
        return OnFieldValidated { _, _, _ -> }
    }

    override fun isBusinessAccount(): Boolean = false

    override fun getServiceMetersCallback(): OnFieldChanged = OnFieldChanged { _, _ -> }

    /**
     * contactType gets no choices. Every other field gets a single "None" option with an empty
     * value.
     */
    override fun getChoices(field: DynamicFormData): ArrayList<OptionItem> {
        if (field.fieldName == "contactType") return ArrayList<OptionItem>()
        return arrayListOf<OptionItem>(
            OptionItemImpl(
                "None",
                ""
            )
        )
    }

    override fun getServiceRequestCalendarCallback(): DateFieldCallbacks {
        return object : DateFieldCallbacks {
            override fun getMinDate(entity: DynamicFormData?): Date? = null
            override fun getMaxDate(entity: DynamicFormData?): Date? = null
            override fun setDate(entity: DynamicFormData?, minDate: Date?) {}
        }
    }

    override fun getDatePickerCallback(): DateOptionSource {
        return NoDates
    }

    override fun getCheckboxCallback(): OnPlanSelected {
        return this.validator
    }

    override fun getCheckboxGroupCallback(): OnFieldBound {
        return OnFieldBound { _, _ -> }
    }

    override fun getTimeSlotCallback(): ChooserCallbacks {
        return NoChoices
    }

    override fun getPremiseTypeInfo(): AccountDetails? {
        return null
    }

    override fun getChipGroupCallback(): OptionSource {
        return NoOptions
    }

    override fun getRadioGroupCallback(): OnFieldFocused {
        return this.optionSelectionListener
    }

    override fun getSelectDelegateCallback(): FieldChooserCallbacks {
        return this
    }

    override fun getAddressSearchCallback(): OnFieldUpdated {
        return OnFieldUpdated { _ -> }
    }

    override fun getSegmentGroupCallback(): OnFieldCleared {
        return this.fieldChangeListener
    }

    /**
     * A contact-type selection sheet built with an empty item list.
     */
    override fun getBottomSheetConfig(): ToolbarConfig {
        return this.createSelectionDialog(
            formatResourceStrings(
                R.string.key_contact_type,
                R.string.contact_type_desc
            ), ArrayList(), true
        )
    }

    fun isEditable(): Boolean {
        return false
    }

    override fun getOptions(dynamicFormData: DynamicFormData): ArrayList<OptionItem> {
        return ArrayList<OptionItem>()
    }

    /**
     * The paperless box is shown only when a cached value exists for the PaperlessBill setting
     * key; every other item is shown.
     */
    override fun isItemVisible(data: DynamicFormData): Boolean {
        return if (data.fieldName == "isPaperless")
            FormDataUtils.containsCachedValue("MyAccount.Settings.PaperlessBill") else true
    }

    override fun getSelectedText(dynamicFormData: DynamicFormData): String {
        return "Please select Contact Type"
    }

    /**
     * Builds a review row from the matching field anywhere in the form. Phones are formatted to
     * "(###) ###-####", passwords are masked, idNumber shows "****", and selects show their option
     * title. The type checks come first, so a password-typed idNumber is masked by maskText rather
     * than shown as "****". An unknown field gives an empty row.
     */
    override fun createListItemModel(data: DynamicFormData): ReviewItem {
        val field = this.findFieldByName(data.fieldName)
        if (field != null) {
            var value: String? = field.formValue.value
            if ("phone" == field.type) {
                value = FormDataUtils.formatWithTemplate(
                    FormDataUtils.buildFormDetails(field).text,
                    "(###) ###-####"
                )
            } else if ("password" == field.type) {
                value = FormDataUtils.maskText(value.orEmpty())
            } else if ("idNumber" == field.fieldName) {
                value = "****"
            } else if ("select" == field.type) {
                value = FormDataUtils.parseSelectedOptionTitle(value.orEmpty())
            }
            return ReviewItem(
                this.getIconDescription(data.icon), data.title,
                value.orEmpty()
            )
        }
        return ReviewItem("", "", "")
    }

    override fun setOptions(dynamicFormData: DynamicFormData, selectedItem: ArrayList<*>) {
    }

    /**
     * Only a field with options or children rebuilds the step after a selection; a plain field
     * leaves the list as it is.
     */
    override fun setSelection(dynamicFormData: DynamicFormData, item: OptionItem?) {
        if (!dynamicFormData.options.isNullOrEmpty() || !dynamicFormData.children.isNullOrEmpty()) this.refreshStep()
    }

    override fun findField(name: String?): DynamicFormData? {
        return this.findFieldByName(name)
    }

    /**
     * Closes the whole host activity, not just this fragment.
     */
    fun onDataRefreshed() {
        this.requireActivity().finish()
    }

    /** A date callback for a form without dates. */
    private object NoDates : DateOptionSource {
        override fun getMinDate(entity: DynamicFormData?): Date? = null
        override fun getMaxDate(entity: DynamicFormData?): Date? = null
        override fun setDate(entity: DynamicFormData?, minDate: Date?) {}
        override fun getDateOptions(entity: DynamicFormData?): List<*> = emptyList<Any>()
    }

    /** A choice callback for a form without time slots. */
    private object NoChoices : ChooserCallbacks {
        override fun getOptionList(entity: DynamicFormData?): ArrayList<*> = ArrayList<OptionItem>()
        override fun getSelectedOption(entity: DynamicFormData?): OptionItem? = null
        override fun selectOption(entity: DynamicFormData?, item: OptionItem?) {}
        override fun getFieldState(entity: DynamicFormData?): BillCycleEntry? = null
    }

    /** An option callback for a form without chips. */
    private object NoOptions : OptionSource {
        override fun getOptionList(entity: DynamicFormData?): ArrayList<*> = ArrayList<OptionItem>()
        override fun getSelectedOption(entity: DynamicFormData?): OptionItem? = null
        override fun selectOption(entity: DynamicFormData?, item: OptionItem?) {}
    }

    /**
     * The private logging helper shared by the instance methods: each event is sent under
     * "Account" / "Account Information" with the fragment's session token and a count of 1.
     */
    companion object {
        private fun logAnalytics(
            fragment: LinkAdditionalAccountFragment,
            action: String,
            screenName: String
        ) {
            fragment.trackEvent(
                "Account",
                "Account Information",
                action,
                screenName,
                fragment.sessionToken,
                1
            )
        }
    }
}
