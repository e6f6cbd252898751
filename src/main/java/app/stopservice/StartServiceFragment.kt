/*
 * Runs a start-service request as a multi-step form. It loads the step definitions from an array
 * resource into formSections and renders the step at currentStep into the FieldAdapter through
 * isItemVisible and createRenderingItems, refreshing the header, stepper and buttons. The handler
 * objects built with this, and the reply listeners wired in observeViewModel, read and change the
 * fragment's shared state: the service address, account type, dates, meters, rate plans and
 * co-applicant. Requests go out through viewModel.apiClient or viewModel calls. onCreateView must
 * run before any rendering, because it loads the steps, creates the adapter and binds the view
 * that every binding!! use needs.
 */
package app.stopservice

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.util5.SelectedAccountHolder as AccountsRepository
import app.account2.CustomerAccount
import app.base.ToolbarConfig
import app.binding2.PropertyAddress
import app.common.ChannelRole
import app.common.ChannelType
import app.common.CountryData
import app.common.FormResultListener
import net.ralmero.ApiConfig
import app.databinding.BaseGridAdapter
import app.registration.ui.FieldAdapter
import adapter.delegates.ChooserCallbacks
import adapter.delegates.DateFieldCallbacks
import adapter.delegates.DateOptionSource
import adapter.delegates.FieldChooserCallbacks
import adapter.delegates.OnFieldBound
import adapter.delegates.OnFieldChanged
import adapter.delegates.OnFieldCleared
import adapter.delegates.OnFieldFocused
import adapter.delegates.OnFieldUpdated
import adapter.delegates.OnFieldValidated
import adapter.delegates.OnPlaceSelected
import adapter.delegates.OnPlanSelected
import adapter.delegates.OptionProvider
import adapter.delegates.OptionSource
import com.pelnelio.scm.application.chooser.OptionItemImpl
import app.model3.DynamicFormData
import app.model3.FormSection
import app.model3.fields
import app.bridge.ServiceEndpoints
import audit.AuditLogger
import review.ReviewItem
import app.account.model.AccountDetails
import app.account.model.BillCycleDates
import app.account.model.BillCycleEntry
import app.account.model.MeterSummary
import app.account.model.PremiseMeter
import app.account.model.RateInfo
import app.account.model.CoApplicant
import app.account.model.StartServiceRatePlanModel
import app.form.SelectionItem
import app.util.UiHelper
import app.account.model.ServiceEntry
import app.service.viewmodel.ServiceViewModel
import app.result.Resource
import app.util.AppUtils
import app.util.DateUtils
import app.util.FormDataUtils
import app.util.SessionManager
import com.google.android.libraries.places.api.model.Place
import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.common.model.SCMCountry
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import com.pelnelio.scm.module.service.model.ValidateMailingAddressData
import com.vikas442.stepper.Stepper
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import kotlin.math.max
import kotlin.math.min

/**
 * Open so a variant can override the step hooks near the end (loadOptions, setDefaultOptions,
 * resetState, submitPersonVerification) and the open form-building methods.
 */
open class StartServiceFragment : DynamicFormFragment() {

    val countryOptions: ArrayList<OptionItem> get() = countries
    var selectedState: SCMState? = null
    var mailingAddress: ValidateMailingAddressData? = null
    var coApplicantAddress: PropertyAddress? = null
    var isMailingSameAsService = false
    var serviceAddress: AccountDetails? = null
    var binding: BaseGridAdapter? = null
    /**
     * Filled only by buildStateCountryMap, as country code to that country's states. Reading it
     * before that call throws, because the property is lateinit.
     */
    lateinit var stateCountryMap: HashMap<String, ArrayList<SCMState>>
    var usCountry: SCMCountry? = null
    var selectedPlace: Place? = null
    /**
     * Index into formSections. The navigation methods keep it between 0 and the last step.
     * renderStep treats 2 as the basic-details step, and updateStepUi maps it to the visible step
     * counter.
     */
    var currentStep = 0
    /**
     * Created in onCreateView over renderingItems. renderStep refills that same list in place so
     * the adapter keeps seeing its contents.
     */
    lateinit var recyclerViewAdapter: FieldAdapter
    var customerAccount: CustomerAccount? = null
    /** The signed-in user's service accounts (GET_SERVICE_ADDRESS / MOVE_OUT_GET_USER_INFORMATION replies). */
    val customerAccounts = ArrayList<CustomerAccount>()
    /**
     * Parsed from the VALIDATE_DETAILS argument. It supplies the customer number and account type
     * name when no user is signed in.
     */
    var validatedAccount: ValidatedAccount? = null
    /**
     * Parsed from the SAVE_FORM_DETAILS argument. For guests it prefills contact fields, and it
     * supplies the serviceId of a resumed request.
     */
    var meterSummary: MeterSummary? = null
    /**
     * Gates both isCoAppEnabled and the co-applicant capture in setCoApplicantAddress. Nothing is
     * stored for a co-applicant while this is false.
     */
    var hasCoApplicant = false
    var billCycleDates: BillCycleDates? = null
    /**
     * The chosen start date. Several alias properties below (billEntry, selectedBillDate,
     * selectedBillCycle, startDate, serviceInfo) read and write this one field.
     */
    var startDateEntry: BillCycleEntry? = null
    /**
     * The chosen time slot. selectedService, selectedTimeWindow and startTime are aliases of this
     * single field, so setting any of them replaces it.
     */
    var startTimeEntry: ServiceEntry? = null
    /**
     * Exposed as a plain field for callers outside Kotlin. renderStep sets it from the account
     * type chosen on step 2, and the accountType setters below do not update it.
     */
    @JvmField
    var isBusinessAccount: Boolean = false
    var selectedCountry: SCMCountry? = null
    /** The premise picked in the address search (the service address), which shows the step-0 rows that depend on it. */
    val selectedPremise: AccountDetails? get() = serviceAddress
    /**
     * Set by submitStartService from its draft flag. updateStepFields writes the secondary phone
     * only while it is true, and onServiceRequestCreated resubmits with the same value.
     */
    var isSaving = false

    val premiseOptions = ArrayList<Any>()
    /**
     * Sent as customerNumber in the eligibility check, and aliased by customerNumber below.
     */
    var accountId = ""
    /**
     * Turned into an index by contactTypeIndex to pick the ContactType option from contactTypes.
     */
    var contactType = "PRIMARY"
    var serviceId = ""

    // "1" = SSN, "2" = tax id
    var identityOption = "1"
    /**
     * Holds the identity number for both identity types, because identityNumber and ssn alias it.
     * The review row masks its first five characters.
     */
    var taxId = ""
    /**
     * "P" for personal (residential) and "B" for business. It is set from the accountTypeStep2
     * option and decides field visibility, review rows and the submitted customerType.
     */
    var accountType = ""

    val powerRates = ArrayList<RateInfo>()
    val gasRates = ArrayList<RateInfo>()
    val lightRates = ArrayList<RateInfo>()
    /**
     * Each selected rate holds a RateInfo name. isItemVisible matches it against the matching rate
     * list to show that rate's learn-more row.
     */
    var selectedPowerRate = ""
    var selectedGasRate = ""
    var selectedLightRate = ""

    var firstNameValue = ""
    var lastNameValue = ""
    var companyNameValue = ""

    /** The countries of the address forms (the session's list). */
    val scmCountries: ArrayList<SCMCountry> = CountryData.countries
    var states = ArrayList<SCMState>()
    val serviceOptionsList = ArrayList<Any>()
    val meterList = ArrayList<PremiseMeter>()
    val selectedServices = ArrayList<PremiseMeter>()

    val viewModel: ServiceViewModel by viewModels()

    val stepNavigationCallback = MeterSelectionHandler(this)
    val formSections = ArrayList<FormSection>()
    val visibleItems = ArrayList<DynamicFormData>()
    /**
     * The visible step count shown in the header. The highest step index (4) is also reported as
     * step 4.
     */
    val TOTAL_STEPS = 4
    val renderingItems = ArrayList<Any>()

    /**
     * Handler instances the fragment keeps for its own use; setOptionValue uses checkboxCallbacks
     * to sync the calendar. The get...Callback overrides below build fresh instances on each call,
     * and all of them read the same fragment state.
     */
    val buttonCallbacks = ServiceAddressFormHandler(this)
    val switchCallbacks = ServiceRequestFormCallbacks(this)
    val radioButtonCallbacks = AddressAutocompleteHandler(this)
    val checkboxCallbacks = DynamicFormHandler(this)
    val timeSlotCallbacks = ServiceRequestFormCallbacks(this)
    val dropdownCallbacks = DynamicFormHandler(this)
    val chipGroupListener = DynamicFormHandler(this)
    val chooserCallbacks = ServiceRequestFormCallbacks(this)
    val datePickerCallbacks = DynamicFormHandler(this)
    val validator = AddressAutocompleteHandler(this)
    /** The account drop-down: the signed-in user's service accounts, and the one the field holds. */
    val optionProvider = object : OptionProvider {
        // Each of the user's service accounts becomes an option with its service account number as
        // id and its toString as label. An empty customerAccounts gives an empty list.
        override fun getOptions(entity: DynamicFormData): ArrayList<OptionItem> =
            ArrayList(customerAccounts.map { OptionItemImpl(it.getServiceAccountNumber(), it.toString()) })

        override fun getOption(entity: DynamicFormData): OptionItem? = FormDataUtils.parseFormData(entity).selectedOption
    }
    val placeSelectedCallbacks = AddressAutocompleteHandler(this)

