/*
 * Runs a multi-step stop-service form. It loads the form modules, settles the account (picked from
 * the drop-down by a signed-in user, or validated for a guest), asks for the premise's meters,
 * stop dates and time slots, and finally posts a move-out request. Server replies come in through
 * the LiveData observers set up in observeViewModel, each handed to a handler built with this
 * fragment and a kind number. Navigation moves currentStep within steps. Each move redraws through
 * refreshStepView, which rebuilds currentItems and visibleItems and rebinds recyclerViewAdapter.
 * submitMoveOutRequest reads both the form sections and the fragment's fields (serviceAccount,
 * meterList, stopDate, appointment, mailingAddress, validatedAccount), so these must be filled
 * before the final submit.
 */
package app.stopservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.libraries.places.api.model.Place
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.common.model.SCMCountry
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import com.pelnelio.scm.module.service.model.ValidateMailingAddressData
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import accountselector.AccountDropdownCallback
import app.account2.CustomerAccount
import app.payment.model.Address as ServiceAddress
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import audit.AuditLogger
import app.common.CountryData
import app.databinding.FaqItemBinding
import app.registration.ui.FieldAdapter
import app.model3.DynamicFormData
import app.model3.DynamicFormState
import app.model3.DynamicFormData as FormDataSource
import app.model3.FormSection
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
import logging.Logger as AppLogger
import app.account.ResultObserver
import app.registration.RegistrationViewModel
import review.ReviewItem
import app.service.viewmodel.ServiceViewModel
import billing.history.HistoryComparator
import steps.StepNumber as StepNumbers
import app.account.model.AccountDetail
import app.account.model.AccountDetails
import app.result.Resource
import app.account.model.AccountDetails as AddressInfo
import app.account.model.BillCycleDates
import app.account.model.BillCycleEntry
import app.account.model.MeterSummary
import app.account.model.PremiseMeter
import app.account.model.ServiceEntry
import app.util.AppUtils
import app.util.UiHelper
import app.login.otp.ServiceAuthType
import app.util4.StringResolver
import app.util.DateUtils
import app.util.FormDataUtils
import app.util.SessionManager

/**
 * Form host for the stop flow. As the AccountDropdownCallback it reports accountInfo and the
 * non-null accounts, and it hands each form field delegate its callback object. Most getters build
 * a fresh handler on every call; the select and checkbox callbacks share the one formCallbacks
 * instance.
 */
class StopServiceFragment: DynamicFormFragment(), AccountDropdownCallback {
    /**
     * The form's sections, indexed by currentStep. refreshStepView and updateStepButtons index it
     * without bounds checks, so it must be non-empty and currentStep must stay in 0..size-1 before
     * anything is drawn.
     */
    val steps: ArrayList<FormSection> = ArrayList()
    /**
     * The lookup state kept when the two-factor screen is opened from showMfaSheet.
     */
    private var stepService: DynamicFormState? = null
    /**
     * Backing list of the meters that take part in the stop. submitMoveOutRequest sends each one
     * as a number plus a type id, and getServiceTypeSummary reduces them to their distinct types.
     */
    private val meterList: ArrayList<PremiseMeter> = ArrayList()
    /** The premise meters whose service stops (the meter rows tick them on and off). */
    val meters: ArrayList<PremiseMeter> get() = meterList
    /**
     * Used only as the {steps} value in the step counter text.
     */
    var totalSteps: Int = 4
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! use in this class must
     * run inside that window.
     */
    var binding: FaqItemBinding? = null
    val stopServiceViewModel: ServiceViewModel by viewModels()

    /**
     * The account chosen in the drop-down; getSelectedAccount reports it and buildValidatedAccount
     * copies its fields.
     */
    var accountInfo: CustomerAccount? = null

    var selectedOption: OptionItem? = null
    /**
     * Index into steps of the step on screen; goNextStep and goPreviousStep clamp it to the list's
     * bounds.
     */
    var currentStep = 0
    var selectedPlace: Place? = null
    private val signUpViewModel: RegistrationViewModel by viewModels()

    var states = ArrayList<SCMState>()
    val countries2: ArrayList<SCMCountry> = CountryData.countries
    val optionList = ArrayList<OptionItem>()
    var mailingAddress: ValidateMailingAddressData? = null
    private var meterSummary: MeterSummary? = null
    /**
     * The chosen stop date: sent in ISO form as stopDate and shown in localized form on the review
     * step and in analytics.
     */
    var stopDate: BillCycleEntry? = null
    /** The stop dates and their appointment slots the server offers (work dates); billCycleDates reads the same. */
    var serviceSelection: BillCycleDates? = null
    val billCycleDates: BillCycleDates? get() = serviceSelection
    /** The signed-in user's service accounts offered in the account drop-down. */
    val accounts: ArrayList<CustomerAccount?> = ArrayList()
    /**
     * The chosen time slot: its slotId is sent as appointmentTime and its displayTime is shown on
     * review.
     */
    var appointment: ServiceEntry? = null
    /** The saved stop form being resumed (its account, dates and answers), when the screen opens one. */
    var serviceInfo: MeterSummary? = null
    /**
     * Set from the flag of the latest submitMoveOutRequest, which also sends it as saveForm.
     */
    var saveFormFlag = false
    var validatedAccount: ValidatedAccount? = null
     /**
      * Fallback service id, sent only when meterSummary has no valid one and this is non-empty.
      */
     var serviceId: String = ""
    var selectedCountry: SCMCountry? = null

