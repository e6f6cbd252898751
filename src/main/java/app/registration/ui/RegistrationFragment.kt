/*
 * Runs a registration form as a stepper in which each step is a form section, and its fields are
 * shown through one adapter list that is rebuilt in place. Labels are loaded when the view is
 * created, and the steps are filled through that callback. The Next action goes through
 * readyForNextStep, which checks the required answers, asks the view model to validate the account
 * on the first step and sends the registration on the last one. The view model's results come back
 * through the observers registered in observeViewModel, and an accepted account resumes the move
 * to the next step through handleAccountStatus. The field and review delegates call the chooser,
 * visibility and answer methods here to read and write the field values.
 */
package app.registration.ui

import adapter.delegates.ChooserCallbacks
import adapter.delegates.DateFieldCallbacks
import adapter.delegates.DateOptionSource
import adapter.delegates.FieldChooserCallbacks
import adapter.delegates.FieldLookup
import adapter.delegates.OnFieldBound
import adapter.delegates.OnFieldChanged
import adapter.delegates.OnFieldCleared
import adapter.delegates.OnFieldEdited
import adapter.delegates.OnFieldFocused
import adapter.delegates.OnFieldUpdated
import adapter.delegates.OnFieldValidated
import adapter.delegates.OnPlanSelected
import adapter.delegates.OptionSource
import adapter.delegates.OptionProvider
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.account.model.AccountDetails
import audit.AuditLogger
import app.base.ToolbarConfig
import app.registration.ui.RegistrationFieldHandler as ClickHandler
import app.binding.LayoutHolder
import app.dispatch2.CallbackDispatcher
import app.form2.DynamicFormStub
import app.registration.RegistrationViewModel
import app.model3.FieldType
import app.stopservice.FormFragment
import app.util.SupportLinks
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import callbacks.FieldCallbackHandler
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import com.vikas442.stepper.Stepper
import app.common.ChannelRole
import app.common.ChannelType
import databinding.FaqItemBinding
import app.model3.DynamicFormData
import app.model3.DynamicFormState
import app.model3.FormSection
import app.model3.fields
import payments.FragmentHolder
import labels.LabelLoader
import listeners.BaseListener
import progress.StepNumberMapper
import review.ReviewItem
import validation.FormValidationHelper

/**
 * Registration Fragment - stepper-based registration form.
 */
class RegistrationFragment : FormFragment(), FieldLookup, FieldChooserCallbacks {

    /**
     * Only its account-verified flag is written here, when an account is accepted.
     */
    var formState: DynamicFormState? = null

    var titleText: String = ""
    var subtitleText: String = ""

    // ViewModel with lazy delegation
    val viewModel: RegistrationViewModel by viewModels()

    var phoneNumber: String = ""
    var passwordText: String = ""
    var selectedCountry: String = ""

    // Data
    var validatedAccount: ValidatedAccount? = null

    // View binding
    var binding: FaqItemBinding? = null

    // Step data
    val steps: ArrayList<FormSection> = ArrayList()
    /**
     * Index into steps, kept between 0 and the last index by the next and previous moves; the step
     * views read steps at this index, so steps must not be empty when they run.
     */
    var currentStep: Int = 0

    // Form items for current step
    val currentFields: ArrayList<DynamicFormData> = ArrayList()
    /**
     * The same list object is handed to the adapter in onCreateView, so refreshStepContent refills
     * it in place and notifies the adapter instead of creating a new adapter.
     */
    val visibleItems: ArrayList<Any> = ArrayList()

    lateinit var recyclerViewAdapter: FieldAdapter

    /**
     * Returned as the same list object for the contact type field, so filling it later changes
     * what that chooser offers.
     */
    val contactTypeOptions: ArrayList<OptionItem> = ArrayList()

    // Listeners
    val optionsListener: CallbackDispatcher = CallbackDispatcher(this, 3)
    /**
     * Used for both the address search callback and the segment group callback.
     */
    val dataListener: ClickHandler = ClickHandler(this, 4)
    /**
     * Used for both the account dropdown callback and the chip group callback.
     */
    val validationHelper: DynamicFormStub = DynamicFormStub(6)

    /**
     * Sends each event under the Account category and the Registration action, with an empty
     * parameter map and this fragment's session id.
     */
    fun logAnalyticsEvent(eventName: String, eventLabel: String, value: Int = 1) {
        val params = HashMap<String, String>()
        AuditLogger.logEvent(this, "Account", "Registration", eventLabel, eventName, screenName, value, params)
    }