    companion object {

        fun validateServiceDate(
            serviceType: String,
            appointmentDate: String
        ) {
            if (serviceType == "G") {
            }
        }

        /**
         * Checks whether the account may start service at the selected premise.
         */
        fun checkAccountEligibility(fragment: StartServiceFragment) {
            // The progress indicator is shown before the request goes out; the reply comes back
            // through the view model.
            fragment.showProgress()
            val viewModel = fragment.viewModel
            val premiseId = AppUtils.nullToEmpty(fragment.serviceAddress?.premiseNumber)
            val accountId = fragment.accountId
            val apiClient = viewModel.apiClient
            // "ST" marks a start request. A missing premise number is sent as an empty string, not
            // left out.
            val params = hashMapOf<String, Any>("action" to "ST", "premiseNumber" to premiseId)
            params["customerNumber"] = accountId
            apiClient.sendRequest(ServiceEndpoints.accountEligibilityUrl, "CHECK_ACCOUNT_ELIGIBILITY", params)
        }

        /**
         * Builds state-country mapping and identifies US country
         */
        fun buildStateCountryMap(fragment: StartServiceFragment) {
            // The map is sized to the country count as a capacity hint only. States whose country
            // code is not in scmCountries still get their own entry.
            val countries = fragment.scmCountries
            fragment.stateCountryMap = HashMap(countries.size)
            for (state in fragment.states) {
                var stateList = fragment.stateCountryMap[state.countryCode]
                // An existing but empty list is replaced by a new one. Either way the list is put
                // back into the map below, so a first state for a country creates its entry.
                if (stateList == null || stateList.isEmpty()) {
                    stateList = ArrayList()
                }
                stateList.add(state)
                fragment.stateCountryMap[state.countryCode] = stateList
            }
            // Null when no country has the code "USA". Callers that need the US entry must allow
            // for that.
            fragment.usCountry = countries.firstOrNull { it.countryCode == "USA" }
            // Each country's states are sorted by name. For example Texas, Alabama becomes
            // Alabama, Texas; single-state lists are left as they are.
            for ((_, value) in fragment.stateCountryMap) {
                if (value.size > 1) {
                    value.sortWith(compareBy { it.stateName })
                }
            }
        }

        /**
         * Resets the selection of a single-select option field
         */
        fun clearOptionSelection(fragment: StartServiceFragment, fieldName: String, optionItem: OptionItem) {
            // The selected item is stored as the string "{}" instead of an option's JSON, so the
            // parsed selection holds no option. The label still goes in as the field's first
            // value.
            fragment.findFormItemByParameterName(fieldName, fragment.formSections)?.let { dynamicFormData ->
                val o = JSONObject().apply { put("selectedItem", "{}") }
                val listItem = SelectionItem.parse(o)
                dynamicFormData.updateValue(optionItem.label, listItem.value.toString())
            }
        }

        /** Logs a start service event (the request's save and submit). */
        fun logAnalyticsEvent(thiz: StartServiceFragment, eventName: String, stepName: String) =
            trackStepEvent(thiz, eventName, stepName)

        /** The appointment date is required for a start that includes gas ("G"). */
        fun applyDate(serviceType: String?, target: Any?) = updateAppointmentDate(serviceType, target as? DynamicFormData)

        // The rule object is changed in place. For example "EG" makes the date required, "E" makes
        // it optional, and a null type becomes "" and so optional. Nothing happens if the field or
        // its rules are null.
        fun updateAppointmentDate(serviceType: String?, field: DynamicFormData?) {
            field?.rules?.required = serviceType.orEmpty().contains("G")
        }

        /**
         * Tracks user action for analytics
         */
        fun trackStepEvent(thiz: StartServiceFragment, eventName: String, stepName: String) {
            // Every step event goes to the "Services" / "Start Service" category with the current
            // service request number and an empty detail map.
            val processedDetail = HashMap<String, Any>()
            thiz.trackEvent("Services", "Start Service", stepName, eventName, thiz.serviceRequest, 1, processedDetail)
        }
    }

    /**
     * The account chooser shares the single optionProvider instance, unlike the handler getters
     * below, which build a new object on each call.
     */
    final override fun getAccountDropDownCallback(): OptionProvider {
        return optionProvider
    }

    /** The row callbacks of the start form: each form row kind hands its events to one handler. */
    final override fun getTimeSlotCallback(): ChooserCallbacks = ServiceRequestFormCallbacks(this)

    /**
     * Each row kind gets a new handler bound to this fragment; the handlers keep their data in the
     * fragment, not in themselves.
     */
    final override fun getSegmentGroupCallback(): OnFieldCleared = ServiceRequestFormCallbacks(this)

    final override fun getCheckboxGroupCallback(): OnFieldBound = ServiceRequestFormCallbacks(this)

    final override fun getServiceMetersCallback(): OnFieldChanged = MeterSelectionHandler(this)

    final override fun getAddressSearchCallback(): OnFieldUpdated = MeterSelectionHandler(this)

    final override fun getServiceRequestCalendarCallback(): DateFieldCallbacks = AddressAutocompleteHandler(this)

    final override fun getRadioGroupCallback(): OnFieldFocused = AddressAutocompleteHandler(this)

    override fun getPlacesCallback(): OnPlaceSelected? = AddressAutocompleteHandler(this)

    final override fun getChipGroupCallback(): OptionSource = DynamicFormHandler(this)

    final override fun getDatePickerCallback(): DateOptionSource = DynamicFormHandler(this)

    final override fun getSelectDelegateCallback(): FieldChooserCallbacks = DynamicFormHandler(this)

    final override fun getAutocompleteCallback(): OnFieldValidated = ServiceAddressFormHandler(this)

    final override fun getCheckboxCallback(): OnPlanSelected = ServiceAddressFormHandler(this)

    final override fun getPremiseTypeInfo(): AccountDetails? = serviceAddress

    final override fun isBusinessAccount(): Boolean = isBusinessAccount

    @JvmName("selectedAddressOf")
    fun getSelectedAddress(): AccountDetails? = serviceAddress

    /**
     * Text updates count as on only when the optServiceOrder answer is exactly "1"; a missing
     * field means off.
     */
    final override fun isTextUpdatesEnabled(): Boolean {
        val optIn = findField("optServiceOrder")
        return if (optIn != null) optIn.getOption().value == "1" else false
    }


