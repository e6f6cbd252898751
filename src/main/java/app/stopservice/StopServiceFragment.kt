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
import app.account2.CustomerAccount
import app.address.ServiceAddress
import app.base.ToolbarConfig
import app.base.getBottomSheetDefault
import app.base.trackEvent
import app.common.ChannelRole
import app.common.ChannelType
import audit.AuditLogger
import app.data.ListUtils
import app.databinding.FaqItemBinding
import app.registration.ui.FieldAdapter
import app.form.DynamicFormData
import app.form.DynamicFormState
import app.form.FormDataSource
import app.form.callbacks.AccountDropDownCallback
import app.form.callbacks.AddressSearchCallback
import app.form.callbacks.CheckBoxCallback
import app.form.callbacks.DatePickerCallback
import app.form.callbacks.FieldFormatter
import app.form.callbacks.FieldStateSource
import app.form.callbacks.FieldValidator
import app.form.callbacks.FormCallbacks
import app.form.callbacks.MainSelectionCallback
import app.form.callbacks.PlacesCallback
import app.form.callbacks.PlanSelectionCallback
import app.form.callbacks.RadioGroupCallback
import app.form.callbacks.TimeSlotCallback
import app.form.callbacks.ToggleCallback
import app.form.defaults.FieldFormatters
import app.form.defaults.FieldValidators
import app.log.AppLogger
import app.binding.AddressDaoHolder
import app.account.ResultObserver
import app.polling.AccountsPollingTimer
import app.premise.ServiceAccount
import app.registration.RegistrationViewModel
import review.ReviewItem
import app.service.viewmodel.ServiceViewModel
import billing.history.HistoryComparator
import app.stepper.StepNumbers
import app.account.model.AccountDetail
import app.account.model.AccountDetails
import app.stopservice.model.AddressInfo
import app.account.model.BillCycleEntry
import app.account.model.MeterSummary
import app.account.model.PremiseMeter
import app.account.model.ServiceEntry
import app.ui.StepRunnable
import app.util.AppUtils
import app.util.DateUtils
import app.util.FormDataUtils
import app.util.SessionManager

class StopServiceFragment: DynamicFormFragment() {
    private val steps: ArrayList<DynamicFormData> = ArrayList()
    private var stepService: DynamicFormState? = null
    private val meterList: ArrayList<PremiseMeter> = ArrayList()
    var totalSteps: Int = 4
    private var binding: FaqItemBinding? = null
    private val stopServiceViewModel: ServiceViewModel by viewModels()

    private var accountInfo: CustomerAccount? = null

    private var selectedOption: OptionItem? = null
    private var currentStep = 0
    private var selectedPlace: Place? = null
    private val signUpViewModel: RegistrationViewModel by viewModels()

    private var states = ArrayList<SCMState>()
    private val countries2: ArrayList<SCMCountry> = ListUtils.countries
    private val optionList = ArrayList<OptionItem>()
    private var mailingAddress: ValidateMailingAddressData? = null
    private var meterSummary: MeterSummary? = null
    private var stopDate: BillCycleEntry? = null
    private var appointment: ServiceEntry? = null
    private var serviceInfo: AccountDetails? = null
    private var saveFormFlag = false
    private var validatedAccount: ValidatedAccount? = null
     var serviceId: String = ""
    private var selectedCountry: SCMCountry? = null

    private val premiseList: ArrayList<SCMState> = ArrayList(0)

    private var selectedState: SCMState? = null

    private var usaCountry: SCMCountry? = null

    private lateinit var stateCountryMap: HashMap<String, ArrayList<SCMState>>

    private var serviceAccount: AccountDetail = AccountDetail()

    private var streetAddress: AddressInfo? = null

    lateinit var recyclerViewAdapter: FieldAdapter

    private val accountList = ArrayList<CustomerAccount>()

    private val fieldFormatter = FieldFormatters(9)

    private val formCallbacks = StopServiceFormCallbacks(this)



    override fun getCurrentAccount(): CustomerAccount? {
        return accountInfo
    }

    override fun getAccountList(): List<CustomerAccount> = accountList