    /** The meters of the premise whose service stops (GET_PREMISE_BY_NUMBER). */
    val premiseList: ArrayList<PremiseMeter> = ArrayList(0)

    var selectedState: SCMState? = null

    var usaCountry: SCMCountry? = null

    /**
     * Filled by groupStatesByCountry; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stateCountryMap: HashMap<String, ArrayList<SCMState>>

    /**
     * Starts as an empty AccountDetail; for guests loadAccountAddress replaces it from
     * validatedAccount. Its account number, premise, paperless flag and customer number feed the
     * submit, and its service address feeds step 0 and the review rows.
     */
    var serviceAccount: AccountDetail = AccountDetail()

    private var streetAddress: AddressInfo? = null

    /**
     * Must be set before the first refreshStepView, which calls notifyDataSetChanged on it.
     */
    lateinit var recyclerViewAdapter: FieldAdapter

    private val formCallbacks = FormOptionProvider(this)



    override fun getSelectedAccount(): CustomerAccount? {
        return accountInfo
    }

    /**
     * Null slots in accounts are dropped, so the drop-down never sees a null entry.
     */
    override fun getAccountList(): List<CustomerAccount> = accounts.filterNotNull()

    /**
     * Groups states into per-country lists keyed by countryCode. For example, states A(USA),
     * B(CAN), C(USA) give {USA: [A, C], CAN: [B]}. Lists with more than one state are then sorted
     * with HistoryComparator(11). usaCountry becomes the first country whose code is "USA", or
     * null if there is none.
     */
    fun groupStatesByCountry() {
        // Initial capacity is the country count, since there is at most one bucket per country
        // code.
        stateCountryMap = HashMap(countries2.size)
        for (state in states) {
            var compareTo = stateCountryMap[state.countryCode]
            // An existing non-empty bucket is reused and put back under the same key; a missing or
            // empty bucket is replaced by a new list.
            if (compareTo == null || compareTo.isEmpty()) {
                compareTo = ArrayList()
            }
            compareTo.add(state)
            stateCountryMap[state.countryCode] = compareTo
        }
        usaCountry = countries2.firstOrNull { it.countryCode == "USA" }
        for (entry in stateCountryMap.entries) {
            val value: ArrayList<SCMState> = entry.value
            // One-element lists are already in order, so the sort is skipped for them.
            if (value.size > 1) {
                value.sortWith(HistoryComparator(11))
            }
        }
    }

    /**
     * Every stop-flow analytics event is filed under the "Services" / "Stop Service" pair with the
     * session token and no extra attributes; isResultScreen defaults to 1.
     */
    fun logAnalyticsEvent(eventName: String, screenName: String, isResultScreen: Int = 1) {
        trackEvent("Services", "Stop Service", screenName, eventName, sessionToken, isResultScreen, HashMap())
    }

    override fun getPlacesCallback(): OnPlaceSelected {
        return PlaceAutocompleteCallbacks(this)
    }

    override fun getRadioGroupCallback(): OnFieldFocused {
        return StopServiceFormHandler(this)
    }

    /**
     * The bottom sheet uses the close text as its left item, wired to ReviewClickListener kind 0,
     * and its text size is set to 0.
     */
    override fun getBottomSheetConfig(): ToolbarConfig {
        val defaultConfig = createToolbarDialog(formatResourceStrings(2131953650, 2131953651))

        val leftItemText = getString(R.string.close)
        ToolbarConfig.setLeftItem(defaultConfig, leftItemText, ReviewClickListener(this, 0), FormDataUtils.getIntResource(2131427353))
        defaultConfig.textSize = 0f
        return defaultConfig
    }

    override fun getAccountDropDownCallback(): OptionProvider {
        return PlaceAutocompleteCallbacks(this)
    }

    override fun getTimeSlotCallback(): ChooserCallbacks {
        return PlaceAutocompleteCallbacks(this)
    }

    override fun getSelectDelegateCallback(): FieldChooserCallbacks = formCallbacks

    override fun getCheckboxCallback(): OnPlanSelected = formCallbacks

    override fun getChipGroupCallback(): OptionSource = AppointmentSlotHandler(this)

    override fun getServiceRequestCalendarCallback(): DateFieldCallbacks = AppointmentSlotHandler(this)

    /**
     * SelectionToggleListener kind 0 serves the checkbox group and kind 1 (next getter) the
     * service meter rows.
     */
    override fun getCheckboxGroupCallback(): OnFieldBound = SelectionToggleListener(this, 0)

