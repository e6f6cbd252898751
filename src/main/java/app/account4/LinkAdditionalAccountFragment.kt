package app.account4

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
import app.account.model.AccountDetails
import app.account5.AccountViewModel
import app.base.ToolbarConfig
import app.base.trackEvent
import app.binding.StepChangeListener
import app.databinding.FaqItemBinding
import app.notificationpref.NotificationPreferenceViewModel
import app.payment.model.PaperlessOption
import app.registration.ui.FieldAdapter
import app.stopservice.FormFragment
import app.stopservice.FunctionObserver
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.setVisible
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
import form.DynamicFormData
import form.DynamicFormState
import form.FormSection
import host.ModuleHost
import review.ReviewItem
import stepnumbers.StepNumberMapper
import steps.StepNumber
import kotlin.math.max

class LinkAdditionalAccountFragment : FormFragment(), FieldLookup, FieldChooserCallbacks {
    private var binding: FaqItemBinding? = null
    private val viewModel: AccountViewModel by viewModels()
    private val notificationViewModel: NotificationPreferenceViewModel by viewModels()
    private val steps: ArrayList<FormSection> = ArrayList<FormSection>()
    private val currentFields: ArrayList<DynamicFormData> = ArrayList<DynamicFormData>()
    private val visibleFields: ArrayList<DynamicFormData> = ArrayList<DynamicFormData>()
    private lateinit var recyclerViewAdapter: FieldAdapter
    private var currentStep: Int = 0
    private var paperlessOption: PaperlessOption = PaperlessOption.UN_ENROLLED
    private var defaultPreferences: Boolean = true
    private var enrolled: Boolean = true
    private var accountNumber: String = ""
    private var customerNumber: String = ""
    private var userId: String = ""
    private var dynamicFormState: DynamicFormState? = null
    private var validatedAccount: ValidatedAccount? = null
    private val fieldChangeListener =
        OnFieldCleared { _, _ ->
            this.refreshStep()
        }
    private val optionSelectionListener =
        OnFieldFocused { _, _ ->
            this.refreshStep()
        }

    private val validator = OnPlanSelected { _, _ -> }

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
        this.binding = FaqItemBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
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
                    when (data.fieldType) {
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
        // A new session ID is generated each time the view is created, before the first analytics
        // event is logged.
        SessionManager.generateSessionId()
        logAnalytics(this, "", "Link Additional Account")
        val rootView = this.view
        val maxStep = StepNumberMapper.maxStep(this.steps.size)
        val firstStep = StepNumber.ONE
        val stepper: Stepper? = rootView?.findViewById(2131363497)
        if (stepper != null) {
            stepper.setMaxStepNumber(maxStep)
            stepper.setCurrentStepNumber(firstStep)
        }
        if (stepper != null) {
            stepper.setStepChangedListener(StepChangeListener(null, rootView, maxStep))
        }
        // The step header is shown only when the form has more than one step.
        this.binding!!.header.container.setVisible(this.steps.size > 1)
        this.recyclerViewAdapter = FieldAdapter(
            this.visibleFields,
            createAdapterDelegates()
        )
        val recyclerView = binding!!.recyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setAdapter(recyclerViewAdapter)
        binding!!.buttons.nextButton.setOnClickListener { view1: View? ->
            this.submitForm()
        }
        binding!!.buttons.backButton.setOnClickListener { view1: View? -> this.goToPreviousStep() }
        this.refreshStep()
    }

    override fun observeViewModel() {
        this.viewModel.linkAccountResult
            .observe(this, FunctionObserver { _: Any? ->
                onDataRefreshed()
            })
        this.viewModel.validatedAccount
            .observe(this, FunctionObserver { account: ValidatedAccount ->
                onAccountValidated(account)
            })
        this.viewModel.accountResult
            .observe(this, FunctionObserver { _: AccountDetails? ->
                onDataRefreshed()
            })
    }

    private fun submitForm() {
        // The form state is non-null-asserted here, so pressing Next before a form state is
        // assigned throws. The activity is closed only when submitForm() reports true; otherwise
        // the user stays on the current step.
        if (this.dynamicFormState!!.processActionCallbacks!!.submitForm()) {
            this.requireActivity().finish()
        }
    }

    private fun goToPreviousStep() {
        // The index is clamped at 0 so repeated back presses on the first step never index steps
        // with a negative value.
        this.currentStep = max(0, this.currentStep - 1)
        if (this.currentStep == 0) {
            logAnalytics(this, "Link Additional Account", "Clicked Back to account details")
        }
        refreshStep()
        // The button labels are set again after refreshStep(), which already sets them from the
        // same step, so both calls end with the labels of the new current step.
        binding!!.buttons.nextButton.setText(this.steps[this.currentStep].nextLabel)
        binding!!.buttons.backButton.setText(this.steps[this.currentStep].backLabel)
    }