    /**
     * Buckets states by country code and sorts each bucket holding more than one state; usaCountry
     * stays null when no country has code "USA".
     */
    private fun groupStatesByCountry() {
        stateCountryMap = HashMap(countries2.size)
        for (state in states) {
            var compareTo = stateCountryMap[state.countryCode]
            // An empty bucket is replaced with a new list; either way the list is stored back
            // under the same key.
            if (compareTo == null || compareTo.isEmpty()) {
                compareTo = ArrayList()
            }
            compareTo.add(state)
            stateCountryMap[state.countryCode] = compareTo
        }
        usaCountry = countries2.firstOrNull { it.countryCode == "USA" }
        for (entry in stateCountryMap.entries) {
            val value: ArrayList<SCMState> = entry.value
            if (value.size > 1) {
                value.sortWith(HistoryComparator(11))
            }
        }
    }

    private fun logAnalyticsEvent(eventName: String, screenName: String, isResultScreen: Int = 1) {
        trackEvent("Services", "Stop Service", screenName, eventName, analyticsData, isResultScreen, HashMap())
    }

    override fun getPlacesCallback(): PlacesCallback {
        return StopServiceResultHandler(this)
    }

    override fun getRadioGroupCallback(): RadioGroupCallback {
        return StopServiceFieldListener(this)
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        val defaultConfig = getBottomSheetDefault(this, getLocalizedString(2131953650, 2131953651))

        val leftItemText = getString(R.string.disconnect_reconnect_disconnection_request)
        defaultConfig.setLeftItem(leftItemText, StopServiceClickListener(this, 0), FormDataUtils.getIcon(2131427353))
        defaultConfig.textSize = 0f
        return defaultConfig
    }

    override fun getAccountDropDownCallback(): AccountDropDownCallback {
        return StopServiceSelectionCallbacks(this)
    }

    override fun getMainSelectionCallback(): MainSelectionCallback {
        return StopServiceSelectionCallbacks(this)
    }

    override fun getFormCallbacks(): FormCallbacks = formCallbacks

    override fun getFieldFormatter(): FieldFormatter = fieldFormatter

    override fun getFieldValidator(): FieldValidator = FieldValidators(9)

    override fun getCheckBoxCallback(): CheckBoxCallback = StopServiceFieldListener(this)

    override fun getTimeSlotCallback(): TimeSlotCallback = StopServiceDateCallbacks(this, 1)

    override fun getPlanSelectionCallback(): PlanSelectionCallback = TODO("Not yet implemented")

    override fun getToggleCallback(): ToggleCallback = StopServiceFormCallbacks(this)


    override fun onPageShown() {
        // DO NOTHING
    }

    override fun onPageHidden() {
        // DO NOTHING
    }