    /**
     * A co-applicant is offered only on personal accounts, so a business account never has one
     * even when hasCoApplicant is true.
     */
    final override fun isCoAppEnabled(): Boolean = hasCoApplicant && accountType == "P"

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FormResultListener) {
            val listener = context
        }
    }

    /**
     * The arguments are read first because loadOptions prefills fields from them and from the
     * session, and the adapter is created before the view so renderStep has something to notify.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //initialize the respective data
        val gson = Gson()
        // With no arguments this string is null, and Gson returns null for a null input, so
        // validatedAccount stays null.
        val validatedJsonString = arguments?.getString("VALIDATE_DETAILS", "{}")
        validatedAccount =
            gson.fromJson(validatedJsonString, ValidatedAccount::class.java)
        val meterSummaryJsonString = arguments?.getString("SAVE_FORM_DETAILS", "{}")
        // A missing argument falls back to "{}", so the parser always gets a JSONObject to read.
        meterSummary = android.support.v4.media.session.b_2.m(JSONObject(meterSummaryJsonString ?: "{}"))

        //initialize the form sections
        loadOptions()

        //set the recyclerview adapter
        recyclerViewAdapter = FieldAdapter(renderingItems, createItemFactoryMap())

        // The inflated layout is bound once here; binding stays non-null until onDestroyView
        // clears it.
        val view = inflater.inflate(R.layout.new_start_service_request, container, false)
        // Views reached through binding (stepHeader, buttonBar, recyclerView, scrollView) exist
        // only while it is set, so renders must not run after onDestroyView.
        binding = BaseGridAdapter.bind(view)
        // binding is cleared in onDestroyView; the !! uses below assume the view exists.
        return binding!!.root
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    final override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    final override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The progress indicator stays up until the module fetch below answers through the
        // ServiceAddressFormHandler it is given.
        super.onViewCreated(view, savedInstanceState)
        showProgress()
        val channels = listOf(
            Pair(ChannelType.Common, ChannelRole.None),
            Pair(ChannelType.Services, ChannelRole.ServicesStart)
        )
        SessionManager.isLoggedIn()
        trackStepEvent(this, "Navigating to Start Service", "")
        // The fetch asks for the common channel and the start-service channel; the handler
        // receives the result and continues the setup.
        AuditLogger.fetchModules(mainViewModel, channels, ServiceAddressFormHandler(this))
    }

    /**
     * Prefills the form with the data of the logged in user.
     */
    fun prefillFromSession() {
        // Without login data nothing is prefilled and the owner lookup below is skipped as well.
        val loginData = SessionManager.getLoginData() ?: return

        val fields = formSections

        val firstName = loginData.firstName
        val middleName = loginData.middleName
        val lastName = loginData.lastName
        val email = loginData.email
        val phone = loginData.phone

        // Looks up by parameter name across all steps, so fields on later steps are prefilled too.
        fun find(name: String) = findFormItemByParameterName(name, fields)

        // Append the email to the paperless billing title
        findFormItemByName("optInPaperlessBill", fields)?.let { field ->
            if (!field.title.contains(AppUtils.nullToEmpty(email), ignoreCase = true)) {
                field.title = field.title + " " + AppUtils.nullToEmpty(email)
            }
        }

        //copy the data for account type
        find("accountTypeStep2")?.let { field ->
            accountType = if (field.getOption().value.equals("Residential", ignoreCase = true)) "P" else "B"
        }

        // Residential -> Personal Info
        find("firstName")?.let { field ->
            if (AppUtils.isNotNullOrEmpty(firstName) &&
                AppUtils.isBlank(field.getOption().value)
            ) {
                // Each prefill below writes a session value only when it is present and the field
                // is still blank, so a user's own entry or a restored value is never overwritten.
                field.updateValue(field.value, firstName)
            }
        }

        // The middle name is locked once it comes from the session, unlike the first and last
        // names, which stay editable.
        find("middleName")?.let { field ->
            if (AppUtils.isNotNullOrEmpty(middleName) &&
                AppUtils.isBlank(field.getOption().value)
            ) {
                field.updateValue(field.value, middleName)
                field.rules?.locked = true
            }
        }

        find("lastName")?.let { field ->
            if (AppUtils.isNotNullOrEmpty(lastName) &&
                AppUtils.isBlank(field.getOption().value))
            {
                field.updateValue(field.value, lastName)
            }
        }

        find("primaryEmail")?.let { field ->
            if (AppUtils.isNotNullOrEmpty(email) &&
                AppUtils.isBlank(field.getOption().value))
            {
                field.updateValue(field.value, email)
            }
        }

        find("primaryPhone")?.let { field ->
            if (AppUtils.isNotNullOrEmpty(phone) &&
                AppUtils.isBlank(field.getOption().value))
            {
                // Phone fields keep their number inside a JSON holder. The session phone goes into
                // the holder only when it holds no number yet, and the holder's JSON becomes the
                // field's stored value.
                val v0 = field.value
                val paramObj = FormDataUtils.toInputHolder(field)
                if (AppUtils.isBlank(paramObj.value as String?)) {
                    paramObj.applyValue(phone)
                }
                field.updateValue(v0, AppUtils.nullToEmpty((paramObj.data as JSONObject?)?.toString()))
            }
        }

        find("contactPhoneNo")?.let { field ->
            if (AppUtils.isNotNullOrEmpty(phone) &&
                AppUtils.isBlank(field.getOption().value))
            {
                val v0 = field.value

                val paramObj = FormDataUtils.toInputHolder(field)
                if (AppUtils.isBlank(paramObj.value as String?)) {
                    paramObj.applyValue(phone)
                }
                field.updateValue(v0, AppUtils.nullToEmpty((paramObj.data as JSONObject?)?.toString()))
            }
        }

        // Business (only compute string once)
        val fullNameBuilder = StringBuilder()
        // For example "Ann", "B", "Lee" gives "Ann B Lee"; with no middle name it gives "Ann Lee".
        fullNameBuilder.append(firstName)
        if (AppUtils.isNotNullOrEmpty(middleName)) {
            fullNameBuilder.append(" ").append(middleName).append(" ").append(lastName)
        } else {
            fullNameBuilder.append(" ").append(lastName)
        }
        val fullName = AppUtils.nullToEmpty(fullNameBuilder.toString())

        // The business name is filled from the person's full name and then locked.
        find("BusinessName")?.let { field ->
            if (AppUtils.isNotNullOrEmpty(fullName) &&
                AppUtils.isBlank(field.getOption().value))
            {
                field.updateValue(field.value, fullName)
                field.rules?.locked = true
            }
        }

        find("BusinessEmailAddress")?.let { field ->
            if (AppUtils.isNotNullOrEmpty(email) &&
                AppUtils.isBlank(field.getOption().value))
            {
                field.updateValue(field.value, email)
            }
        }

        find("BusinessPrimaryPhone")?.let { field ->
            if (AppUtils.isNotNullOrEmpty(phone) &&
                AppUtils.isBlank(field.getOption().value))
            {
                val v0 = field.value

                val paramObj = FormDataUtils.toInputHolder(field)
                if (AppUtils.isBlank(paramObj.value as String?)) {
                    paramObj.applyValue(phone)
                }
                field.updateValue(v0, AppUtils.nullToEmpty((paramObj.data as JSONObject?)?.toString()))
            }
        }

        // Owner lookup for SSN & dob validation
        val list = runBlocking { AccountsRepository.getAccounts() }
        // runBlocking waits on the calling thread until the account list is loaded. An owner
        // account is the first one whose isOwner is true.
        val owner: CustomerAccount? = list.firstOrNull { it.isOwner() }

        // When an owner exists, the DOB and SSN defaults are set to "false"; isItemVisible also
        // hides those two rows for signed-in users with an owner.
        if (null != owner) {
            find("applicantDOB")?.let { field ->
                field.rules?.defaultValue = "false"
            }
            find("SSN")?.let { field ->
                field.rules?.defaultValue = "false"
            }
        }
    }

    /**
     * Initialize form steps by parsing JSON
     */
    open fun initFormSteps() {
        // Rebuilding clears the old steps first, so calling this again does not duplicate
        // sections.
        val containers = formSections
        containers.clear()

        formatResourceStrings(R.string.sc_start_service_request, R.string.sc_lbl_leading_slash)

        // Signed-in users and new customers get different step layouts from different array
        // resources.
        val arrayResource = if (SessionManager.isLoggedIn()) R.array.start_service_forms_login else R.array.start_service_forms_new_customer
        containers.addAll(FormDataUtils.loadStepConfigs(arrayResource))

        // The default selections are applied before prefilling, so the session values fill only
        // what is still blank after the defaults.
        containers.forEach { step ->
            step.fields?.let { DynamicFormFragment.applyDefaultSelections(it) }
        }
        prefillFromSession()
    }

    /**
     * Moves to the next step, tracks it and refreshes the UI.
     */
    fun goToNextStep() {
        // Clamped to the last step; for example with 5 sections currentStep stays at 4. With no
        // sections it becomes -1, so steps must be loaded before any navigation.
        currentStep = min(formSections.size - 1, currentStep + 1)
        // Throws IllegalStateException when the global instance is missing, before any tracking or
        // rendering.
        checkNotNull(GlobalAccess.instance)

        trackStep(currentStep)
        renderStep(true)
        updateButtons()
        // The mailing address line choice is cleared on each step change so it is picked again on
        // the next visit.
        mailingAddress?.selectedLine = ""
    }

    /**
     * Moves to the previous step, tracks it and refreshes the UI.
     */
    fun goToPreviousStep() {
        // Clamped at 0, so going back from the first step redraws the first step.
        currentStep = max(0, currentStep - 1)
        trackStep(currentStep)
        checkNotNull(GlobalAccess.instance)
        renderStep(true)
        updateButtons()
        mailingAddress?.selectedLine = ""
    }

    /**
     * Renders a form step and updates the UI.
     */
    fun renderStep(shouldScroll: Boolean) {
        // Called first so the button texts match the new step; updateStepUi then runs again at the
        // end of the render.
        updateButtons()
        val step = formSections[currentStep]
        visibleItems.clear()
        // The defaults are applied again before filtering, so fields cleared on this step get
        // their default selections back.
        refreshDefaults()
        // The account type is read from step 2's own accountTypeStep2 field before filtering.
        // isItemVisible and the review rows then see the type the user just chose.
        if (currentStep == 2) { // BasicDetails
            val fields = formSections[currentStep].fields
            if (fields != null) {
                val fieldMap = fields.associateBy { it.name }
                val btnAccType = fieldMap["accountTypeStep2"]
                if (btnAccType != null) {
                    accountType = if (btnAccType.getOption().value
                            .equals("Residential", ignoreCase = true)
                    ) "P" else "B"
                    isBusinessAccount = accountType == "B"
                }
            }
        }

        // Copies a default into contactPhoneNo according to the step and the value 3; the decision
        // is made by the inherited helper.
        fillDefaultValue(currentStep, formSections, "contactPhoneNo", 3)

        // visibleItems holds this step's fields and is what validateAndAdvance scans;
        // renderingItems is built from it for the adapter.
        visibleItems.addAll(getFormItems(step))
        renderingItems.clear()

        renderingItems.addAll(createRenderingItems(visibleItems))
        // A full refresh, since the list was cleared and rebuilt rather than changed item by item.
        recyclerViewAdapter.notifyDataSetChanged()
        updateStepUi()
        // The scroll is posted on the recycler view so it runs after the new rows are laid out;
        // binding? guards against the view being gone by then.
        if (shouldScroll) {
            binding!!.recyclerView.post {
                binding?.scrollView?.scrollTo(0, 0)
            }
        }
    }

    /**
     * Searches every step, so a field can be read from any step whatever the current one is.
     */
    fun findField(name: String): DynamicFormData? {
        return findFormItemByParameterName(name, formSections)
    }

    /**
     * Selects an option value in a forms field (single-select).
     */
    fun selectOptionValue(fieldName: String, optionItem: OptionItem) {
        // The option's JSON is wrapped as selectedItem and parsed back, so the stored value is the
        // parsed selection's string form; the label becomes the first value.
        findFormItemByParameterName(fieldName, formSections)?.let { dynamicFormData ->
            val o = JSONObject().apply { put("selectedItem", optionItem.toJson()) }
            val listItem = SelectionItem.parse(o)
            dynamicFormData.updateValue(optionItem.label, listItem.value.toString())
        }
    }

    /**
     * Updates the fields of the current step before moving on.
     */
    fun updateServiceAddressStep() {
        // Runs when the user leaves a step. Each case saves that step's answers; step 2 and the
        // review step need nothing here.
        when (currentStep) {
            // Step 0 copies the chosen premise into the streetAddressMap field, and only when a
            // premise has been chosen.
            0 -> {
                serviceAddress?.let { address ->
                    findFormItemByParameterName("streetAddressMap", formSections)?.let { data ->
                        val addressHolder = FormDataUtils.toAddressHolder(data)

                        // The address goes into the holder's JSON, and that JSON string becomes
                        // the field's stored value.
                        addressHolder.applyAddress(address)

                        data.updateValue(data.value, (addressHolder.data as JSONObject?).toString())
                    }
                }
            }

            // Step 1 fills the contact fields of the next step from the session or the saved
            // request.
            1 -> {
                updateStepFields()
            }

            // Step 3 captures the co-applicant so submitStartService can send it.
            3 -> {
                setCoApplicantAddress()
            }
        }
    }

    /**
     * Stores the co-applicant details entered in the form.
     */
    fun setCoApplicantAddress() {
        // With no co-applicant, coApplicantAddress keeps whatever it held before.
        if (hasCoApplicant) {
            val firstName = getFieldText("coAppFirstName")
            val middleName = getFieldText("coAppMiddleName")
            val lastName = getFieldText("coAppLastName")
            val dob = getFieldText("coAppDOB")
            val ssn = getFieldText("coSSN")
            val email = getFieldText("coAppPrimaryEmail")
            // The phones are read from their input holders, not from the option value, because
            // phone fields store JSON; a missing field gives "".
            val primaryPhone = findField("coAppPrimaryPhone")?.let {
                FormDataUtils.toInputHolder(it).value as String?
            } ?: ""
            val secondaryPhone = findField("coAppSecondaryPhone")?.let {
                FormDataUtils.toInputHolder(it).value as String?
            } ?: ""

            // The co-applicant's answers are carried in address fields. The coApplicant getter and
            // submitStartService read them back by this same mapping, so any change here must be
            // matched in both.
            val coApplicant = PropertyAddress()
            coApplicant.streetDirection = firstName
            coApplicant.streetSuffix = middleName
            coApplicant.unitSuffix = lastName
            coApplicant.landmark = dob
            coApplicant.notes = ssn
            coApplicant.country = email
            coApplicant.unitNumber = primaryPhone
            coApplicant.neighborhood = secondaryPhone
            coApplicantAddress = coApplicant
        }
    }

    /**
     * Sets a field's value by field name.
     */
    fun setFieldValue(fieldName: String, value: String?) {
        // A null value leaves the field unchanged, while an empty string clears it.
        if (value != null) {
            findFormItemByParameterName(fieldName, formSections)?.let { dynamicFormData ->
                dynamicFormData.updateValue(dynamicFormData.value, value)
            }
        }
    }

    /**
     * Sets an option value for fields that have selectable options.
     */
    fun setOptionValue(fieldName: String, value: String) {
        // The value goes into the field's input holder, as for phones, and the holder's JSON is
        // stored.
        findFormItemByParameterName(fieldName, formSections)?.let { dynamicFormData ->
            val paramObj = FormDataUtils.toInputHolder(dynamicFormData)
            paramObj.applyValue(value)
            dynamicFormData.updateValue(dynamicFormData.value, (paramObj.data as JSONObject?).toString())
        }

        // Each call to this method also fills the appointment date if it is blank, so setting any
        // option can set the date as a side effect.
        findFormItemByParameterName("appointmentDate", formSections)?.let { appointmentDateField ->
            // fill the appointment date only when it is still empty
            if (AppUtils.isBlank(appointmentDateField.getOption().value)) {
                // No bill cycle dates means the date stays blank. Otherwise the field shows the
                // cycle's selected date in display format and the calendar is moved to the same
                // date.
                billCycleDates?.let { billCycle ->
                    val date = billCycle.selectedDate()

                    //update the field
                    appointmentDateField.updateValue("", FormDataUtils.formatDate(date, FormDataUtils.displayDateFormat()))

                    //update the calendar view to match
                    checkboxCallbacks.setDate(appointmentDateField, date)
                }
            }
        }
    }

    /**
     * Fills the contact fields from the session or from the saved form.
     */
    open fun updateStepFields() {
        // The current form values come first; session or saved values only fill the gaps.
        val sections = formSections
        // Declared var so the signed-in branch can replace a blank phone with the session phone.
        var primaryPhone = findFormItemByParameterName("primaryPhone", sections)?.let {
            FormDataUtils.toInputHolder(it).value as String?
        } ?: ""
        val secondaryPhone = findFormItemByName("secondaryPhone", sections)?.let {
            FormDataUtils.toInputHolder(it).value as String?
        } ?: ""

        var emailAddress = findField("emailAddress")?.getOption()?.value ?: ""
        var firstName = findField("firstName")?.getOption()?.value ?: ""
        val middleName = getFieldText("middleName")
        var lastName = findField("lastName")?.getOption()?.value ?: ""
        val businessName = getFieldText("BusinessName")

        var businessEmail = findField("BusinessEmailAddress")?.getOption()?.value ?: ""
        var selectedSecondaryPhone = ""

        // Signed-in users are filled from the current account and the session; guests only from
        // the meterSummary of a resumed request.
        if (SessionManager.isLoggedIn()) {

            val selFirstName =
                AppUtils.nullToEmpty(FormDataUtils.getCurrentAccount()?.firstName)
            val selFullName =
                AppUtils.nullToEmpty(FormDataUtils.getCurrentAccount()?.fullName)

            this.firstNameValue = AppUtils.nullToEmpty(selFirstName)
            // The last name is the full name minus the first name. For example "Ann Lee" minus
            // "Ann" gives " Lee", with the leading space kept.
            this.lastNameValue = AppUtils.nullToEmpty(selFullName.replace(selFirstName, "", false))

            // A business name the user already typed wins over the account's company name.
            this.companyNameValue = if (AppUtils.isNotNullOrEmpty(businessName)) businessName else AppUtils.nullToEmpty(
                FormDataUtils.getCurrentAccount()?.companyName
            )

            // Logged in user — missing values come from SessionManager
            if (!AppUtils.isNotNullOrEmpty(primaryPhone)) {
                primaryPhone = AppUtils.nullToEmpty(SessionManager.getLoginData()?.phone)
            }
            // A non-empty secondary phone is kept, but it is written back below only while saving.
            if (AppUtils.isNotNullOrEmpty(secondaryPhone)) {
                selectedSecondaryPhone = secondaryPhone
            }

            // Each contact value keeps the typed entry and falls back to the session value when it
            // is empty.
            emailAddress = if (AppUtils.isNotNullOrEmpty(emailAddress)) emailAddress else AppUtils.nullToEmpty(SessionManager.getLoginData()?.email)
            firstName = if (AppUtils.isNotNullOrEmpty(firstName)) firstName else AppUtils.nullToEmpty(SessionManager.getLoginData()?.firstName)
            lastName = if (AppUtils.isNotNullOrEmpty(lastName)) lastName else AppUtils.nullToEmpty(SessionManager.getLoginData()?.lastName)
            businessEmail = if (AppUtils.isNotNullOrEmpty(businessEmail)) businessEmail else AppUtils.nullToEmpty(SessionManager.getLoginData()?.email)

            AppUtils.nullToEmpty(FormDataUtils.getCurrentAccount()?.serviceAccountNumber)

            // The contact type option is chosen by index from the contactType code.
            selectOptionValue("ContactType", contactTypes[DynamicFormFragment.contactTypeIndex(contactType)])
            setFieldValue("firstName", firstName)
            setFieldValue("middleName", if (AppUtils.isNotNullOrEmpty(middleName)) middleName else AppUtils.nullToEmpty(SessionManager.getLoginData()?.middleName))
            setFieldValue("lastName", lastName)
            setFieldValue("emailAddress", emailAddress)

            // Business - Personal Info
            setFieldValue("BusinessName", companyNameValue)

            // Setting the phone through setOptionValue also fills a blank appointment date from
            // the bill cycle.
            setOptionValue("primaryPhone", AppUtils.trimmed(primaryPhone))

            // The secondary phone is written back only during a draft save, so normal step changes
            // leave that field as the user left it.
            if (isSaving) {
                setOptionValue("secondaryPhone", AppUtils.trimmed(selectedSecondaryPhone))
            }

            setFieldValue("BusinessEmailAddress", businessEmail)
        } else if (!SessionManager.isLoggedIn()) {
            // Guest or new user — use values from meterSummary
            if (AppUtils.isNotNullOrEmpty(meterSummary?.contactId)) {

                // Guests are prefilled only when the saved request has a contact id; otherwise the
                // form stays as the user filled it.
                selectOptionValue(
                    "ContactType",
                    contactTypes[DynamicFormFragment.contactTypeIndex(contactType)]
                )

                val residentialSummary = meterSummary
                // customerType 1 is a residential request; its name, email and phones go to the
                // personal fields.
                if (residentialSummary != null && residentialSummary.customerType == 1) {
                    // For "Residential"
                    setFieldValue("firstName", residentialSummary.firstName)
                    setFieldValue("middleName", meterSummary?.middleName)
                    setFieldValue("lastName", meterSummary?.lastName)
                    setFieldValue("emailAddress", meterSummary?.emailAddress)
                    setOptionValue(
                        "primaryPhone",
                        AppUtils.trimmed(meterSummary?.primaryPhone)
                    )
                    setOptionValue(
                        "secondaryPhone",
                        AppUtils.trimmed(meterSummary?.secondaryPhone)
                    )
                }

                val businessSummary = meterSummary
                // customerType 2 is a business request; its phones and email go to the business
                // fields.
                if (businessSummary != null && businessSummary.customerType == 2) {
                    // For "Commercial"
                    setOptionValue(
                        "BusinessPrimaryPhone",
                        AppUtils.trimmed(businessSummary.primaryPhone)
                    )
                    setOptionValue(
                        "BusinessSecondaryPhone",
                        AppUtils.trimmed(meterSummary?.secondaryPhone)
                    )
                    setFieldValue("BusinessEmailAddress", meterSummary?.emailAddress)
                    // The saved request's last name is used as the business name.
                    setFieldValue("BusinessName", meterSummary?.lastName)
                }
            }
        }
    }

    /**
     * Fetches working dates from the API.
     */
    fun fetchWorkingDates() {
        // Nothing is requested until a premise has been chosen.
        selectedPremise?.let { premise ->
            showProgress()
            val category = buildServiceRequestType()
            val premiseNumber = AppUtils.nullToEmpty(premise.premiseNumber)
            val apiClient = viewModel.apiClient
            val params = HashMap<String, Any>()
            // Today is sent as the first day and "59" as the number of days; the service type
            // comes from the chosen service request types.
            params["StartDate"] = DateUtils.formatDate(Date(), "yyyy-MM-dd", false)
            params["ServiceType"] = category
            params["PremiseId"] = premiseNumber
            params["Mode"] = "STARTSERVICE"
            // The request is tagged GET_WORKING_DATES; the dates come back through the view
            // model's workingDates data.
            params["NoOfDays"] = "59"
            apiClient.sendRequest(ServiceEndpoints.workDatesUrl, "GET_WORKING_DATES", params)
        }
    }

    /**
     * Validates the given meters for the premise.
     */
    fun validateMeters(premiseNumber: String, meters: ArrayList<PremiseMeter>) {
        // Only the meter numbers are sent. The time is the device's current time formatted as an
        // ISO string with a literal Z, and "ST" marks a start.
        showProgress()
        val meterNumbers = ArrayList<String>()
        for (meter in meters) {
            meterNumbers.add(meter.meterNumber)
        }
        viewModel.fetchAppointmentTimeSlots(
            premiseNumber,
            DateUtils.formatDate(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", false),
            "ST",
            meterNumbers,
            ""
        )
    }

    /**
     * Concatenates the selected service request types.
     *
     * @return the selected type codes, or "G" when the field is missing
     */
    fun buildServiceRequestType(): String {
        // For example chosen items labelled "E" and "G" give "EG". A field with nothing chosen
        // gives "", and a missing field gives "G".
        return findField("ServiceRequest")?.let { data ->
            FormDataUtils.parseJsonList(data)
                .map { it.item }
                .distinct()
                .filter { AppUtils.isNotNullOrEmpty(it?.label) }
                .joinToString("") { it?.label.orEmpty() }
                .trim()
        } ?: "G"
    }

    /**
     * Returns the text value of a field by name.
     */
    fun getFieldText(fieldName: String): String {
        // Missing field or null value both give "".
        return findFormItemByParameterName(fieldName, formSections)?.let { dynamicFormData ->
            AppUtils.nullToEmpty(dynamicFormData.getOption().value)
        } ?: ""
    }

    /**
     * Returns the trimmed value of a field by name.
     */
    fun getPlainFieldValue(fieldName: String): String {
        // Same lookup as getFieldText, but the value is trimmed.
        findFormItemByParameterName(fieldName, formSections)?.let { dynamicFormData ->
            return AppUtils.trimmed(dynamicFormData.getOption().value)
        }
        return ""
    }

    /**
     * Reads the account type label of the current account.
     */
    open fun loadAccountType() {
        // The label comes from the current account for signed-in users and from the validated
        // account for guests.
        if (SessionManager.isLoggedIn()) {
            val account = FormDataUtils.getCurrentAccount()
            accountTypeLabel = AppUtils.trimmed(account?.accountTypeName)
        } else {
            val account = validatedAccount
            if (account != null) {
                val typeName = account.accountTypeName
                // A guest's blank type name leaves the label as it was instead of clearing it.
                if (typeName != null && AppUtils.isNotNullOrEmpty(typeName)) {
                    accountTypeLabel = AppUtils.trimmed(validatedAccount?.accountTypeName)
                }
            }
        }
    }

    /**
     * The step's answers are saved before moving on, because goToNextStep renders the next step
     * from them.
     */
    open fun onSubmit() {
        updateServiceAddressStep()
        goToNextStep()
    }

    /**
     * Returning true keeps the fragment and only moves back a step.
     */
    final override fun shouldInterceptBack(): Boolean {
        return if (currentStep > 0) {
            if (currentStep > 1) {
            }
            goToPreviousStep()
            true
        } else {
            // From the first step the cancel is tracked and false is returned, so the caller
            // leaves the screen (addAccount then finishes the activity).
            trackStepEvent(
                this,
                "Cancelled start service request",
                ""
            )

            false
        }
    }

    /**
     * Returns the distinct meter types of the selected meters.
     */
    fun getServiceTypes(): String {
        // One entry per meter type, joined with the default ", " separator; for example two
        // electric meters and one gas meter give two entries.
        return meterList.distinctBy { it.meterType }.joinToString { it.meterType.item.toString() }
    }

    /**
     * The same builder serves draft saves (isDraft true) and final submits, and sends saveForm to
     * tell them apart.
     */
    fun submitStartService(isDraft: Boolean) {
        isSaving = isDraft
        // The co-applicant is normally captured when leaving step 3; a draft saved from a later
        // step captures it here so the save includes it.
        if (isDraft && currentStep > 1) setCoApplicantAddress()

        val params = hashMapOf<String, Any>("moveType" to "ST")
        // "B" maps to customerType "2" and any other value to "1", the same codes the guest
        // prefill reads.
        if (accountType == "B") params["customerType"] =
            "2" else params["customerType"] = "1"

        params["firstName"] = getFieldText("firstName")
        params["saveForm"] = isDraft

        // A serviceId from a resumed request wins over one kept on the fragment; with neither, no
        // serviceId key is sent.
        if (AppUtils.isNotNullOrEmpty(meterSummary?.serviceId)) {
            params["serviceId"] =
                AppUtils.nullToEmpty(meterSummary?.serviceId.toString())
        } else if (serviceId.isNotEmpty()) {
            params["serviceId"] = serviceId
        }

        params["middleName"] = getFieldText("middleName")
        params["lastname"] = getFieldText("lastName")

        params["companyName"] = getFieldText("BusinessName")

        // Business accounts send the tax id field; others send the SSN field's text.
        if (isBusinessAccount) {
            val taxId = findField("taxIdNumber")?.getOption()?.value ?: ""
            params["identity"] = taxId
            params["identityType"] = "TaxId"
        } else {
            params["identity"] = getFieldText("SSN")
            params["identityType"] = "SSN"
        }

        // The email, phones and their types are read from the business or the personal fields
        // according to accountType.
        if (accountType == "B") params["primaryEmail"] =
            AppUtils.trimmed(getPlainFieldValue("BusinessEmailAddress")) else params["primaryEmail"] =
            AppUtils.trimmed(getPlainFieldValue("primaryEmail"))

        // The primary phone type is always sent as 1, even when the phone is empty.
        params["primaryPhoneType"] = 1
        // Phones are read from their input holders; an empty or missing number becomes "".
        if (accountType == "B") params["secondaryPhone"] =
            findField("BusinessSecondaryPhone")?.let {
                AppUtils.nullIfEmpty(FormDataUtils.toInputHolder(it).value as String?) ?: ""
            } ?: ""
        else params["secondaryPhone"] = findField("secondaryPhone")?.let {
            AppUtils.nullIfEmpty(FormDataUtils.toInputHolder(it).value as String?) ?: ""
        } ?: ""

        if (accountType == "B") params["primaryPhone"] =
            findField("BusinessPrimaryPhone")?.let {
                AppUtils.nullIfEmpty(FormDataUtils.toInputHolder(it).value as String?) ?: ""
            } ?: ""
        else params["primaryPhone"] = findField("primaryPhone")?.let {
            FormDataUtils.toInputHolder(it).value as String?
        } ?: ""

        // The secondary phone type is 1 when a secondary number is present and 0 otherwise.
        params["secondaryPhoneType"] =
            if (AppUtils.isNotNullOrEmpty(params["secondaryPhone"].toString())) 1 else 0

        // premise information
        params["premiseNumber"] = AppUtils.nullToEmpty(serviceAddress?.premiseNumber)

        // An empty JSON object is sent when no mailing address has been chosen.
        params["mailingAddress"] = mailingAddress?.toJson() ?: JSONObject()

        // selected date and time
        params["startDate"] = AppUtils.nullToEmpty(startDateEntry?.formatSlashDate())
        // Missing date or time entries are sent as empty strings.
        params["startTime"] = AppUtils.nullToEmpty(startTimeEntry?.startTime)

        if (SessionManager.isLoggedIn()) {
            params["uuid"] =
                AppUtils.nullToEmpty(SessionManager.getLoginData()?.userId)
        }

        // The access instructions are built as in buildAccessInstructions, for example "Gate code
        // - 1234".
        params["accessInstructions"] = buildAccessInstructions()

        // Each meter in meterList is sent with its number and type; selectedMeters is not read
        // here.
        val metersList = JSONArray()
        meterList.forEach { entry ->
            val meterJson = JSONObject().apply {
                put("meterNumber", entry.meterNumber)
                put("type", entry.meterType.item.toString())
            }
            metersList.put(meterJson)
        }

        params["metersList"] = metersList

        // The extension always carries an empty moveInReturnCode array.
        val extension = JSONObject()
        extension.put("moveInReturnCode", JSONArray())
        params["extension"] = extension

        // The opt-in counts only when the answer is "1", and only then is the contactPhoneNo
        // number sent.
        val optInFlag = AppUtils.trimmed(getPlainFieldValue("optServiceOrder"))
        params["optInTextFlag"] = optInFlag == "1"

        val optInNumber = if (optInFlag == "1") {
            findField("contactPhoneNo")?.let { dynamicFormData ->
                AppUtils.nullToEmpty(FormDataUtils.toInputHolder(dynamicFormData).value as String?)
            } ?: ""
        } else ""

        // The "same as service address" answer is sent as a flag and is read the same way, "1"
        // meaning true.
        val isMailingSameString = AppUtils.trimmed(getPlainFieldValue("isMailingSame"))
        params["keepSameMailingAddress"] = isMailingSameString == "1"

        params["paperlessFlag"] = getFieldText("optInPaperlessBill") == "1"

        params["optInTextContactNumber"] = optInNumber

        // The customer number comes from the selected account for signed-in users and from the
        // validated account for guests.
        if (SessionManager.isLoggedIn()) {
            params["customerNumber"] =
                AppUtils.nullToEmpty(customerAccount?.customerNumber)
        } else {
            params["customerNumber"] =
                AppUtils.nullToEmpty(validatedAccount?.getCustomerNumber())
        }

        // The co-applicant block is added only after setCoApplicantAddress has stored one; each
        // value is read back through the same field mapping it used.
        coApplicantAddress?.let { coApplicant ->
            val coapp = JSONObject()
            coapp.put("firstName", coApplicant.streetDirection)
            coapp.put("middleName", coApplicant.streetSuffix)
            coapp.put("lastName", coApplicant.unitSuffix)
            coapp.put("companyName", "")
            coapp.put("identity", coApplicant.notes)
            coapp.put("identityType", "SSN")
            coapp.put("primaryEmail", coApplicant.country)
            coapp.put("primaryPhone", coApplicant.unitNumber)
            coapp.put("primaryPhoneType", 1)
            coapp.put("secondaryEmail", "")
            // The secondary phone type follows the same rule as the applicant's: 1 with a number
            // and 0 without.
            if (AppUtils.isNotNullOrEmpty(coApplicant.neighborhood?.toString())) {
                coapp.put("secondaryPhone", coApplicant.neighborhood)
                coapp.put("secondaryPhoneType", 1)
            } else {
                coapp.put("secondaryPhone", coApplicant.neighborhood)
                coapp.put("secondaryPhoneType", 0)
            }

            val ext = JSONObject()
            ext.put("DOB", coApplicant.landmark)
            coapp.put("extension", ext)
            params["coApplicant"] = coapp
        }

        // Progress stays up until the reply arrives; the view model's startServiceResult carries
        // it to SubmitServiceRequestAction.
        showProgress()
        val apiClient = viewModel.apiClient
        val headers = HashMap<String, String>()
        // Sent with an empty header map under the START_SERVICE_EXECUTE tag.
        apiClient.sendRequest(
            ServiceEndpoints.startRequestUrl,
            "START_SERVICE_EXECUTE",
            params,
            headers = headers
        )
    }

    /**
     * A missing AccessInstruction field gives "".
     */
    fun buildAccessInstructions(): String {
        var instructions = ""
        val optionFormData = findField("AccessInstruction")
        if (optionFormData != null) {
            var accessLabel: String? = null
            val data = FormDataUtils.parseFormData(optionFormData)
            // The field's valueList holds its options separated by "|".
            val options = optionFormData.valueList.split("|")
            for (option in options) {
                // The chosen label is matched case-insensitively; the loop stops at the first
                // option that matches.
                if (option.equals(data.item?.label, ignoreCase = true)) {
                    accessLabel = option
                    break
                }
            }
            // When the choice is one of the listed options, its title is joined with the typed
            // instruction. For example title "Gate code" and input "1234" give "Gate code - 1234".
            if (accessLabel != null) {
                val basicValue = data.item?.title
                val nullToEmpty = AppUtils.trimmed(basicValue)
                val accessInstructionInputFormData = findField("AccessInstructionInput")
                val accessInstructionInput = AppUtils.trimmed(
                    accessInstructionInputFormData?.getOption()?.value
                )
                instructions = "$nullToEmpty - $accessInstructionInput"
            } else {
                // A choice not found among the options gives its title alone, or "" when there is
                // none.
                instructions = data.item?.title ?: ""
            }
        }

        return instructions
    }

    /**
     * Renamed for callers outside Kotlin so it does not clash with the mailingAddressData
     * property's getter.
     */
    @JvmName("mailingAddressDataOf")
    fun getMailingAddressData(): ValidateMailingAddressData {
        // Throws if no mailing address is set, so callers must check mailingAddress first.
        return mailingAddress!!
    }

    /**
     * Builds the review row of a field.
     */
    final override fun createListItemModel(data: DynamicFormData): ReviewItem {
        // Contact rows are looked up under the personal or business field name for the account
        // type, so one review row serves both forms.
        var lookupName = data.name
        when (lookupName) {
            "emailAddress" -> lookupName = if (accountType == "P") "primaryEmail" else "BusinessEmailAddress"
            "primaryPhone" -> lookupName = if (accountType == "P") "primaryPhone" else "BusinessPrimaryPhone"
            "secondaryPhone" -> lookupName = if (accountType == "P") "secondaryPhone" else "BusinessSecondaryPhone"
        }
        val sections = formSections
        val targetField = findFormItemByParameterName(lookupName, sections)
        var title = data.title
        val showEdit = data.showEdit
        var value = ""
        // Computed rows fill value, and sometimes title; rows with no case here fall back to the
        // looked-up field's own value at the end.
        when (data.name) {
            "serviceType" -> value = getServiceTypes()
            "appointmentDateShow" -> value = DateUtils.convertFormat(
                AppUtils.nullToEmpty(startDateEntry?.rawDate()),
                FormDataUtils.serverDateFormat(),
                FormDataUtils.displayDateFormat(),
                false
            )
            "appoinmentDate", "appoinmentTime" -> {
            }
            "lastName" -> value = lastNameValue
            "secondaryPhone" -> {
                // Empty numbers are dropped, so the row falls back to the looked-up field.
                val phoneField = findFormItemByParameterName(
                    if (accountType == "B") "BusinessSecondaryPhone" else "secondaryPhone",
                    sections
                )
                if (phoneField != null) {
                    val phone = AppUtils.nullIfEmpty(FormDataUtils.toInputHolder(phoneField).value as String?)
                    if (phone != null) value = phone
                }
            }
            "primaryPhone" -> {
                if (accountType == "B") {
                    val phoneField = findFormItemByParameterName("BusinessPrimaryPhone", sections)
                    if (phoneField != null) {
                        val phone = AppUtils.nullIfEmpty(FormDataUtils.toInputHolder(phoneField).value as String?)
                        if (phone != null) value = phone
                    }
                    // Business accounts get their own primary phone title from string resources.
                    title = formatResourceStrings(2131955422, 2131955423)
                } else {
                    // Personal phones are formatted with the given pattern, for example "(###)
                    // ###-####".
                    value = FormDataUtils.formatPhone(FormDataUtils.toInputHolder(data).value as String?, "(###) ###-####")
                }
            }
            "emailAddress" -> {
                // The email row reads the business or personal email for the account type and
                // trims it.
                value = if (accountType == "B") {
                    AppUtils.trimmed(findFormItemByParameterName("BusinessEmailAddress", sections)?.getOption()?.value)
                } else {
                    AppUtils.trimmed(findFormItemByParameterName("primaryEmail", sections)?.getOption()?.value)
                }
            }
            "companyName" -> value = companyNameValue
            "taxId" -> {
                // only the last digits are shown
                value = if (taxId.length > 5) "*****" + taxId.substring(5) else taxId
                // Masks all but the characters after the fifth. For example "123456789" shows as
                // "*****6789", and ids of five characters or fewer show as they are. The title is
                // cleared for personal accounts, which hides the row.
                title = if (isBusinessAccount) title else ""
            }
            "firstName" -> value = firstNameValue
            "MailingAddress" -> {
                // When the mailing address is the service address, the premise's address text is
                // shown; otherwise the chosen mailing address is formatted.
                if (isMailingSameAsService) {
                    serviceAddress?.address?.let { value = it }
                } else {
                    value = AppUtils.nullToEmpty(mailingAddress?.getFormattedAddress())
                }
            }
            "applicantDOB" -> {
                // Business accounts blank both value and title, so the DOB row is dropped from
                // review.
                if (accountType == "B") {
                    value = ""
                    title = ""
                } else {
                    // The date picker stores the date in the display format already.
                    value = DateUtils.convertFormat(
                        getPlainFieldValue("applicantDOB"),
                        FormDataUtils.displayDateFormat(),
                        FormDataUtils.displayDateFormat(),
                        false
                    )
                }
            }
            "coAppFirstName" -> {
                // The co-applicant's full name. For example "Ann", "B", "Lee" gives "Ann B Lee",
                // and without a middle name "Ann Lee".
                value = if (AppUtils.isNotNullOrEmpty(getFieldText("coAppMiddleName"))) {
                    getFieldText("coAppFirstName") + " " + getFieldText("coAppMiddleName") + " " + getFieldText("coAppLastName")
                } else {
                    getFieldText("coAppFirstName") + " " + getFieldText("coAppLastName")
                }
            }
            "serviceAddress" -> serviceAddress?.address?.let { value = it }
            "FullName", "accountHolderName" -> {
                // Business accounts show the business name under a business title; others show
                // first and last name.
                value = if (accountType == "B") {
                    getFieldText("BusinessName")
                } else {
                    getFieldText("firstName") + " " + getFieldText("lastName")
                }
                if (accountType == "B") {
                    title = formatResourceStrings(2131953246, 2131953247)
                }
            }
        }

        // A computed value with a title wins. Then comes the looked-up field's value with a title.
        // Otherwise an empty row keeps the id and edit flag.
        return if (AppUtils.isNotNullOrEmpty(value) && AppUtils.isNotNullOrEmpty(title)) {
            ReviewItem(
                if (data.name == "accountHolderName" && accountType == "B") getSectionIcon("business") else getSectionIcon(data.category),
                title,
                value,
                editable = showEdit,
                id = data.name
            )
        } else if (targetField != null && AppUtils.isNotNullOrEmpty(title)) {
            // Phones are formatted and password fields are masked before they are shown.
            var fieldValue = targetField.getOption().value
            if (targetField.fieldType == "phone") {
                fieldValue = FormDataUtils.formatPhone(FormDataUtils.toInputHolder(targetField).value as String?, "(###) ###-####")
            } else if (targetField.fieldType == "password") {
                fieldValue = FormDataUtils.maskPassword(fieldValue)
            }
            ReviewItem(getSectionIcon(data.category), title, fieldValue, editable = showEdit, id = data.name)
        } else {
            // Rows with no title end here, empty but still carrying their id.
            ReviewItem("", "", "", editable = showEdit, id = data.name)
        }
    }

    /**
     * Decides whether a form field is shown.
     */
    final override fun isItemVisible(data: DynamicFormData): Boolean {
        // Rows tied to a premise appear once one is chosen; personal and business rows follow
        // accountType; rate rows follow the loaded rate lists. Names not listed here are shown.
        return when (data.name) {
            "ServiceRequest" -> selectedPremise != null
            "MailingAddressLabel" -> accountType == "P"
            "isMailingSameLabel1", "isMailingSameLabel2", "isMailingSame" -> selectedPremise != null
            "lastName" -> accountType == "P"
            "agency" -> AppUtils.orZero(billCycleDates?.agencies?.size) > 0
            "TechnicianAppointmentLabel" -> false
            "TAXIDHint" -> identityOption == "2"
            "SSNHint" -> identityOption == "1"
            "TimeRangeOptions" -> false
            "GasStartServiceAppointmentOptions" -> false
            "previousSPostalcode" -> accountType == "P"
            "SOwnRent" -> selectedPremise != null
            "coapplicantinfoLabel" -> hasCoApplicant
            "companyName" -> accountType == "B"
            "previousSCity" -> accountType == "P"
            "CountryOptions" -> false
            "previousSState" -> accountType == "P"
            "SSN", "applicantDOB" -> {
                // Signed-in users see SSN and DOB only when none of their accounts is an owner.
                // The lookup waits on the account list every time these rows are checked.
                if (SessionManager.isLoggedIn()) {
                    val owner = runBlocking { AccountsRepository.getAccounts() }.firstOrNull { it.isOwner() }
                    owner == null
                } else {
                    true
                }
            }
            "dob" -> accountType == "P"
            "streetAddressMap" -> selectedPremise != null
            "TAXID" -> identityOption == "2"
            "firstName" -> accountType == "P"
            "LightRateLearnMore" -> {
                // A rate's learn-more row is shown only when the selected rate has a link, and
                // checking it also copies the rate's title and link into the row.
                val rate = lightRates.firstOrNull { it.name == selectedLightRate }
                if (rate != null && AppUtils.isNotNullOrEmpty(rate.learnMoreUrl)) {
                    data.title = rate.title
                    data.learnMoreLink = rate.learnMoreUrl
                    true
                } else {
                    false
                }
            }
            "GasRateLearnMore" -> {
                val rate = gasRates.firstOrNull { it.name == selectedGasRate }
                if (rate != null && AppUtils.isNotNullOrEmpty(rate.learnMoreUrl)) {
                    data.title = rate.title
                    data.learnMoreLink = rate.learnMoreUrl
                    true
                } else {
                    false
                }
            }
            "previousgoogle_address" -> accountType == "P"
            "NoteForTechnician" -> false
            "LightRatePlanOptions" -> lightRatePlans.size > 0
            "PowerRatePlanOptions" -> powerRatePlans.size > 0
            "previousSAddressLine1" -> accountType == "P"
            "PowerRateLearnMore" -> {
                val rate = powerRates.firstOrNull { it.name == selectedPowerRate }
                if (rate != null && AppUtils.isNotNullOrEmpty(rate.learnMoreUrl)) {
                    data.title = rate.title
                    data.learnMoreLink = rate.learnMoreUrl
                    true
                } else {
                    false
                }
            }
            "CalendarPageMessage" -> false
            "isPaperless" -> FormDataUtils.isFeatureEnabled("MyAccount.Settings.PaperlessBill")
            "GasRatePlanOptions" -> gasRatePlans.size > 0
            "optedPaperlessBillReview" -> FormDataUtils.isFeatureEnabled("MyAccount.Settings.PaperlessBill")
            "lblstartServcie" -> selectedPremise != null
            "appointmentLabel" -> false
            "depositMessage" -> false
            else -> true
        }
    }

    /**
     * Updates the step title, the step counter, the stepper and the button visibility.
     */
    fun updateStepUi() {
        // Steps 0 and 1 both count as step 1, and other indexes as their own number, so the
        // counter runs 1 to 4. For example step index 2 shows "2" of "4".
        val stepNumber = when (currentStep) {
            0, 1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> 1
        }
        (binding!!.stepHeader.data as SCMTextView).text = formSections[currentStep].title
        (binding!!.stepHeader.label as SCMTextView).text = formatResourceStrings(2131953646, 2131953647)
            .replace("{stepno}", stepNumber.toString(), false)
            .replace("{steps}", TOTAL_STEPS.toString(), false)
        // The stepper gets the same step number, converted by ApiConfig.toNumberChain.
        val stepper = binding!!.stepHeader.key as Stepper
        stepper.setCurrentStepNumber(ApiConfig.toNumberChain(stepNumber))
        // From step 2 on, Save replaces Cancel; on the first step Cancel is shown and Save hidden.
        if (stepNumber > 1) {
            val btnSave = binding!!.buttonBar.data as SCMButton
            AppUtils.show(btnSave)
            val btnCancel = binding!!.buttonBar.key as SCMButton
            AppUtils.hide(btnCancel)
        } else {
            val btnSave = binding!!.buttonBar.data as SCMButton
            AppUtils.hide(btnSave)
            val btnCancel = binding!!.buttonBar.key as SCMButton
            AppUtils.show(btnCancel)
        }
    }

    /**
     * Updates the button texts for the current step.
     */
    fun updateButtons() {
        // Both texts come from the current section's definition, so every step can name its own
        // buttons.
        val btnCancel: TextView = binding!!.buttonBar.key as SCMButton
        val sections = formSections
        btnCancel.text = sections[currentStep].secondaryButtonText
        (binding!!.buttonBar.label as SCMButton).text = sections[currentStep].primaryButtonText
        updateStepUi()
    }

    /**
     * Each reply of the start flow goes to the PasswordValidationListener branch that reads its
     * type: 0 customer eligibility, 1 move-in premise eligibility, 2 verified mailing addresses,
     * 4/5 the created customer and contract account, 7 user name check, 8 meters, 9 countries,
     * 10 premise meters, 11 states, 12 errors, 13 premise eligibility, 14 the user's service
     * addresses, 15 work dates and appointment dates, 16 time windows, 17 rate plans; the submitted request goes
     * to SubmitServiceRequestAction.
     */
    override fun observeViewModel() {
        // Each call builds a new observer for its branch, so the same branch number may be used by
        // several live data sources.
        fun route(branch: Int) = FunctionObserver(26, PasswordValidationListener(this, branch))
        viewModel.customerEligibility.observe(this, route(0))
        viewModel.premiseEligibilityMoveIn.observe(this, route(1))
        viewModel.verifiedAddresses.observe(this, route(2))
        viewModel.createCustomerMoveIn.observe(this, route(4))
        viewModel.createContractAccount.observe(this, route(5))
        viewModel.usernameAvailable.observe(this, route(7))
        viewModel.metersResult.observe(this, route(8))
        viewModel.userCountries.observe(this, route(9))
        viewModel.premisesByNumber.observe(this, route(10))
        viewModel.userStates.observe(this, route(11))
        viewModel.errorLiveData.observe(this, route(12))
        viewModel.premiseEligibilityService.observe(this, route(13))
        viewModel.moveOutUserInformation.observe(this, route(14))
        viewModel.appointmentDateSlots.observe(this, route(15))
        // Working dates are unwrapped to their workDates list and handed to branch 15, the same
        // branch as the appointment date slots.
        viewModel.workingDates.observe(this) { route(15).onChanged(Resource(it.data?.workDates)) }
        viewModel.appointmentTimeWindows.observe(this, route(16))
        // Recommended plans are grouped with StartServiceRatePlanModel.group before branch 17 sees
        // them.
        viewModel.recommendedPlans.observe(this) { route(17).onChanged(Resource(StartServiceRatePlanModel.group(it.data))) }
        // The submit reply goes to its own handler instead of a branch listener.
        viewModel.startServiceResult.observe(this, FunctionObserver(26, SubmitServiceRequestAction(this)))
    }

    /**
     * Validates the email fields of the current step and submits the form when they are valid.
     */
    fun validateAndAdvance() {
        // Only email fields are checked here; the first invalid one stops the save.
        val index = visibleItems.indexOfFirst { item ->
            item.rules?.type() == "EMAIL" && !FormDataUtils.isFieldValid(item, requireActivity())
        }
        // The error is flagged on the field and the list is refreshed so it shows; the scroll uses
        // the same index to find the row's view.
        if (index != -1) {
            visibleItems[index].rules?.showError = true
            recyclerViewAdapter.notifyDataSetChanged()
            // getChildAt returns null when that row is not laid out, and then no scroll happens.
            val child = binding!!.recyclerView.getChildAt(index)
            val ypos = child?.y
            // Posted so the scroll runs after the refresh; binding? guards against the view being
            // gone.
            binding!!.scrollView.post {
                if (ypos != null) {
                    binding?.scrollView?.smoothScrollTo(0, ypos.toInt())
                }
            }
        } else submitStartService(true)
    }

    /**
     * Tracks an action when a step changes.
     */
    fun trackStep(step: Int) {
        // Step 0 is not tracked, and steps without a case send nothing.
        when (step) {

            // The address validation event puts the service address into the placeholder; with no
            // address it is replaced by "".
            1 ->
                trackStepEvent(
                    this,
                    "Start Service Address Validation for Address : <{detailsPlaceHolder}>".replace(
                        "{detailsPlaceHolder}",
                        AppUtils.nullToEmpty(serviceAddress?.address), false
                    ),
                    "Start Service Address Validation"
                )

            2 -> {
                trackStepEvent(
                    this,
                    "Personal Information for Start Service", "Personal Information for Start Service",
                )
            }
            3 -> {
                trackStepEvent(
                    this,
                    "Start Service Date : <{detailsPlaceHolder}>".replace(
                        "{detailsPlaceHolder}",
                        AppUtils.nullToEmpty(startDateEntry?.formatSlashDate()), false
                    ),
                    "Start Service Date Selection"
                )
            }

            4 -> trackStepEvent(this, "Review & Confirm", "")
        }
    }

    /**
     * Returns the bottom sheet configuration with the contact information.
     */
    final override fun getBottomSheetConfig(): ToolbarConfig {
        // The title comes from string resources, with the contact information string used first.
        val config = createToolbarDialog(formatResourceStrings(R.string.support_center_contact_information, 2131953673))
        val callUs = getString(2131956361)
        // The call action is added on the right with the phone icon; ClickHandler with 1 handles
        // the tap.
        val listener = ClickHandler(this, 1)
        config.setRightItems(callUs, listener, R.drawable.ic_phone_connected, callUs, 0)
        // Set after the action is added so the returned configuration has no text size of its own.
        config.textSize = 0f
        return config
    }

    // The start form as its handlers (PasswordValidationListener, ServiceAddressFormHandler,
    // DynamicFormHandler, MeterSelectionHandler, AddressAutocompleteHandler, SubmitServiceRequestAction,
    // ViewClickHandler 28, ProfileVerificationFragment) read it.
    val formItems: ArrayList<FormSection> get() = formSections
    /**
     * These properties alias formSections under several names, so they always show the current
     * step list.
     */
    val items: ArrayList<FormSection> get() = formSections
    val formFields: ArrayList<FormSection> get() = formSections
    val visibleFields: ArrayList<DynamicFormData> get() = visibleItems
    /** The review step's rows. */
    val reviewItems: ArrayList<DynamicFormData> get() = visibleItems
    val premiseMeters: ArrayList<PremiseMeter> get() = meterList
    /** The premise meters ticked for the start (the meter rows add and remove them). */
    val selectedMeters = ArrayList<PremiseMeter>()
    /** The verified mailing address candidates (VALIDATE_ADDRESS_NEW). */
    val verifiedAddresses = ArrayList<app.form.ItemGroup>()
    val addressItems: ArrayList<app.form.ItemGroup> get() = verifiedAddresses
    /**
     * Both names read and write startTimeEntry, so a time window set through one is seen through
     * the other.
     */
    var selectedService: ServiceEntry?
        get() = startTimeEntry
        set(value) { startTimeEntry = value }
    var selectedTimeWindow: ServiceEntry?
        get() = startTimeEntry
        set(value) { startTimeEntry = value }
    val startTime: ServiceEntry? get() = startTimeEntry
    /**
     * All three names write startDateEntry, the date that submitStartService formats as startDate.
     */
    var billEntry: BillCycleEntry?
        get() = startDateEntry
        set(value) { startDateEntry = value }
    var selectedBillDate: BillCycleEntry?
        get() = startDateEntry
        set(value) { startDateEntry = value }
    var selectedBillCycle: BillCycleEntry?
        get() = startDateEntry
        set(value) { startDateEntry = value }
    val startDate: BillCycleEntry? get() = startDateEntry
    val serviceInfo: BillCycleEntry? get() = startDateEntry
    val serviceSelection: BillCycleDates? get() = billCycleDates
    /** "P" personal, "B" business. */
    var customerType: String
        get() = accountType
        set(value) { accountType = value }
    /**
     * Aliases of accountType; setting them does not update isBusinessAccount, which renderStep
     * sets.
     */
    var accountTypeCode: String
        get() = accountType
        set(value) { accountType = value }
    /**
     * Reads isBusinessAccount and so follows the value renderStep last derived.
     */
    val isBusinessCustomer: Boolean get() = isBusinessAccount
    /** Whether the co-applicant answer reads "not applicable" (the ctr54 row). */
    var ctr54Match = false
    /**
     * Plain state flags kept for the handlers that read the form.
     */
    var isResidential = false
    var accountTypeLabel = ""
    var currentScreen = ""
    val stepCount: Int get() = TOTAL_STEPS
    /**
     * Alias of accountId, the customer number sent in the eligibility check.
     */
    var customerNumber: String
        get() = accountId
        set(value) { accountId = value }
    /**
     * Both identityNumber and ssn write taxId, so an SSN and a tax id cannot be held at once.
     */
    var identityNumber: String
        get() = taxId
        set(value) { taxId = value }
    var ssn: String
        get() = taxId
        set(value) { taxId = value }
    var identificationType: String
        get() = identityOption
        set(value) { identityOption = value }
    /**
     * Writing a code here changes the ContactType option chosen on the next prefill.
     */
    var contactTypeCode: String
        get() = contactType
        set(value) { contactType = value }
    /**
     * The review step shows these names (firstNameValue, lastNameValue) rather than the fields'
     * own values.
     */
    var firstName: String
        get() = firstNameValue
        set(value) { firstNameValue = value }
    var lastName: String
        get() = lastNameValue
        set(value) { lastNameValue = value }
    var companyName: String
        get() = companyNameValue
        set(value) { companyNameValue = value }
    var isMailingSame: Boolean
        get() = isMailingSameAsService
        set(value) { isMailingSameAsService = value }
    /** The service address: the premise being started (also read as the selected address). */
    var selectedAddress: AccountDetails?
        get() = serviceAddress
        set(value) { serviceAddress = value }
    /**
     * Further aliases of serviceAddress; setting any of them changes which rows isItemVisible
     * shows.
     */
    var addressDetails: AccountDetails?
        get() = serviceAddress
        set(value) { serviceAddress = value }
    val accountDetail: AccountDetails? get() = serviceAddress
    val accountDetails: AccountDetails? get() = serviceAddress
    var selectedAccount: CustomerAccount?
        get() = customerAccount
        set(value) { customerAccount = value }
    val country: SCMCountry? get() = selectedCountry
    val mailingAddressData: ValidateMailingAddressData? get() = mailingAddress
    /** The request being resumed (a saved form). */
    val requestData: MeterSummary? get() = meterSummary
    /**
     * Both names read meterSummary, the saved request parsed in onCreateView.
     */
    val startServiceData: MeterSummary? get() = meterSummary
    /** The service request number of the created request. */
    var serviceRequestNumber = ""
    /**
     * Used as the detail of every tracked step event.
     */
    val serviceRequest: String get() = serviceRequestNumber
    /**
     * Kept for the reply handlers; submitStartService reads serviceId, not this field.
     */
    var submittedServiceId = ""
    /** True while a draft is being saved (the request reply then confirms the save). */
    val isReviewing: Boolean get() = isSaving

    // The option lists of the start form's choosers.
    val serviceRequestOptions = ArrayList<OptionItem>()
    /**
     * Filled by the handlers as the choosers need them; the fixed lists below are built here.
     */
    val accessInstructions = ArrayList<OptionItem>()
    val gasAppointmentOptions = ArrayList<OptionItem>()
    val timeRangeOptions = ArrayList<OptionItem>()
    /**
     * options is the same list under another name.
     */
    val ownRentOptions = arrayListOf<OptionItem>(OptionItemImpl("Own", "Own"), OptionItemImpl("Rent", "Rent"))
    val options: ArrayList<OptionItem> get() = ownRentOptions
    val mailingAddressTypeOptions = ArrayList<OptionItem>()
    val naicOptions = ArrayList<OptionItem>()
    /**
     * The ids "1" and "2" are the codes identityOption holds, which isItemVisible uses to show the
     * SSN or tax id hints.
     */
    val identificationOptions = arrayListOf<OptionItem>(OptionItemImpl("1", "SSN"), OptionItemImpl("2", "Tax ID"))
    val militaryStateOptions = ArrayList<OptionItem>()
    val lightRatePlanOptions = ArrayList<OptionItem>()
    val powerRatePlanOptions = ArrayList<OptionItem>()
    val gasRatePlanOptions = ArrayList<OptionItem>()
    /**
     * The ids "P" and "B" match the accountType codes.
     */
    val customerTypeOptions = arrayListOf<OptionItem>(OptionItemImpl("P", "Residential"), OptionItemImpl("B", "Business"))
    /**
     * Returns the inherited contactTypes list that prefill indexes into.
     */
    val contactTypeOptions: ArrayList<OptionItem> get() = contactTypes

    // The rate plans offered (GET_RECOMMENDED_PLAN) and the ones picked.
    var ratePlans: ArrayList<StartServiceRatePlanModel>? = null
    /**
     * Aliases of the rate lists; the plan option rows are shown only when these are non-empty.
     */
    val powerRatePlans: ArrayList<RateInfo> get() = powerRates
    val gasRatePlans: ArrayList<RateInfo> get() = gasRates
    val lightRatePlans: ArrayList<RateInfo> get() = lightRates
    /**
     * Aliases of the selected rate names; the nullable versions store null as "".
     */
    var selectedPowerRatePlan: String
        get() = selectedPowerRate
        set(value) { selectedPowerRate = value }
    var selectedGasRatePlan: String
        get() = selectedGasRate
        set(value) { selectedGasRate = value }
    var selectedLightRatePlan: String
        get() = selectedLightRate
        set(value) { selectedLightRate = value }
    /**
     * A null plan name is stored as "", which matches no RateInfo name, so the learn-more row is
     * hidden.
     */
    var powerRatePlan: String?
        get() = selectedPowerRate
        set(value) { selectedPowerRate = value.orEmpty() }
    var gasRatePlan: String?
        get() = selectedGasRate
        set(value) { selectedGasRate = value.orEmpty() }
    var lightRatePlan: String?
        get() = selectedLightRate
        set(value) { selectedLightRate = value.orEmpty() }

    /** The co-applicant entered (setCoApplicantAddress keeps it in coApplicantAddress). */
    val coApplicant: CoApplicant?
        get() = coApplicantAddress?.let {
            // Built again on each read, in the order first, middle and last name, SSN, email,
            // primary phone, secondary phone and DOB; nulls become "".
            CoApplicant(
                it.streetDirection?.toString().orEmpty(), it.streetSuffix?.toString().orEmpty(), it.unitSuffix?.toString().orEmpty(),
                it.notes?.toString().orEmpty(), it.country?.toString().orEmpty(), it.unitNumber?.toString().orEmpty(),
                it.neighborhood?.toString().orEmpty(), it.landmark?.toString().orEmpty()
            )
        }

    /** The date bounds the work dates set on the appointment date field. */
    val minDateUpdater = DateLimit { field, date -> field.minValue = FormDataUtils.formatDate(date, FormDataUtils.serverDateFormat()) }
    /**
     * The date is stored in the server date format, the same way as minDateUpdater.
     */
    val maxDateUpdater = DateLimit { field, date -> field.maxValue = FormDataUtils.formatDate(date, FormDataUtils.serverDateFormat()) }

    /**
     * A single-method interface so each date limit can be a lambda that writes into the field.
     */
    fun interface DateLimit {
        fun update(field: DynamicFormData, date: Date)
    }

    /** Opens a premise of several (GET_PREMISE_BY_NUMBER with more than one answer). */
    fun interface PremiseSelectionCallback {
        fun onPremiseSelected(premise: DynamicFormData)
    }

    /**
     * The picked premise's key and value go into the serviceAddress field, and the first step is
     * saved and drawn again.
     */
    val premiseSelectionCallback = PremiseSelectionCallback { premise ->
        findField("serviceAddress")?.updateValue(premise.key, premise.value)
        refreshStepOne()
    }

    /** Lets the user pick one of the premises found. */
    fun showPremiseSelection(premises: ArrayList<DynamicFormData>, callback: PremiseSelectionCallback) {
        // The picker lists each premise with its key as the option id and its title as the label.
        val builder = chooser.ui.ItemSelectionBuilder2()
        builder.setPageTitle(getString2(2131955420, 2131955421))
        // The picked option is matched back to its premise by key; an option with no matching
        // premise does nothing.
        builder.configureWithSelection(premises.map { OptionItemImpl(it.key, it.title) }, { item: OptionItem ->
            premises.firstOrNull { it.key == item.optionId() }?.let { callback.onPremiseSelected(it) }
        })
        builder.show(childFragmentManager)
    }

    /** The current step's fields get their default selections again before it is drawn. */
    fun refreshDefaults() {
        // Does nothing when currentStep has no section or that section has no fields.
        formSections.getOrNull(currentStep)?.fields?.let { DynamicFormFragment.applyDefaultSelections(it) }
    }

    /** Runs the form again: the current step is drawn anew (scrolled to the top when asked). */
    fun setLoading(shouldScroll: Boolean) = renderStep(shouldScroll)

    /**
     * Like setLoading, another name for renderStep.
     */
    fun refreshForm(shouldScroll: Boolean) = renderStep(shouldScroll)

    /**
     * This overload draws the step again; the one without arguments moves on instead.
     */
    fun refreshStep(shouldScroll: Boolean) = renderStep(shouldScroll)

    /** The mailing step's answers are kept (Next): the form moves on. */
    fun refreshStep() = goToNextStep()

    /**
     * Reads string resources through formatResourceStrings with the second id as fallback.
     */
    fun getString2(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    fun showError(message: String) = UiHelper.showAlertDialog(message, requireActivity())

    @JvmName("viewModelOf")
    fun getViewModel(): ServiceViewModel = viewModel

    fun getServiceViewModel(): ServiceViewModel = viewModel

    /**
     * Both names search the given sections, not only formSections.
     */
    fun findFormField(name: String, sections: ArrayList<FormSection>): DynamicFormData? =
        findFormItemByParameterName(name, sections)

    fun getFormField(name: String, sections: ArrayList<FormSection>): DynamicFormData? =
        findFormItemByParameterName(name, sections)

    fun getFormFieldByKey(name: String): DynamicFormData? = findField(name)

    /**
     * Returns null instead of "" when the value is empty.
     */
    fun findFieldValue(name: String): String? = findField(name)?.getOption()?.value?.takeIf { it.isNotEmpty() }

    fun getFieldValue(name: String): String = getPlainFieldValue(name)

    fun getLocalizedValue(name: String): String = getFieldText(name)

    fun selectOption(fieldName: String, optionItem: OptionItem) = selectOptionValue(fieldName, optionItem)

    fun setSelectedOption(fieldName: String, optionItem: OptionItem) = selectOptionValue(fieldName, optionItem)

    /** The service types of the start ("E", "G" ...): the appointment rules follow them. */
    fun getDateField(): String = buildServiceRequestType()

    /**
     * Both names give the joined type codes from buildServiceRequestType, for example "EG".
     */
    fun getRateType(): String = buildServiceRequestType()

    fun getSectionIcon(category: String): String = getIconDescription(category)

    fun getAccessInstructions(): String = buildAccessInstructions()

    fun buildStartServices(): String = getServiceTypes()

    /**
     * Returns the inherited validator's count for the visible rows.
     */
    fun validateItems(visible: ArrayList<DynamicFormData>, sections: ArrayList<FormSection>): Int =
        validateRenderingItems(visible, sections)

    fun saveStepData() = updateServiceAddressStep()

    fun loadMeters(premiseNumber: String, meters: ArrayList<PremiseMeter>) = validateMeters(premiseNumber, meters)

    fun submitRequest(isDraft: Boolean) = submitStartService(isDraft)

    /** The contact fields follow the account type just chosen. */
    fun refreshFields() {
        // The contact fields are filled before the step is drawn again, without scrolling.
        setDefaultOptions()
        renderStep(false)
    }

    /**
     * Other names for the form methods above, for the handlers that call them.
     */
    fun applyStepSpecificUpdates() = updateStepFields()

    /** The customer may start service: the chosen meters' appointment dates are looked up. */
    fun showDetail(premiseNumber: String, services: ArrayList<PremiseMeter>) = validateMeters(premiseNumber, services)

    /** The customer of a new start was created: the start request goes out. */
    fun onServiceRequestCreated() = submitStartService(isSaving)

    /** The address fields follow the countries and states just loaded. */
    fun updateAddressFields() {
        // The map is rebuilt from the loaded states before the step is drawn, so the address rows
        // see the new lists.
        buildStateCountryMap(this)
        renderStep(false)
    }

    /**
     * Saves the current step's answers, as updateServiceAddressStep does.
     */
    fun updateAddressMap() = updateServiceAddressStep()

    /** A signed-in user without a saved request starts from an empty service address. */
    fun clearAddressFields() {
        // The premise is cleared before the fields, so rows tied to a premise are hidden on the
        // next render.
        serviceAddress = null
        findField("serviceAddress")?.reset()
        findField("streetAddressMap")?.reset()
    }

    /** The country of a picked place becomes the selected country. */
    fun applyPlaceCountry(place: Place?) {
        // The code is matched case-insensitively against both country codes and country names;
        // with no match selectedCountry is left unchanged.
        val code = place.extractCountry()
        scmCountries.firstOrNull { it.code.equals(code, true) || it.countryName.equals(code, true) }?.let { selectedCountry = it }
    }

    /** Cancel: the previous step, or leaving the screen from the first one. */
    fun addAccount() {
        // Leaves the screen only when there is no earlier step to go back to.
        if (!shouldInterceptBack()) activity?.finish()
    }

    /** Save: the form is kept as a draft. */
    fun saveAndExit() = validateAndAdvance()

    /** Whether the mailing address is the service address (the isMailingSame answer). */
    @JvmName("applyMailingSame")
    fun setMailingSame(same: Boolean) {
        // The answer keeps its selected id and gets "1" for same and "0" for different, the values
        // submitStartService reads.
        findField("isMailingSame")?.let { it.updateValue(it.selectedId, if (same) "1" else "0") }
    }

    // The steps a start form variant (ProfileVerificationFragment) changes.
    open fun loadOptions() = initFormSteps()

    /**
     * These hooks call the default step methods, and a form variant may override them.
     */
    open fun setDefaultOptions() = updateStepFields()

    /**
     * Only the inherited accountNumber is cleared.
     */
    open fun resetState() {
        accountNumber = ""
    }

    open fun submitPersonVerification() = onSubmit()

    /** Draws the current step again after its first-step data (address, eligibility) changed. */
    fun refreshStepOne() {
        // The current step is saved before it is drawn again, so the new address or eligibility
        // shows in its rows.
        updateServiceAddressStep()
        renderStep(false)
    }

    /** The step's check passed: the next step's fields are filled and the form moves on to it. */
    fun refreshStepTwo() {
        // The next step's contact fields are filled before moving, so they are in place when it is
        // drawn.
        setDefaultOptions()
        goToNextStep()
    }
}