    /**
     * Rebuilds the current step from scratch: currentFields is refilled from the step's form
     * items, then visibleFields from the rendering items of those, and the adapter is told the
     * whole list changed. visibleFields is the same list instance the adapter was built with, so
     * it must be cleared and refilled in place, not replaced.
     */
    private fun refreshStep() {
        // Assumes steps is non-empty and currentStep is within its bounds; an empty step
        // configuration throws here on the first call from onViewCreated.
        binding!!.buttons.nextButton.setText(this.steps[this.currentStep].nextLabel)
        binding!!.buttons.backButton.setText(this.steps[this.currentStep].backLabel)
        this.updateStepIndicator()

        val step = this.steps[this.currentStep]
        this.currentFields.clear()
        this.currentFields.addAll(getFormItems(step))
        this.visibleFields.clear()
        this.visibleFields.addAll(this.createRenderingItems(this.currentFields))
        this.recyclerViewAdapter.notifyDataSetChanged()
        // The step indicator is updated both before and after the list rebuild; both calls read
        // only currentStep and steps, so the result is the same.
        this.updateStepIndicator()
    }

    private fun updateStepIndicator() {
        binding!!.header.title.text =
            (formatResourceStrings(R.string.key_step, 2131953679) + " " + (this.currentStep + 1) + ": " + this.steps[this.currentStep].title)
        binding!!.header.stepCount.text = formatResourceStrings(2131953646, 2131953647)
            .replace("{stepno}", (this.currentStep + 1).toString())
            .replace("{steps}", this.steps.size.toString())
        binding!!.header.stepper.setCurrentStepNumber(
            StepNumberMapper.currentStep(this.currentStep + 1)
        )
    }

    override fun onAccountValidated(validatedAccount: ValidatedAccount) {
        this.validatedAccount = validatedAccount
        handleValidatedAccount()
    }