    override fun getServiceMetersCallback(): OnFieldChanged = SelectionToggleListener(this, 1)

    /** A segment pick may show another sub-form: the step is drawn again. */
    override fun getSegmentGroupCallback(): OnFieldCleared = OnFieldCleared { refreshStepView(false) }

    /** A picked address search result is kept in its field; the step is drawn again to show it. */
    override fun getAutocompleteCallback(): OnFieldValidated = OnFieldValidated { _, _, _ -> refreshStepView(false) }

    override fun getPremiseTypeInfo(): AccountDetails? = serviceAccount.serviceAddress

    /**
     * Builds the move-out parameters for move type "SP" and passes them, with the validated
     * account's token and utility id, to executeMoveOut. Progress is shown first; the reply
     * arrives through the moveOutServiceResult observer. Values missing from fragment state are
     * sent as empty strings, an empty JSON object or an empty array rather than being left out,
     * except serviceId and uuid, which can be omitted.
     */
    fun submitMoveOutRequest(saveFlag: Boolean) {
        saveFormFlag = saveFlag

        val params = hashMapOf<String, Any>("moveType" to "SP")
        params["accountNumber"] = AppUtils.safeString(serviceAccount.accountNumber)

        val identity: FormDataSource? = findFormItemByParameterName("optServiceOrderTextUpdates", steps)
        var optInTextFlag = false

        // Opt-in counts only when the optServiceOrderTextUpdates field holds exactly "1". A
        // missing field or any other value leaves it off, and the contact number is then sent as
        // "".
        if (identity?.fieldValue?.value == "1") {
            optInTextFlag = true
        }
        var optInTextContactNumber =""
        if (optInTextFlag){
            val phoneNoItem: FormDataSource? = findFormItemByParameterName("contactPhoneNo", steps)
            optInTextContactNumber = phoneNoItem?.let {
                AppUtils.safeString(FormDataUtils.getPhoneData(it).phoneNumber)
            }?: ""
        }


        params["saveForm"] = saveFlag
        // Service id precedence: a valid id from meterSummary wins, then the fragment's own
        // serviceId if non-empty; with neither, the key is not sent.
        if (AppUtils.isValidString(meterSummary?.serviceId)) {
            params["serviceId"] = AppUtils.safeString(meterSummary?.serviceId)
        } else {
            if (serviceId.isNotEmpty()){
                params["serviceId"] = serviceId
            }
        }
        params["premiseNumber"] = AppUtils.safeString(serviceAccount.serviceAddress?.premiseNumber)
        // A null mailing address is sent as an empty JSON object, and a null stop date as "".
        params["mailingAddress"] = mailingAddress?.toJson() ?: JSONObject()
        params["stopDate"] = stopDate?.formatIsoDate() ?: ""

        params["appointmentTime"] = AppUtils.safeString(appointment?.slotId)

        // uuid is added only for a signed-in session; guests submit without it.
        if (SessionManager.isLoggedIn()) {
            params["uuid"] = AppUtils.safeString(SessionManager.getUserDetails()?.uuid)
        }

        params["optInTextFlag"] = optInTextFlag
        params["optInTextContactNumber"] = optInTextContactNumber

        // The AccessInstructionInput text is appended when the selected option is one of the listed options
        val accessInstructionDataSourceResult =
            (findFormItemByParameterName("AccessInstruction", steps)?.let {
                // The selected option's id is matched case-insensitively against the '|'-separated
                // valueList. For example, valueList "A|B" and a selected id "b" give "Title -
                // <AccessInstructionInput text>". With no match only the option's title is sent;
                // with no AccessInstruction field the value is "".
                val changeListener = FormDataUtils.getOptionData(it)
                val accessInstructionOptions = it.valueList
                var selectedId: String? = null
                for (optEntry in accessInstructionOptions.split("|")) {
                    if (optEntry.equals(changeListener.selectedOption?.optionId(), true)) {
                        selectedId = optEntry
                        break
                    }
                }
                if (selectedId != null) {
                    val updateValue = AppUtils.toDisplayText(changeListener.selectedOption?.getTitle()) + " - " +
                        AppUtils.toDisplayText(
                            findFormItemByParameterName(
                                "AccessInstructionInput",
                                steps
                            )?.fieldValue?.value
                        )
                    updateValue
                } else {
                    changeListener.selectedOption?.getTitle() ?: ""
                }
            }) ?: ""
        params["moveOutAccessInstructions"] =  accessInstructionDataSourceResult

        // The OtherMoveOutReason text is appended when the selected reason is one of the listed options
        val moveoutReasonDataSourceResult =
            (findFormItemByParameterName("moveOutReason", steps)?.let {
                // Unlike access instructions, the reason is matched by option title, not id. For
                // example, valueList "Other|Moving" and selected title "other" give "Other -
                // <OtherMoveOutReason text>"; an unmatched title is sent alone.
                val changeListener = FormDataUtils.getOptionData(it)
                val accessInstructionOptions = it.valueList
                var selectedId: String? = null
                for (optEntry in accessInstructionOptions.split("|")) {
                    if (optEntry.equals(changeListener.selectedOption?.getTitle(), true)) {
                        selectedId = optEntry
                        break
                    }
                }
                if (selectedId != null) {
                    val updateValue = AppUtils.toDisplayText(changeListener.selectedOption?.getTitle()) + " - " +
                        AppUtils.toDisplayText(
                            findFormItemByParameterName(
                                "OtherMoveOutReason",
                                steps
                            )?.fieldValue?.value
                        )
                    updateValue
                } else {
                    changeListener.selectedOption?.getTitle() ?: ""
                }
            }) ?: ""
        params["moveOutReason"] =  moveoutReasonDataSourceResult

        // Each selected meter becomes {meterNumber, type} with the type id as a string; an empty
        // meterList sends [].
        val meterArray = JSONArray()
        meterList.forEach { premiseMeter ->
            val jObj = JSONObject()
            jObj.put("meterNumber", premiseMeter.meterNumber)
            jObj.put("type", premiseMeter.meterType.id.toString())
            meterArray.put(jObj)
        }

        params["metersList"] = meterArray

        val extension = JSONObject()
        extension.put("paperlessEmail", "")
        // paperlessFlag is the string "true" only when the account's flag equals 1; any other
        // value gives "false".
        extension.put("paperlessFlag", (serviceAccount.paperlessFlag == 1).toString())
        extension.put("customerNumber", AppUtils.safeString(serviceAccount.customerNumber))
        extension.put("moveOutReturnCode", JSONArray())
        params["extension"] = extension

        showProgress()
        stopServiceViewModel.executeMoveOut(
            validatedAccount?.getTokenDetails(),
            (validatedAccount?.getUtilityId()).toString(), params
        )
    }