    /**
     * Builds the "SP" move-out request from the current form and state; saveFlag is kept in
     * saveFormFlag and sent as saveForm.
     */
    fun submitMoveOutRequest(saveFlag: Boolean) {
        saveFormFlag = saveFlag

        val params = hashMapOf<String, Any>("moveType" to "SP")
        params["accountNumber"] = AppUtils.safeString(serviceAccount.accountNumber)

        val identity: FormDataSource? = findFormItemByParameterName("optServiceOrderTextUpdates", steps)
        var optInTextFlag = false

        // Text updates are opted in only when the field value is exactly "1"; only then is the
        // contact phone number read and sent.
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
        // The serviceId from the meter summary wins; the field copy is used only when the summary
        // has none, and the key is omitted when both are empty.
        if (AppUtils.isValidString(meterSummary?.serviceId)) {
            params["serviceId"] = AppUtils.safeString(meterSummary?.serviceId)
        } else {
            if (serviceId.isNotEmpty()){
                params["serviceId"] = serviceId
            }
        }
        params["premiseNumber"] = AppUtils.safeString(serviceAccount.serviceAddress?.premiseNumber)
        // An empty JSON object is sent when no mailing address was captured.
        params["mailingAddress"] = mailingAddress?.toJson() ?: JSONObject()
        params["stopDate"] = stopDate?.requestDate ?: ""

        params["appointmentTime"] = AppUtils.safeString(appointment?.slotId)

        // The uuid is added only for a signed-in session.
        if (SessionManager.isLoggedIn()) {
            params["uuid"] = AppUtils.safeString(SessionManager.getUserDetails()?.uuid)
        }

        params["optInTextFlag"] = optInTextFlag
        params["optInTextContactNumber"] = optInTextContactNumber

        // The AccessInstructionInput text is appended when the selected option is one of the listed options
        val accessInstructionDataSourceResult =
            (findFormItemByParameterName("AccessInstruction", steps)?.let {
                val changeListener = FormDataUtils.getOptionData(it)
                val accessInstructionOptions = it.options
                var selectedId: String? = null
                // Options are a pipe-separated list compared to the selected option id ignoring
                // case; on a match the free-text input is appended as "Title - text", otherwise
                // only the title is sent.
                for (optEntry in accessInstructionOptions.split("|")) {
                    if (optEntry.equals(changeListener.selectedOption?.optionId, true)) {
                        selectedId = optEntry
                        break
                    }
                }
                if (selectedId != null) {
                    val updateValue = AppUtils.toDisplayText(changeListener.selectedOption?.title) + " - " +
                        AppUtils.toDisplayText(
                            findFormItemByParameterName(
                                "AccessInstructionInput",
                                steps
                            )?.fieldValue?.value
                        )
                    updateValue
                } else {
                    changeListener.selectedOption?.title ?: ""
                }
            }) ?: ""
        params["moveOutAccessInstructions"] =  accessInstructionDataSourceResult

        // The OtherMoveOutReason text is appended when the selected reason is one of the listed options
        val moveoutReasonDataSourceResult =
            (findFormItemByParameterName("moveOutReason", steps)?.let {
                val changeListener = FormDataUtils.getOptionData(it)
                val accessInstructionOptions = it.options
                var selectedId: String? = null
                // Unlike access instructions, reasons are matched by title rather than id; a match
                // appends OtherMoveOutReason as "Title - text".
                for (optEntry in accessInstructionOptions.split("|")) {
                    if (optEntry.equals(changeListener.selectedOption?.title, true)) {
                        selectedId = optEntry
                        break
                    }
                }
                if (selectedId != null) {
                    val updateValue = AppUtils.toDisplayText(changeListener.selectedOption?.title) + " - " +
                        AppUtils.toDisplayText(
                            findFormItemByParameterName(
                                "OtherMoveOutReason",
                                steps
                            )?.fieldValue?.value
                        )
                    updateValue
                } else {
                    changeListener.selectedOption?.title ?: ""
                }
            }) ?: ""
        params["moveOutReason"] =  moveoutReasonDataSourceResult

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
        // The paperless flag is sent as the string "true" only when it equals 1.
        extension.put("paperlessFlag", (serviceAccount.paperlessFlag == 1).toString())
        extension.put("customerNumber", AppUtils.safeString(serviceAccount.customerNumber))
        extension.put("moveOutReturnCode", JSONArray())
        params["extension"] = extension

        showLoader()
        // The utility id is converted with toString(), so a missing validated account sends the
        // text "null".
        stopServiceViewModel.executeMoveOut(
            validatedAccount?.getTokenDetails(),
            (validatedAccount?.getUtilityId()).toString(), params
        )
    }