    /**
     * Returns true when the back press was used to go one step back; on the first step it logs the
     * cancel event and returns false so the caller handles the back press.
     */
    fun onBackPressed(): Boolean {
        if (currentStep > 0) {
            moveToPreviousStep()
            return true
        }
        logAnalyticsEvent("Cancel Registration", "")
        return false
    }

    override fun getCheckboxGroupCallback(): OnFieldBound {
        return DynamicFormStub(4)
    }

    override fun getServiceMetersCallback(): OnFieldChanged {
        return FieldCallbackHandler(4)
    }

    override fun getDatePickerCallback(): DateOptionSource {
        return com.lannebex.valrira.tiles.e_2(5)
    }

    override fun getAccountDropDownCallback(): OptionProvider {
        return validationHelper
    }

    override fun isRequired(data: DynamicFormData): Boolean {
        return true
    }

    override fun getTimeSlotCallback(): ChooserCallbacks {
        return FormValidationHelper(5)
    }

    override fun getOptions(data: DynamicFormData): ArrayList<OptionItem> {
        return ArrayList()
    }

    override fun getAddressSearchCallback(): OnFieldUpdated {
        return dataListener
    }

    override fun findField(name: String): DynamicFormData? {
        return findFieldInSteps(name)
    }

    fun isStateField(data: DynamicFormData): Boolean {
        return data.optionsType.equals("State", true)
    }

    override fun getCheckboxCallback(): OnPlanSelected {
        return FieldCallbackHandler(5)
    }

    override fun getRadioGroupCallback(): OnFieldFocused {
        return optionsListener
    }

    /**
     * Builds the review row for a field from its current answer, masking sensitive types. For
     * example, a phone field shows only the first part of its split number, formatted as (###)
     * ###-####.
     */
    override fun createListItemModel(data: DynamicFormData): ReviewItem {
        val field = findFieldInSteps(data.key)
        val item: ReviewItem
        if (field != null) {
            var value = field.getFieldValue().text
            if (field.type == "phone") {
                value = SupportLinks.applyMask(SupportLinks.splitPhoneNumber(field).first, "(###) ###-####")
            } else if (field.type == "password") {
                value = SupportLinks.maskPassword(value)
            } else if (field.key == "idNumber") {
                value = "****"
            } else if (field.type == "select") {
                value = SupportLinks.getSelectedOptionText(value)
            }
            // The row label is the localized text for the field's label key; a field that cannot
            // be found gives a row whose three parts are all empty.
            item = ReviewItem(getLabelValue(data.labelKey), data.code, value)
        } else {
            item = ReviewItem("", "", "")
        }
        return item
    }

    override fun getSelectDelegateCallback(): FieldChooserCallbacks {
        return this
    }

    override fun getPremiseTypeInfo(): AccountDetails? {
        return null
    }

    override fun getChipGroupCallback(): OptionSource = validationHelper

    override fun getServiceRequestCalendarCallback(): DateFieldCallbacks {
        return com.lannebex.valrira.tiles.e_2(6)
    }

    override fun getSegmentGroupCallback(): OnFieldCleared {
        return dataListener
    }

    override fun getChoices(data: DynamicFormData): ArrayList<OptionItem> {
        // Any field other than contact type offers a single None option with an empty id.
        return if (data.key == "contactType") {
            contactTypeOptions
        } else {
            arrayListOf<OptionItem>(OptionItemImpl("None", ""))
        }
    }

    fun getTextInputCallback(): OnFieldEdited {
        return FormValidationHelper(6)
    }

    override fun observeViewModel() {
        viewModel.registrationResponseData.observe(this, Observer(RegistrationObserver(this, 0)))
        viewModel.usernameAvailableData.observe(this, Observer(RegistrationObserver(this, 1)))
        viewModel.userExistsData.observe(this, Observer(RegistrationObserver(this, 2)))
        viewModel.validatedAccountData.observe(this, Observer(RegistrationObserver(this, 3)))
        viewModel.errorLiveData.observe(this, Observer(RegistrationObserver(this, 4)))
    }

    override fun isBusinessAccount(): Boolean {
        return false
    }

    /**
     * The paperless checkbox is shown only when that feature flag is on; every other field is
     * visible.
     */
    override fun isItemVisible(data: DynamicFormData): Boolean {
        return when (data.key) {
            "isAgreeToPaperless" -> SupportLinks.isFeatureEnabled("MyAccount.Settings.PaperlessBill")
            else -> true
        }
    }