    /**
     * Keeps the guest's validated account, puts the current service address into step 0's address
     * field, then loads the premise through loadAccountAddress.
     */
    fun onAccountValidated(validatedAccount: ValidatedAccount) {
        this.validatedAccount = validatedAccount
        logAnalyticsEvent("Stop Service Address Validation for Address : <${AppUtils.safeString(null)}>", "Stop Service Address Validation", 1)
        updateCurrentStepData()
        loadAccountAddress()
    }

    override fun onAccountSelected(value: CustomerAccount) {
        accountInfo = value
        buildValidatedAccount()
    }

    /**
     * Copies the selected drop-down account into a new ValidatedAccount with account type "2". Its
     * service address is made from the account's address parts and premise number. When no account
     * is selected, validatedAccount keeps its old value, but the step data update and address load
     * still run.
     */
    fun buildValidatedAccount() {
        val account = accountInfo
        if (account != null) {
            val validated = ValidatedAccount()
            validatedAccount = validated
            validated.setAccountNumber(account.getServiceAccountNumber())
            validated.setCustomerName(account.getCustomerName())
            validated.setAddress1(account.getAddress1())
            validated.setAddress2(account.getAddress2())
            validated.setCity(account.getCity())
            validated.setPostalCode(account.getZipCode())
            validated.setRegion(account.getState())
            validated.setCountry(account.getCountry())
            validated.setPrimaryEmail(account.getEmailAddress())
            validated.setPrimaryPhone(account.getPrimaryPhoneNumber())
            validated.setAccountType("2")
            validated.setServiceAddress(
                ServiceAddress(
                    account.getAddress1(), account.getAddress2(), account.getCity(), account.getCountry(),
                    account.getState(), account.getZipCode(), account.getPremiseNumber()
                )
            )
        }
        updateCurrentStepData()
        loadAccountAddress()
    }

    /**
     * Logs one analytics event per step index from 1 to 4; index 0 and any higher index log
     * nothing. Step 2's event includes the chosen stop date in localized form.
     */
    private fun updateStepTitle(stepNumber: Int) {
        when (stepNumber) {
            1 -> {
                logAnalyticsEvent("Stop service address", "Stop Service Address", 1)
            }

            2 -> {
                logAnalyticsEvent(
                    "Stop Service Date : <${AppUtils.safeString(stopDate?.formatLocalizedDate())}>",
                    "Stop Service Date Selection", 1
                )
            }

            3 -> {
                logAnalyticsEvent("Stop Service Mailing Address", "Stop Servie Mailing Address", 1)
            }

            4 -> {
                logAnalyticsEvent("Review & confirm", "", 1)
            }
            else -> Unit
        }
    }


    /**
     * Logs the failed address validation and closes the host activity, ending the flow.
     */
    fun onDataRefreshed() {
        logAnalyticsEvent("Stop Service Address Validation has been failed", "Stop Service Address Validation", 1)
        activity?.finish()
    }