    override fun onAccountValidated(validatedAccount: ValidatedAccount) {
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
     * Without a selected account the validated account is left unchanged, but the step data and
     * address load still run.
     */
    private fun buildValidatedAccount() {
        val account = accountInfo
        if (account != null) {
            // The account is built from an empty JSON object and then filled field by field from
            // the selected account.
            val validated = ValidatedAccount.fromJson(JSONObject())
            validatedAccount = validated
            validated.setAccountNumber(account.getServiceAccountNumber())
            validated.setCustomerName(account.getCustomerName())
            validated.setAddressLine1(account.getAddressLine1())
            validated.setAddressLine2(account.getAddressLine2())
            validated.setCity(account.getCity())
            validated.setZipCode(account.getZipCode())
            validated.setState(account.getState())
            validated.setCountry(account.getCountry())
            validated.setEmailId(account.emailId)
            validated.setPhoneNumber(account.phoneNumber)
            validated.setAccountType(2)
            validated.setServiceAddress(
                ServiceAddress(
                    account.getAddressLine1(), account.getAddressLine2(), account.getCity(), account.getState(),
                    account.getZipCode(), account.getCountry(), account.getPremiseNumber()
                )
            )
        }
        updateCurrentStepData()
        loadAccountAddress()
    }

    private fun updateStepTitle(stepNumber: Int) {
        when (stepNumber) {
            1 -> {
                logAnalyticsEvent("Stop service address", "Stop Service Address", 1)
            }

            2 -> {
                logAnalyticsEvent(
                    "Stop Service Date : <${AppUtils.safeString(stopDate?.displayDate)}>",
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


    override fun onDataRefreshed() {
        logAnalyticsEvent("Stop Service Address Validation has been failed", "Stop Service Address Validation", 1)
        // Address validation failure ends the whole screen.
        activity?.finish()
    }

    private var isReviewing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoader()
        val channels = listOf(
            Pair(ChannelType.Common, ChannelRole.None),
            Pair(ChannelType.Services, ChannelRole.ServicesStop)
        )
        logAnalyticsEvent("Navigating to Stop Service", "")
        AuditLogger.loadModuleSettings(fragmentCommListener, channels, StopServiceResultHandler(this))
    }

    override fun isBusinessAccount(): Boolean = false

    /**
     * Throws when no mailing address has been set.
     */
    override fun getMailingAddressData(): ValidateMailingAddressData = mailingAddress!!

    override fun getStepInfo(): AddressInfo? = streetAddress

    override fun observeViewModels() {
        signUpViewModel.userExistsState.observe(
            this,
            Observer<RegistrationViewModel.UserExistsState> {
                when (it) {
                    RegistrationViewModel.UserExistsState.NONE -> {}
                    RegistrationViewModel.UserExistsState.IS_EXIST -> {}
                    RegistrationViewModel.UserExistsState.IS_NOT_EXIST -> {}
                    RegistrationViewModel.UserExistsState.IN_PROCESS -> {}
                    RegistrationViewModel.UserExistsState.FAILED -> {}
                }
            }
        )
        stopServiceViewModel.isPendingRequest.observe(this, Observer<Boolean> {
            if (it) {
                //Pending request exception dialog is invoked.
                showDialogMessage(getStopServErrorDialog(this, PendingRequestHandler(this)))
            }
        })

        stopServiceViewModel.premiseInformation.observe(
            this,
            Observer<ArrayList<MeterSummary>> { value ->
                if (value.isNotEmpty()) {
                    val meterDetails = value[0]

                    meterSummary = meterDetails
                    serviceId = AppUtils.safeString(meterDetails.serviceId)

                    if (!meterDetails.meters.isNullOrEmpty()) {
                        // Only the first summary must have meters to enter this branch, but every
                        // summary that has meters contributes meters and may supply a slot.
                        val listService = value.filter { !it.meters.isNullOrEmpty() }
                        var slotAvailable = false
                        for (service in listService) {
                            // One non-empty slot list in any summary is enough to keep the
                            // appointment step.
                            if (null != service.slot && service.slot?.isNotEmpty() == true) {
                                //Appointment Slot available for the supported  meter types
                                slotAvailable = true
                            }
                            service.meters?.let {
                                for (serviceMeters in it) {
                                    val meter = PremiseMeter()
                                    val meterType = serviceMeters.meterType
                                    val meterDescription = serviceMeters.meterDescription
                                    // The meter number is trimmed from the index AppUtils returns;
                                    // meterList is appended to and never cleared here, so a second
                                    // emission adds the meters again.
                                    meter.meterNumber = serviceMeters.meterNumber.substring(
                                        AppUtils.getMeterNumberStartIndex(serviceMeters.meterNumber))
                                    meter.meterTypeCode = meterType
                                    // The meter type stays unset when app settings are missing or
                                    // no code matches case-insensitively.
                                    ListUtils.getAppSettings()?.let{
                                        for (service in it.meterTypes){
                                            if (service.code.equals(meterType, true)){
                                                meter.meterType = service
                                                break
                                            }
                                        }
                                    }
                                    meter.meterDescription = meterDescription
                                    meterList.add(meter)
                                }
                            }
                        }

                        // The service address is copied only when a mailing address object exists
                        // but has no first line, so an address the user already entered is kept.
                        if (mailingAddress?.getAddressLine1().isNullOrEmpty()) {
                            mailingAddress?.run {
                                this.addressLine1 = AppUtils.safeString(serviceAccount.serviceAddress?.addressLine1)
                                this.addressLine2 = AppUtils.safeString(serviceAccount.serviceAddress?.addressLine2)
                                this.city = AppUtils.safeString(serviceAccount.serviceAddress?.city)
                                this.state = AppUtils.safeString(serviceAccount.serviceAddress?.state)
                                this.postalCode = AppUtils.safeString(serviceAccount.serviceAddress?.zipCode)
                                this.county = AppUtils.safeString(serviceAccount.serviceAddress?.city)
                                this.selectedCountry = AppUtils.safeString(states.firstOrNull { it.code ==  serviceAccount.serviceAddress?.state }?.countryName)
                            }
                        }

                        updateCurrentStepData()
                        refreshStepView(true)

                        // Without any slot an empty appointment is stored and the appointment step
                        // is skipped, so submit sends an empty appointmentTime.
                        if (!slotAvailable) {
                            appointment = ServiceEntry("", "", "", "")
                            goNextStep()
                        }
                    }
                } else {
                    // An empty summary list means there is nothing to stop, so an error dialog is
                    // shown instead of advancing.
                    showDialogMessage(getStopServErrorDialog(this, NoMeterErrorHandler(this)))
                }
            }
        )


        stopServiceViewModel.lookupItems.observe(
            this,
            Observer { orders ->

                logAnalyticsEvent("Appointment Slots fetched", "", 1)
                groupAppointmentSlots(orders)
            })

        stopServiceViewModel.verifiedAddresses.observe(
            this,
            Observer { orders ->
                groupAppointmentAddress(orders)
            })

        stopServiceViewModel.workingDates.observe(
            this,
            Observer { workingDates ->
                logAnalyticsEvent("Stop Service Date has been fetched", "", 1)
                groupAppointmentWorkingDates(workingDates)
            })

        stopServiceViewModel.moveOutServiceResult.observe(
            this,
            Observer {
                logAnalyticsEvent("Service stop request success", "Stop Service Confirmation", 1)
                refreshStepView(true)
            })

        stopServiceViewModel.serviceAddress.observe(this, Observer {
            serviceInfo = it
        })

        stopServiceViewModel.accountDetail.observe(this, Observer {
            serviceAccount = it

        })

        // One observer handles errors from both view models.
        val processValidatedAccount = ResultObserver(this, 11)
        signUpViewModel.errorData.observe(this, processValidatedAccount)
        stopServiceViewModel.errorData.observe(this, processValidatedAccount)
    }

    private fun requestAddressValidation() {
        // Clears premises so the premise-based street address is rebuilt from the new response.
        premiseList.clear()
        showLoader()
        stopServiceViewModel.submitAddress(
            getAccountNumber(),
            validatedAccount?.getTokenDetails(),
            validatedAccount?.getUtilityId().toString()
        )
    }

    override fun getFieldStateSource(): FieldStateSource = StopServiceFormCallbacks(this)
    override fun isTextUpdatesEnabled() = isReviewing
    override fun getDatePickerCallback(): DatePickerCallback = StopServiceDateCallbacks(this, 0)
    override fun getListItemClickListener(): View.OnClickListener = StopServiceClickListener(this, 1)

    override fun getAddressSearchCallback(): AddressSearchCallback {
        return StopServiceResultHandler(this)
    }

    override fun shouldInterceptBack(): Boolean {
        // Back moves one step while past the first step and is consumed; on step 0 it is logged
        // and passed on so the screen can close.
        return if (currentStep > 0) {
            if (currentStep > 1) {
                AccountsPollingTimer.activeTimers
            }
            goPreviousStep()
            true
        } else {
            logAnalyticsEvent("Cancelled stop service request", "")
            false
        }
    }

    override fun createListItemModel(item: FormDataSource): ReviewItem {
        val formItem =
            findFormItemByParameterName(item.paramName, steps)
        // These parameters are derived from fragment state rather than the stored field value; an
        // empty result falls back to the field below.
        val paramValue = when (item.paramName) {
            "stopServiceType" -> {
                getServiceTypeSummary()
            }

            "appointmentDateShow" -> {
                DateUtils.convertDateFormat(
                    AppUtils.safeString(stopDate?.date), "yyyy-MM-dd",
                    FormDataUtils.getDisplayDateFormat(), false
                )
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
                            // An invalid or missing number gives an empty string instead of a
                            // formatted one.
                            validPhoneNo?.let { AppUtils.formatPhoneNumber(it) } ?: ""
                        } else {
                            ""
                        }
                    }

            "mailingAddress" -> {
                AppUtils.safeString(mailingAddress?.formattedAddress)
            }

            "serviceAddress", "premise" -> {
                if (validatedAccount != null) {
                    ServiceAccount.buildStreetAddress(serviceAccount, premiseList).formattedAddress
                } else {
                    ""
                }

            }

            else -> {
                ""
            }
        }
        // A non-empty derived value wins over the stored form field.
        if (AppUtils.isValidString(paramValue)) return ReviewItem(
            getFieldLabel(item.labelKey),
            item.title,
            paramValue,
            isHidden = item.isHidden == true,
            id = item.paramName
        )
        // Phone values are masked as (###) ###-#### and passwords masked; with no matching field a
        // blank item is returned.
        return formItem?.let { formDataSource ->
            val value = when (formDataSource.fieldType) {
                "phone" -> FormDataUtils.formatWithMask(
                    FormDataUtils.getPhoneData(formDataSource).phoneNumber, "(###) ###-####")
                "password" -> FormDataUtils.maskPassword(formDataSource.fieldValue.value)
                else -> formDataSource.fieldValue.value
            }
            ReviewItem(getFieldLabel(item.labelKey), item.title, value, isHidden = item.isHidden == true, id = item.paramName)
        } ?: ReviewItem("", "", "", isHidden = item.isHidden == true, id = item.paramName)
    }

    private val visibleItems = ArrayList<DynamicFormData>()
    private val currentItems = ArrayList<DynamicFormData>()

    override fun isItemVisible(data: FormDataSource): Boolean {
        return true
    }


    private fun getServiceTypeSummary(): String {
        val supportMeterTypeList: List<PremiseMeter> =
            meterList.distinctBy { it.meterType }
        return supportMeterTypeList.joinToString(transform = ServiceMetersCallback)
    }

    private fun getAccountNumber(): String {
        if (SessionManager.isLoggedIn()) {
            return AppUtils.safeString(accountInfo?.getPremiseNumber())
        }else{
            return AppUtils.safeString(validatedAccount?.getServiceAddress()?.premiseNumber)
        }

    }

    private fun submitMeterServiceRequest(premiseNumber: String, supportMeterList: ArrayList<PremiseMeter>) {
        showLoader()
        val meterNos = ArrayList<String>()
        supportMeterList.forEach {
            meterNos.add(it.meterNumber)
        }

        stopServiceViewModel.checkServiceMeters(
            premiseNumber, DateUtils.getDateFormat(Date(),
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", false),
            "SP", meterNos, validatedAccount?.getUtilityId().toString()
        )
    }

    private fun refreshStepView(shouldScrollToTop: Boolean) {
        updateStepButtons()
        hideKeyboard()
        val dynamicFormState: ArrayList<DynamicFormData> = steps
        // currentStep is an index into steps, so steps must already hold at least currentStep + 1
        // entries before any refresh runs; the local name shadows the field, hence the this.
        // qualifiers below.
        val currentStep = dynamicFormState[currentStep]

        this.currentItems.clear()

        // The contact phone default is filled before the items are collected, so the rendered list
        // already carries it.
        fillDefaultValue(this.currentStep, steps, "contactPhoneNo", 2)
        this.currentItems.addAll(getFormItems(currentStep))
        this.visibleItems.clear()
        this.visibleItems.addAll(createRenderingItems(this.currentItems))

        // The whole list is redrawn because currentItems and visibleItems are rebuilt from scratch
        // on every refresh.
        recyclerViewAdapter.notifyDataSetChanged()

        if (shouldScrollToTop) {
            binding!!.recyclerView.post(StepRunnable(this, 6))
        }
    }

    private fun updateCurrentStepData() {
        val dynamicFormState: ArrayList<DynamicFormData> = steps
        when (currentStep){
            0-> {
                findFormItemByParameterName("streetAddressMap", dynamicFormState)?.let { formDataSource ->
                    val value = ServiceAccount.buildStreetAddress(serviceAccount, premiseList)
                    val addressData = FormDataUtils.getAddressData(formDataSource)
                    addressData.updateAddress(value)
                    // The address JSON is written back into the field, then the view is refreshed
                    // so the text shows.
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

    private fun updateStepButtons() {
        binding!!.layoutButtons.btnCancel.text = steps[currentStep].negativeButtonText
        binding!!.layoutButtons.btnNext.text = steps[currentStep].positiveButtonText
        // Both branches map the step index the same way: indexes 0 and 1 share stepper number 1,
        // so the number shown trails the index by one from index 2 on, e.g. index 3 shows "3 of 4"
        // while index 4 shows "4 of 4".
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

        // The localized template has its {stepno} and {steps} placeholders replaced literally,
        // case-sensitively.
        binding!!.layoutStepper.tvStepCount.text = getLocalizedString(2131953646, 2131953647)
            .replace("{stepno}", stepNumber.toString(), false)
            .replace("{steps}", totalSteps.toString(), false)
        val stepper = binding!!.layoutStepper.stepper

        stepper.setCurrentStepNumber(StepNumbers.of(stepNumber))

        // Save appears and Cancel hides from stepper number 2 onward; on number 1 (indexes 0 and
        // 1) only Cancel is offered.
        if (stepNumber > 1) {
            AppUtils.show(binding!!.layoutButtons.btnSave)
            AppUtils.hide(binding!!.layoutButtons.btnCancel)
        } else {
            AppUtils.hide(binding!!.layoutButtons.btnSave)
            AppUtils.show(binding!!.layoutButtons.btnCancel)
        }
    }

    private fun loadAccountAddress() {
        // Signed-in users load details by service account number; guests rebuild them locally and
        // go straight to address validation.
        if (SessionManager.isLoggedIn()) {
            showLoader()
            stopServiceViewModel.loadAccountDetail(AppUtils.safeString(accountInfo?.getServiceAccountNumber()))
        } else {

            // For a guest this needs validatedAccount; when it is null the !! throws.
            serviceAccount = validatedAccount?.let { AddressDaoHolder.toAccountDetail(it) }!!
            accountInfo?.setPremiseNumber(
                AppUtils.safeString(validatedAccount?.getServiceAddress()?.premiseNumber)
            )

            requestAddressValidation()
        }
    }

    private fun goNextStep() {
        // Clamped to the last index, so calling this on the final step stays there instead of
        // overrunning steps; with 5 steps at index 4 it remains 4.
        currentStep = min(steps.size - 1, currentStep + 1)
        AppLogger.debug("Services Step $currentStep")
        updateStepTitle(currentStep)
        refreshStepView(true)
        updateStepButtons()
    }

    private fun goPreviousStep() {
        // Clamped at 0, so going back from the first step keeps index 0 rather than going negative
        // and indexing steps out of range.
        currentStep = max(0, currentStep - 1)
        AppLogger.debug("Services Step $currentStep")
        updateStepTitle(currentStep)
        refreshStepView(true)
        updateStepButtons()
    }
}