    /**
     * Handles the validated account: moves on when it can be registered,
     * otherwise shows the message that fits its status.
     */
    fun handleAccountStatus() {
        val account = validatedAccount ?: return
        // Kept only for an account that can be registered, so Next checks a refused one again.
        validatedAccount = null
        // Only status 1 for an account that is not yet registered moves on. Status 1 for an
        // account that is already registered falls through to the final branch and shows the same
        // message as status 0.
        if (account.status == 1 && !account.isRegistered) {
            formState?.isAccountVerified = true
            validatedAccount = account
            // Sets the inherited account number from the accepted account before moving on.
            // moveToNextStep then finds validatedAccount set, so it skips the lookup and
            // continues.
            accountNumber = account.accountNumber.toString()
            moveToNextStep()
        } else if (account.status == 0) {
            val message = getLabelText(2131953563, 2131953564)
            UiHelper.showAlertDialog(message, requireActivity())
        } else if (account.status == 2) {
            // Statuses 2 to 5 each have their own label, with the customer service email and phone
            // number put into their placeholders.
            val message = getLabelText(2131953390, 2131953391)
                .replace("{CustomerServiceEmail}", SupportLinks.getCustomerServiceEmail(), false)
                .replace("{CustomerServiceNumber}", "1-555-010-0100", false)
            UiHelper.showAlertDialog(message, requireActivity())
        } else if (account.status == 3) {
            val message = getLabelText(2131953175, 2131953176)
                .replace("{customer_support_email}", SupportLinks.getCustomerServiceEmail(), false)
                .replace("{customer_support_phonenumber}", "1-555-010-0100", false)
            UiHelper.showAlertDialog(message, requireActivity())
        } else if (account.status == 4) {
            val message = getLabelText(2131953240, 2131953241)
                .replace("{CustomerServiceEmail}", SupportLinks.getCustomerServiceEmail(), false)
                .replace("{CustomerServiceNumber}", "1-555-010-0100", false)
            UiHelper.showAlertDialog(message, requireActivity())
        } else if (account.status == 5) {
            val message = getLabelText(2131953484, 2131953485)
                .replace("{CustomerServiceEmail}", SupportLinks.getCustomerServiceEmail(), false)
                .replace("{CustomerServiceNumber}", "1-555-010-0100", false)
            UiHelper.showAlertDialog(message, requireActivity())
        } else {
            val message = getLabelText(2131953563, 2131953564)
            UiHelper.showAlertDialog(message, requireActivity())
        }
    }

    /**
     * Finds a field by key across all steps, skipping list containers and list items.
     */
    fun findFieldInSteps(key: String?): DynamicFormData? {
        // Searches the steps in order and flattens each one's fields with getAllFields using true,
        // so a key used in two steps resolves to the earlier one.
        steps.forEachIndexed { index, _ ->
            val fields = steps[index].fields
            for (field in if (fields != null) getAllFields(fields, true) else ArrayList()) {
                // List containers and their items are skipped even when their key matches.
                if (field.key == key && "listItem" != field.type && "list" != field.type) {
                    return field
                }
            }
        }
        return null
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        val config = createListDialog(
            title = getLabelText(2131955288, 2131955289),
            dataList = ArrayList(),
            isRTLCallRequired = false
        )
        // The toolbar config is built from the localized title and then given a text size of zero.
        config.textSize = 0f
        return config
    }

    fun moveToNextStep() {
        if (!readyForNextStep()) return
        val list = steps
        // Clamped to the last index. The last step never reaches this line, because
        // readyForNextStep sends the registration there and returns false.
        currentStep = Math.min(list.size - 1, currentStep + 1)
        // Logs the event only when the form arrives at the second step.
        if (currentStep == 1) {
            logAnalyticsEvent("Proceed to next step for registration", "Register: Multi Factor Authentication")
        }
        (binding!!.buttonLayout.centerView as SCMButton).text = list[currentStep].primaryActionText
        refreshStepContent()
    }

    fun moveToPreviousStep() {
        currentStep = Math.max(0, currentStep - 1)
        // Back on the first step the account may be changed, so Next checks it again.
        if (currentStep == 0) validatedAccount = null
        refreshStepContent()
        (binding!!.buttonLayout.centerView as SCMButton).text = steps[currentStep].primaryActionText
    }