    /**
     * Starts false and is reported through isTextUpdatesEnabled.
     */
    private var isReviewing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // totalSteps is 4 whether or not the user is signed in.
        totalSteps = if (SessionManager.isLoggedIn()) {
            4
        } else {
            4
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FaqItemBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the fragment holds no views after its view is destroyed; binding!! calls
        // made after this point throw.
        binding = null
    }

    /**
     * Shows progress and asks for the form modules of the Common channel and the
     * Services/ServicesStop channel; StopServiceFormHandler receives them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showProgress()
        val channels = listOf(
            Pair(ChannelType.Common, ChannelRole.None),
            Pair(ChannelType.Services, ChannelRole.ServicesStop)
        )
        logAnalyticsEvent("Navigating to Stop Service", "")
        AuditLogger.fetchModules(mainViewModel, channels, StopServiceFormHandler(this))
    }

    override fun isBusinessAccount(): Boolean = false

    /**
     * Precondition: mailingAddress must already be set, or the !! throws.
     */
    fun getMailingAddressData(): ValidateMailingAddressData = mailingAddress!!

    fun getStepInfo(): AddressInfo? = streetAddress

    /**
     * Each reply of the stop flow goes to its StopServiceResultHandler kind: 0 the guest's validated
     * account, 1 the premise meters, 2 the premise's stop eligibility, 3 the account detail, 4 the
     * stop dates with their time slots (work dates, appointment slots), 6 countries, 7 states; the
     * request result to SubmitStopServiceAction, errors to ResultObserver kind 11.
     */
    override fun observeViewModel() {
        signUpViewModel.validatedAccountData.observe(this) { StopServiceResultHandler(this, 0).invoke(it) }
        stopServiceViewModel.premisesByNumber.observe(this) { StopServiceResultHandler(this, 1).invoke(it) }
        stopServiceViewModel.premiseEligibilityService.observe(this) { StopServiceResultHandler(this, 2).invoke(it) }
        stopServiceViewModel.accountDetail.observe(this) { StopServiceResultHandler(this, 3).invoke(it) }
        // Only the work-date list of the working-dates reply is rewrapped in a new Resource, so
        // handler kind 4 receives dates and slots through the same entry point.
        stopServiceViewModel.workingDates.observe(this) {
            logAnalyticsEvent("Stop Service Date has been fetched", "", 1)
            StopServiceResultHandler(this, 4).invoke(Resource(it.data?.workDates))
        }
        stopServiceViewModel.appointmentDateSlots.observe(this) {
            logAnalyticsEvent("Appointment Slots fetched", "", 1)
            StopServiceResultHandler(this, 4).invoke(it)
        }
        stopServiceViewModel.userCountries.observe(this) { StopServiceResultHandler(this, 6).invoke(it) }
        stopServiceViewModel.userStates.observe(this) { StopServiceResultHandler(this, 7).invoke(it) }
        stopServiceViewModel.moveOutServiceResult.observe(this) {
            logAnalyticsEvent("Service stop request success", "Stop Service Confirmation", 1)
            SubmitStopServiceAction(this).invoke(it)
        }

        // One ResultObserver instance serves the error streams of both view models.
        val processValidatedAccount = ResultObserver(this, 11)
        signUpViewModel.errorLiveData.observe(this, processValidatedAccount)
        stopServiceViewModel.errorLiveData.observe(this, processValidatedAccount)
    }

    /**
     * Clears premiseList first so meters of an earlier premise do not stay listed. It then asks
     * for the premise by the number from getAccountNumber (a premise number) and keeps that number
     * in accountNumber. The reply comes back through premisesByNumber to handler kind 1.
     */
    fun requestAddressValidation() {
        premiseList.clear()
        showProgress()
        accountNumber = getAccountNumber()
        stopServiceViewModel.fetchPremiseByNumber(
            accountNumber,
            validatedAccount?.getTokenDetails(),
            validatedAccount?.getUtilityId().toString()
        )
    }

    override fun isTextUpdatesEnabled() = isReviewing
    override fun getDatePickerCallback(): DateOptionSource = StopServiceFormHandler(this)
    override fun getListItemClickListener(): View.OnClickListener = ReviewClickListener(this, 1)

    /** A searched address picked for the stop: the step is drawn again to show it. */
    override fun getAddressSearchCallback(): OnFieldUpdated {
        return OnFieldUpdated { refreshStepView(false) }
    }

    /**
     * Back steps to the previous step and consumes the event while past step 0. At step 0 it logs
     * the cancellation and returns false so the default back handling runs.
     */
    override fun shouldInterceptBack(): Boolean {
        return if (currentStep > 0) {
            goPreviousStep()
            true
        } else {
            logAnalyticsEvent("Cancelled stop service request", "")
            false
        }
    }