    private fun handleValidatedAccount() {
        // Nothing is done until an account has been validated.
        val account = this.validatedAccount ?: return
        // Only an active account (status 1) that is not yet registered is linked; every other
        // status shows an alert and makes no request. Statuses outside 0 to 5 fall through to the
        // same not-found message as status 0.
        if (account.accountStatus == 1 && !account.isAccountRegistered()) {
            // Marks the form as loaded before the link request is sent; a null form state is
            // skipped.
            this.dynamicFormState?.loaded = true
            this.validatedAccount = account
            this.customerNumber = account.bpNumber
            val loginData = SessionManager.getLoginData()
            // Without login data the request is silently not sent and no message is shown.
            if (loginData != null) {
                this.hideKeyboard()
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
        } else if (account.accountStatus == 0) {
            val message =
                formatResourceStrings(R.string.key_account_not_found, R.string.account_not_found)
            UiHelper.showAlertDialog(message, requireActivity())
        } else if (account.accountStatus == 2) {
            var message = formatResourceStrings(
                R.string.key_link_account_pending_binding,
                R.string.link_account_status_not_valid
            )
            // Placeholders in the message are filled in by plain text replacement, so a message
            // without the placeholder is shown unchanged.
            message = message.replace(
                "{CustomerServiceEmail}",
                FormDataUtils.getSupportInfo()
            )
            message = message.replace(
                "{CustomerServiceNumber}",
                "1-555-555-0100"
            )
            UiHelper.showAlertDialog(message, requireActivity())
        } else if (account.accountStatus == 3) {
            var message = formatResourceStrings(
                R.string.key_account_status_inactive_119,
                R.string.error_119_desc
            )
            // This message uses different placeholder names from the other status messages, so the
            // replacements must match the names used in this string.
            message = message.replace(
                "{customer_support_email}",
                FormDataUtils.getSupportInfo()
            )
            message = message.replace(
                "{customer_support_phonenumber}",
                "1-555-555-0100"
            )
            UiHelper.showAlertDialog(message, requireActivity())
        } else if (account.accountStatus == 4) {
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
        } else if (account.accountStatus == 5) {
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
     * Searches every step, not only the current one, and returns the first match in step order, so
     * a field name repeated across steps resolves to the earliest occurrence. Entries of type
     * "list" and "listItem" are skipped so a container is never returned in place of the field
     * itself.
     */
    private fun findFieldByName(fieldName: String?): DynamicFormData? {
        for (formSection in steps) {
            val fields = formSection.fields
            for (formData in if (fields != null) flattenVisibleItems(
                fields,
                true
            ) else ArrayList<DynamicFormData>()) {
                if (formData.fieldName == fieldName
                    && "listItem" != formData.fieldType
                    && "list" != formData.fieldType
                ) {
                    return formData
                }
            }
        }
        return null
    }

    override fun shouldInterceptBack(): Boolean {
        // Back moves to the previous step while one exists and consumes the event; on the first
        // step it is left to the host, which exits the flow.
        if (this.currentStep > 0) {
            this.goToPreviousStep()
            return true
        }
        logAnalytics(this, "", "Cancelled Link Account")
        return false
    }

    override fun isRequired(dynamicFormData: DynamicFormData): Boolean {
        return true
    }

    override fun isVisible(field: DynamicFormData): Boolean {
        // Only a field labelled "State", compared without case, counts as visible here.
        return field.label.equals("State", true)
    }

    override fun getAccountDropDownCallback(): OptionProvider {
        return OptionProvider { _, _ -> }
    }

    override fun getAutocompleteCallback(): OnFieldValidated {
        return OnFieldValidated { _, _ -> }
    }

    override fun getChoices(field: DynamicFormData): ArrayList<OptionItem> {
        // The contact type field gets no choices at all; every other field gets a single "None"
        // entry with an empty value.
        if (field.fieldName == "contactType") return ArrayList<OptionItem>()
        return arrayListOf<OptionItem>(
            OptionItemImpl(
                "None",
                ""
            )
        )
    }

    override fun getServiceRequestCalendarCallback(): DateFieldCallbacks? {
        return DateFieldCallbacks { _, _ -> }
    }

    override fun getDatePickerCallback(): DateOptionSource? {
        return DateOptionSource { _, _ -> }
    }

    override fun getCheckboxCallback(): OnPlanSelected? {
        return this.validator
    }

    override fun getCheckboxGroupCallback(): OnFieldBound? {
        return OnFieldBound { _, _ -> }
    }

    override fun getTimeSlotCallback(): ChooserCallbacks? {
        return ChooserCallbacks { _, _ -> }
    }

    override fun getPremiseTypeInfo(): AccountDetails? {
        return null
    }

    override fun getFieldChangedCallback(): OnFieldChanged {
        TODO("Not yet implemented")
    }

    override fun getChipGroupCallback(): OptionSource? {
        return OptionSource { _ -> }
    }

    override fun getRadioGroupCallback(): OnFieldFocused? {
        return this.optionSelectionListener
    }

    override fun getSelectDelegateCallback(): FieldChooserCallbacks? {
        return this
    }

    override fun getAddressSearchCallback(): OnFieldUpdated? {
        return OnFieldUpdated { _, _, _, _, _ -> }
    }

    override fun getSegmentGroupCallback(): OnFieldCleared? {
        return this.fieldChangeListener
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        return this.createListDialog(
            formatResourceStrings(
                R.string.key_contact_type,
                R.string.contact_type_desc
            ), null, true
        )
    }

    override fun isEditable(): Boolean {
        return false
    }

    override fun getOptions(dynamicFormData: DynamicFormData): ArrayList<OptionItem> {
        return ArrayList<OptionItem>()
    }

    override fun isItemVisible(data: DynamicFormData): Boolean {
        // The paperless field is shown only when a paperless billing setting is cached; all other
        // fields are always shown.
        return if (data.fieldName == "isPaperless")
            FormDataUtils.containsCachedValue("MyAccount.Settings.PaperlessBill") else true
    }

    override fun getSelectedText(dynamicFormData: DynamicFormData): String {
        return "Please select Contact Type"
    }

    override fun createListItemModel(data: DynamicFormData): ReviewItem {
        // The field is looked up by name across all steps so the review shows the value held by
        // the entered field rather than the review entry itself.
        val field = this.findFieldByName(data.fieldName)
        if (field != null) {
            var value: String? = field.getValueHolder().value
            if ("phone" == field.fieldType) {
                // A phone value is shown formatted with the template, for example ten digits
                // 5551234567 become (555) 123-4567.
                value = FormDataUtils.formatWithTemplate(
                    FormDataUtils.buildFormDetails(field).text,
                    "(###) ###-####"
                )
            } else if ("password" == field.fieldType) {
                value = FormDataUtils.maskText(value)
            } else if ("idNumber" == field.fieldName) {
                // An ID number is never shown in review, whatever its length, only a fixed mask.
                value = "****"
            } else if ("select" == field.fieldType) {
                value = FormDataUtils.parseSelectedOptionTitle(value)
            }
            return ReviewItem(
                this.getIconDescription(data.iconKey), data.title,
                value
            )
        }
        // An unknown field name yields an entry with empty icon, title and value rather than null.
        return ReviewItem("", "", "")
    }

    override fun setOptions(dynamicFormData: DynamicFormData, selectedItem: ArrayList<OptionItem?>) {
    }

    override fun setSelection(dynamicFormData: DynamicFormData, item: OptionItem?) {
        // Only a field with options or children triggers a rebuild of the step, since those
        // selections can change which fields are shown.
        if (!dynamicFormData.options.isNullOrEmpty() || !dynamicFormData.children.isNullOrEmpty()) this.refreshStep()
    }

    override fun findField(name: String?): DynamicFormData? {
        return this.findFieldByName(name)
    }

    override fun onDataRefreshed() {
        // Any successful link or account refresh ends the flow by closing the activity.
        this.requireActivity().finish()
    }

    companion object {
        private fun logAnalytics(
            fragment: LinkAdditionalAccountFragment,
            action: String,
            screenName: String
        ) {
            trackEvent(
                fragment,
                "Account",
                "Account Information",
                action,
                screenName,
                fragment.screenName,
                1
            )
        }
    }
}