    /**
     * Refreshes the button texts and the header, then rebuilds the current step's fields and rows
     * and redraws the list. It indexes steps with currentStep, so it needs steps to be filled
     * first.
     */
    fun refreshStepContent() {
        (binding!!.buttonLayout.leadingView as SCMButton).text = steps[currentStep].secondaryActionText
        (binding!!.buttonLayout.centerView as SCMButton).text = steps[currentStep].primaryActionText
        updateStepper()
        val section = steps[currentStep]
        // The fields are rebuilt before the rows because the rows are created from currentFields.
        currentFields.clear()
        currentFields.addAll(getSectionFields(section))
        visibleItems.clear()
        visibleItems.addAll(createRowItems(currentFields))
        // A full redraw, since both the number of rows and their types can change between steps.
        recyclerViewAdapter.notifyDataSetChanged()
        updateStepper()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseListener) {
            val listener: BaseListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The adapter shares visibleItems, which is still empty at this point; it is filled once
        // the labels and steps are loaded.
        recyclerViewAdapter = FieldAdapter(visibleItems, getFormDelegates())
        binding = FaqItemBinding.inflate(inflater, container)
        val root = binding!!.root
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is non-null only between onCreateView and this point; the step and header
        // methods use it with a non-null assertion.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The loader is shown before the labels are requested for the common module and the
        // pre-login registration module; loading continues in the FragmentHolder callback of kind
        // 6.
        showLoader()
        val labelModules = listOf(
            Pair(ChannelType.Common, ChannelRole.None),
            Pair(ChannelType.PreLogin, ChannelRole.Registration)
        )
        LabelLoader.loadLabels(getLanguageCode(), labelModules, FragmentHolder(this, 6))
    }

    /**
     * Writes the step title and a "step N of M" label into the header. For example, currentStep 0
     * with 3 steps replaces {stepno} with 1 and {steps} with 3, and the stepper is given the
     * mapped step number 1.
     */
    fun updateStepper() {
        (binding!!.headerLayout.trailingView as SCMTextView).text = steps[currentStep].title
        (binding!!.headerLayout.centerView as SCMTextView).text =
            getLabelText(2131953646, 2131953647)
                .replace("{stepno}", (currentStep + 1).toString(), false)
                .replace("{steps}", steps.size.toString(), false)
        (binding!!.headerLayout.leadingView as Stepper)
            .setCurrentStepNumber(StepNumberMapper.toStepNumber(currentStep + 1))
    }

    /**
     * Every field shows the same localized label, whatever it holds.
     */
    override fun getSelectedText(data: DynamicFormData): String {
        return getLabelText(2131955282, 2131955283)
    }

    /**
     * Handles successful data refresh.
     * Closes the screen.
     */
    fun onDataRefreshed() {
        // Closes the host activity.
        requireActivity().finish()
    }

    /**
     * Handles account validation success.
     * Stores validated account and processes account status.
     */
    fun onAccountValidated(account: ValidatedAccount) {
        // Store the validated account data
        validatedAccount = account

        // Handle the account status to determine next steps
        handleAccountStatus()
    }

    fun setSelections(data: DynamicFormData, selectedItems: ArrayList<OptionItem>) {
    }

    override fun setSelection(data: DynamicFormData, value: OptionItem) {
        // Only fields that drive other fields need the step to be rebuilt
        val hasTriggerUpdate = data.subFields?.isNotEmpty() == true || data.linkedFields?.isNotEmpty() == true
        // A subField or linkedField list that is null counts as empty, so no rebuild happens.
        if (hasTriggerUpdate) {
            refreshStepContent()
        }
    }

    /** The form's address autocomplete: the picked address's text becomes the field's answer. */
    override fun getAutocompleteCallback(): OnFieldValidated = OnFieldValidated { item, details, field ->
        val text = details?.toString().orEmpty()
        // A null detail stores an empty answer and clears the text field.
        item.setValue(item.key, text)
        field?.setText(text)
    }

    override fun isVisible(entity: DynamicFormData): Boolean = isItemVisible(entity)

    /** Keeps the options chosen for a field as its answer (their ids, comma-separated). */
    override fun setOptions(entity: DynamicFormData, value: ArrayList<*>) {
        // Items that are not OptionItem are dropped. For example, options with ids a and b store
        // "a,b", and an empty list stores an empty string.
        entity.setValue(entity.key, value.filterIsInstance<OptionItem>().joinToString(",") { it.optionId() })
    }

    /** The steps under the name the labels-loaded step (payments.FragmentHolder kind 6) fills them by. */
    val sections: ArrayList<FormSection> get() = steps

    /** The current step's fields (app.dispatch2.CallbackDispatcher redraws them). */
    val formFields: ArrayList<DynamicFormData> get() = currentFields

    /** The choices of the contact type field. */
    val personaOptions: ArrayList<OptionItem> get() = contactTypeOptions

    /** Shows the current step once the steps are in. */
    fun populateFields() = refreshStepContent()

    fun getSectionFields(section: FormSection): ArrayList<DynamicFormData> = getFormItems(section)