    /**
     * Builds one review row. Some params take their value from fragment state (meter types, date,
     * slot, phone, mailing or service address); if that value is a valid string, the row uses it.
     * Otherwise the form field with the same param name supplies the value: phone masked as "(###)
     * ###-####", password masked, anything else raw. With no such field an empty row carrying only
     * the id is returned. For example, "appointmentTime" with no appointment gives "", so the
     * field's own value is used.
     */
    override fun createListItemModel(item: FormDataSource): ReviewItem {
        val formItem =
            findFormItemByParameterName(item.paramName, steps)
        val paramValue = when (item.paramName) {
            "stopServiceType" -> {
                getServiceTypeSummary()
            }

            "appointmentDateShow" -> {
                AppUtils.safeString(stopDate?.formatLocalizedDate())
            }

            "appointmentTime" -> {
                appointment?.slotId ?: ""
            }

            "appointmentTimeShow" -> {
                AppUtils.safeString(appointment?.displayTime)
            }

            "contactPhoneNo" -> {

                        val contactPhoneNo =
                            findFormItemByParameterName("contactPhoneNo", steps)
                        if (contactPhoneNo != null) {
                            val phoneNo = FormDataUtils.getPhoneData(contactPhoneNo).phoneNumber
                            val validPhoneNo = if (AppUtils.isValidString(phoneNo)) phoneNo else null
                            validPhoneNo?.let { AppUtils.formatPhoneNumber(it) } ?: ""
                        } else {
                            ""
                        }
                    }

            "mailingAddress" -> {
                AppUtils.safeString(mailingAddress?.getFormattedAddress())
            }

            "serviceAddress", "premise" -> {
                // The service address shows only once validatedAccount exists; a missing address
                // falls back to the fullAddress of an empty AccountDetails.
                if (validatedAccount != null) {
                    (serviceAccount.serviceAddress ?: AccountDetails()).fullAddress
                } else {
                    ""
                }

            }

            else -> {
                ""
            }
        }
        if (AppUtils.isValidString(paramValue)) return ReviewItem(
            getFieldLabel(item.labelKey),
            item.title,
            paramValue,
            id = item.paramName
        )
        return formItem?.let { formDataSource ->
            val value = when (formDataSource.type) {
                "phone" -> FormDataUtils.formatWithMask(
                    FormDataUtils.getPhoneData(formDataSource).phoneNumber, "(###) ###-####")
                "password" -> FormDataUtils.maskPassword(formDataSource.fieldValue.value)
                else -> formDataSource.fieldValue.value
            }
            ReviewItem(getFieldLabel(item.labelKey), item.title, value, id = item.paramName)
        } ?: ReviewItem("", "", "", id = item.paramName)
    }

    val visibleItems = ArrayList<Any>()
    val currentItems = ArrayList<DynamicFormData>()

    /**
     * Every field counts as visible on this form.
     */
    override fun isItemVisible(data: FormDataSource): Boolean {
        return true
    }


    /**
     * Lists each distinct meter type once, joined with ", ". For example, meters of types T1, T1
     * and T2 give "<T1 item>, <T2 item>".
     */
    fun getServiceTypeSummary(): String {
        val supportMeterTypeList: List<PremiseMeter> =
            meterList.distinctBy { it.meterType }
        return supportMeterTypeList.joinToString { it.meterType.item }
    }

    /**
     * Returns a premise number: from the selected account when signed in, from the validated
     * account's service address for a guest, or "" when that is absent.
     */
    private fun getAccountNumber(): String {
        if (SessionManager.isLoggedIn()) {
            return AppUtils.safeString(accountInfo?.getPremiseNumber())
        }else{
            return AppUtils.safeString(validatedAccount?.getServiceAddress()?.premiseNumber)
        }

    }