    fun createRowItems(fields: ArrayList<DynamicFormData>): ArrayList<Any> = createRenderingItems(fields)

    fun getFormDelegates() = createItemFactoryMap()

    fun getAllFields(fields: ArrayList<DynamicFormData>, applyVisibility: Boolean): ArrayList<DynamicFormData> =
        flattenVisibleItems(fields, applyVisibility)

    /** A field's label in the current language (the literal key when none is loaded). */
    fun getLabelValue(key: String): String = FormDataUtils.getLocalizedText(key, key)

    fun getLanguageCode(): String = SupportLinks.getLanguageCode()

    /** The screen's toolbar: its title and a close item. */
    fun createListDialog(title: String, dataList: ArrayList<Any?>, isRTLCallRequired: Boolean): ToolbarConfig =
        createToolbarDialog(title)

    /** The session the registration's analytics events belong to. */
    val screenName: String by lazy { SessionManager.generateSessionId() }

    companion object {
        /** [mask] bit 8 takes the default value (1). */
        @JvmStatic
        fun logRegistrationEvent(fragment: RegistrationFragment, eventName: String, eventLabel: String, value: Int, mask: Int) =
            fragment.logAnalyticsEvent(eventName, eventLabel, if (mask and 8 != 0) 1 else value)
    }

    /**
     * Whether the form may leave the current step: every required field of the step needs an answer (the
     * first one missing is named by its message); on the first step the account is validated first
     * (the answer comes back through RegistrationObserver kind 3, whose handleAccountStatus moves on
     * once validatedAccount is set); the last step sends the registration instead (kind 0 ends the
     * flow); the passwords must match.
     */
    fun readyForNextStep(): Boolean {
        // With no steps loaded yet, Next does nothing.
        if (steps.isEmpty()) return false
        // A field is required when its config flag equals "true" in any letter case, and it is
        // missing when its answer is blank; only the first missing field in step order is
        // reported.
        val missing = steps[currentStep].fields?.let { getAllFields(it, true) }?.firstOrNull { it.config?.flag.equals("true", true) && answerOf(it.key).isBlank() }
        if (missing != null) {
            // Uses the field's validation message, or its title when that message is blank.
            UiHelper.showAlertDialog(missing.config?.validateMessage.orEmpty().ifBlank { missing.title }, requireActivity())
            return false
        }
        // Returns false while the lookup runs. The step advances later, when the observer passes
        // the validated account to handleAccountStatus.
        if (currentStep == 0 && validatedAccount == null) {
            // The id type is the FieldType whose name equals the idType answer, and ZIP_CODE when
            // no name matches.
            val idType = FieldType.values().firstOrNull { it.name == answerOf("idType") } ?: FieldType.ZIP_CODE
            showLoader()
            RegistrationViewModel.lookupByIdentity(viewModel, answerOf("accountNumber"), idType, answerOf("idNumber"), 1)
            return false
        }
        // Checked on every step. When neither field exists, both answers are empty and count as a
        // match.
        if (answerOf("password") != answerOf("confirmPassword")) {
            UiHelper.showAlertDialog(getString(com.pelnelio.scm.R.string.signin_password_mismatch), requireActivity())
            return false
        }
        // On the last step the registration is sent instead of moving, and the observer for the
        // response finishes the flow.
        if (currentStep == steps.size - 1) {
            register()
            return false
        }
        return true
    }

    /** The answer of the form's field [key] (empty when the form has no such field); a chooser's is its option's id. */
    fun answerOf(key: String): String =
        findFieldInSteps(key)?.let { if (it.type == "select") it.getFirstOption().id else it.getFirstOption().value }.orEmpty()

    /** Sends the registration: the sign-in, the contact details and the validated account. */
    fun register() {
        // Each parameter starts as the answer of its field, or as an empty string when the form
        // has no such field.
        val params = HashMap<String, Any?>()
        for (key in listOf("userName", "password", "primaryEmail", "primaryPhone", "contactType", "isAgreeToPaperless")) {
            params[key] = answerOf(key)
        }
        findFieldInSteps("primaryPhone")?.let { params["primaryPhone"] = FormDataUtils.toInputHolder(it).number }  // the number the field holds, not its stored JSON
        // Prefers the validated account's number and falls back to the typed answer when no
        // account has been validated.
        params["accountNumber"] = validatedAccount?.getAccountNumber() ?: answerOf("accountNumber")
        showLoader()
        // Shows the loader before the request; the response is handled by the registration
        // response observer.
        viewModel.registerUser(params)
    }
}