    /**
     * Sends the numbers of the given meters with the current time, formatted in the pattern shown,
     * to fetch stop dates and time slots for move type "SP". The reply reaches handler kind 4
     * through appointmentDateSlots.
     */
    private fun submitMeterServiceRequest(premiseNumber: String, supportMeterList: ArrayList<PremiseMeter>) {
        showProgress()
        val meterNos = ArrayList<String>()
        supportMeterList.forEach {
            meterNos.add(it.meterNumber)
        }

        stopServiceViewModel.fetchAppointmentTimeSlots(
            premiseNumber, DateUtils.getDateFormat(Date(),
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", false),
            "SP", meterNos, validatedAccount?.getUtilityId().toString()
        )
    }

    /**
     * Redraws the current step. The buttons and stepper are updated and the keyboard hidden first.
     * The contact phone default is filled before the step's items are read, so it appears in the
     * list. The items are then rebuilt and the whole adapter is rebound. The local currentStep
     * holds the section and shadows the index field, which is reached as this.currentStep.
     */
    fun refreshStepView(shouldScrollToTop: Boolean) {
        updateStepButtons()
        hideKeyboard()
        val dynamicFormState: ArrayList<FormSection> = steps
        val currentStep = dynamicFormState[currentStep]

        this.currentItems.clear()

        fillDefaultValue(this.currentStep, steps, "contactPhoneNo", 2)
        this.currentItems.addAll(getFormItems(currentStep))
        this.visibleItems.clear()
        this.visibleItems.addAll(createRenderingItems(this.currentItems))

        recyclerViewAdapter.notifyDataSetChanged()

        if (shouldScrollToTop) {
            // The scroll is posted so it runs after the new items are laid out; binding?. is used
            // there because the view may be gone by then.
            binding!!.recyclerView.post { binding?.scrollView?.scrollTo(0, 0) }
        }
    }

    /**
     * Writes fragment state into the form for the current step. On step 0 the service address (or
     * an empty one) goes into the streetAddressMap address JSON and the step is redrawn. On step 2
     * a signed-in user's id fills an empty contact phone. Other steps are left untouched.
     */
    fun updateCurrentStepData() {
        val dynamicFormState: ArrayList<FormSection> = steps
        when (currentStep){
            0-> {
                findFormItemByParameterName("streetAddressMap", dynamicFormState)?.let { formDataSource ->
                    val value = serviceAccount.serviceAddress ?: AccountDetails()
                    val addressData = FormDataUtils.getAddressData(formDataSource)
                    addressData.updateAddress(value)
                    formDataSource.updateValue(formDataSource.fieldId, addressData.json.toString())
                    refreshStepView(true) // to refresh the text change.
                }
            }

            2->{
                if (SessionManager.isLoggedIn()){
                // If user logged in, set the phone number
                    findFormItemByParameterName("contactPhoneNo", dynamicFormState)?.let {  formDataSource ->
                        if (AppUtils.isValidString(SessionManager.getUserId()) && AppUtils.isEmptyString(formDataSource.fieldValue.value)){

                            val fieldId = formDataSource.fieldId
                            val phoneData = FormDataUtils.getPhoneData(formDataSource)

                            if (AppUtils.isEmptyString(phoneData.phoneNumber)){
                                phoneData.updatePhoneNumber(SessionManager.getUserId())
                            }
                            formDataSource.updateValue(fieldId, AppUtils.safeString(phoneData.json?.toString()))
                        }

                    }
                }
            }
        }
    }

    /**
     * Sets the button texts, title and counter from the current section. Indexes 0 and 1 both show
     * as step 1, 2 to 4 show as themselves, and anything else as 1; the same mapping holds in both
     * sign-in states. For example, index 1 shows "1" of totalSteps. Save appears from displayed
     * step 2 on; Cancel only on step 1.
     */
    fun updateStepButtons() {
        binding!!.layoutButtons.btnCancel.text = steps[currentStep].negativeButtonText
        binding!!.layoutButtons.btnNext.text = steps[currentStep].positiveButtonText
        val stepNumber = if (SessionManager.isLoggedIn()) {
            when (currentStep) {
                0, 1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                else -> 1
            }
        }else{
            when (currentStep) {
                0, 1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                else -> 1
            }
        }

        binding!!.layoutStepper.tvStepTitle.text = steps[currentStep].title

        binding!!.layoutStepper.tvStepCount.text = formatResourceStrings(2131953646, 2131953647)
            .replace("{stepno}", stepNumber.toString(), false)
            .replace("{steps}", totalSteps.toString(), false)
        val stepper = binding!!.layoutStepper.stepper

        stepper.setCurrentStepNumber(StepNumbers.of(stepNumber))

        if (stepNumber > 1) {
            AppUtils.show(binding!!.layoutButtons.btnSave)
            AppUtils.hide(binding!!.layoutButtons.btnCancel)
        } else {
            AppUtils.hide(binding!!.layoutButtons.btnSave)
            AppUtils.show(binding!!.layoutButtons.btnCancel)
        }
    }

    /**
     * Signed-in users get their account detail fetched by service account number (the reply goes
     * to handler kind 3). A guest's detail is built locally from validatedAccount, which must be
     * non-null here or the !! throws. The guest's premise number is copied to the selected
     * account, if there is one, and the premise lookup starts.
     */
    fun loadAccountAddress() {
        if (SessionManager.isLoggedIn()) {
            showProgress()
            ServiceViewModel.fetchAccountDetail(stopServiceViewModel, AppUtils.safeString(accountInfo?.getServiceAccountNumber()))
        } else {

            serviceAccount = validatedAccount?.let { accountDetailOf(it) }!!
            accountInfo?.setPremiseNumber(
                AppUtils.safeString(validatedAccount?.getServiceAddress()?.premiseNumber)
            )

            requestAddressValidation()
        }
    }

    /**
     * Clamped at the last index: with 5 sections and currentStep 4, the step stays 4 and is
     * redrawn and scrolled to the top.
     */
    fun goNextStep() {
        currentStep = min(steps.size - 1, currentStep + 1)
        AppLogger.d("Services Step $currentStep")
        updateStepTitle(currentStep)
        refreshStepView(true)
        updateStepButtons()
    }

    /**
     * Clamped at 0, so calling it on the first step just redraws that step.
     */
    fun goPreviousStep() {
        currentStep = max(0, currentStep - 1)
        AppLogger.d("Services Step $currentStep")
        updateStepTitle(currentStep)
        refreshStepView(true)
        updateStepButtons()
    }

    /** A review row's label: the multilingual label of [key], else the key itself. */
    private fun getFieldLabel(key: String): String = StringResolver.getLabel(key, key) ?: key

    /** The account detail of a guest's validated account (number, customer, service address). */
    private fun accountDetailOf(account: ValidatedAccount): AccountDetail = AccountDetail().apply {
        accountNumber = account.getAccountNumber()
        customerNumber = account.getCustomerNumber().orEmpty()
        accountType = account.getAccountType()
        customerName = account.getCustomerName()
        serviceAddress = account.getServiceAddress()?.let { address ->
            AccountDetails().apply {
                addressLine1 = address.address1
                addressLine2 = address.address2
                city = address.city
                stateInitials = address.state
                zipCode = address.postalCode
                country = address.country
                premiseNumber = address.premiseNumber
                accountNumber = account.getAccountNumber()
                // Non-blank parts are joined with ", ". For example, "12 A St", "", "Town", "ST",
                // "11111" give "12 A St, Town, ST, 11111".
                serviceLabelValue = listOf(address.address1, address.address2, address.city, address.state, address.postalCode)
                    .filter { it.isNotBlank() }.joinToString(", ")
            }
        }
    }

    /** Shows the confirmation sheet of a submitted stop request: [reviewMap] holds its number, date, slot and address. */
    fun showReviewDialog(title: String, reviewItems: ArrayList<DynamicFormData>, reviewMap: HashMap<String, String>) {
        DynamicFormFragment.showReviewDialog(this, title, reviewItems, reviewMap)
    }

    // The stop form as its Next button (app.base.ViewClickHandler) reads it.
    val visibleFields: ArrayList<DynamicFormData> get() = currentItems
    val formFields: ArrayList<FormSection> get() = steps
    val selectedMeters: ArrayList<PremiseMeter> get() = meterList
    val registrationViewModel: RegistrationViewModel get() = signUpViewModel
    val serviceAddress: AccountDetails? get() = serviceAccount.serviceAddress
    /** The guest's account number and zip code last looked up (the lookup is not repeated for the same pair). */
    var lookupState: DynamicFormState? = null
    var textUpdatesOptIn = false

    /** The index of the first field of the step that does not pass its rules, or -1. */
    fun findInvalidIndex(items: ArrayList<DynamicFormData>, sections: ArrayList<FormSection>): Int =
        validateRenderingItems(items, sections)

    /**
     * Public wrappers that expose the inherited form lookups and this fragment's private steps to
     * the handler classes.
     */
    fun findFieldByName(name: String, sections: ArrayList<FormSection>): DynamicFormData? = findFormItemByName(name, sections)

    fun findFormField(name: String, sections: ArrayList<FormSection>): DynamicFormData? =
        findFormItemByParameterName(name, sections)

    /**
     * Requests the premise meters again, clearing the current premiseList first.
     */
    fun loadServiceDetails() = requestAddressValidation()

    fun saveStepData() = updateCurrentStepData()

    /** Asks for the stop dates and their time slots of the premise's meters. */
    fun loadMeters(premiseNumber: String, meters: ArrayList<PremiseMeter>) = submitMeterServiceRequest(premiseNumber, meters)

    fun goToNextStep() = goNextStep()

    fun submitRequest(save: Boolean) = submitMoveOutRequest(save)

    /** Shows a message the stop flow cannot go on from (e.g. a premise without meters). */
    fun showErrorDialog(message: String) = UiHelper.showAlertDialog(message, requireActivity())

    /** A guest account that needs a second factor: the two-factor screen opens for the stop flow. */
    fun showMfaSheet(type: ServiceAuthType, account: ValidatedAccount, state: DynamicFormState, session: String) {
        // The lookup state is kept in stepService before the two-factor screen opens. The auth
        // type is sent by its enum ordinal, so it depends on the declaration order of
        // ServiceAuthType.
        stepService = state
        val args = Bundle()
        args.putInt("com.pelnelio.scm.SOURCE", type.ordinal)
        args.putString("com.pelnelio.scm.SESSION", session)
        args.putString("com.pelnelio.scm.ACCOUNT_NUMBER", account.getAccountNumber())
        UiHelper.startModuleActivity(requireContext(), "TWO_FACTOR_AUTH", args)
    }

    /** Records in the activity log that the account was refused a stop ([reason], e.g. MOVE_OUT_INELIGIBILITY). */
    fun fetchAccountDetails(accountNumber: String, reason: String, customerNumber: String) {
        mainViewModel.logEvent(accountNumber, reason, "Stop service request refused", customerNumber, false)
    }

    /** Static members other parts add as extensions (app/account/ResultObserverSupport.kt: trackFailure). */
    companion object
}
