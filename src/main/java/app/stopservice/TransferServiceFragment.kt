package app.stopservice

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
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.model.AccountDetail
import app.account.model.AccountDetails
import app.account.model.BillCycleDates
import app.account.model.BillCycleEntry
import app.account.model.MeterSummary
import app.account.model.PremiseMeter
import app.account.model.ServiceEntry
import app.account2.CustomerAccount
import app.base.ToolbarConfig
import app.databinding.FaqItemBinding
import app.form.ItemGroup
import app.model3.DynamicFormData
import app.model3.DynamicFormState
import app.model3.FormSection
import app.model3.data
import app.registration.ui.FieldAdapter
import app.service.viewmodel.ServiceViewModel
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import com.google.android.libraries.places.api.model.Place
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.common.model.SCMCountry
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import com.pelnelio.scm.module.service.model.ValidateMailingAddressData
import org.json.JSONArray
import org.json.JSONObject
import accountselector.AccountDropdownCallback
import steps.StepNumber
import java.util.Date
import kotlin.math.max
import kotlin.math.min

/**
 * Transfer service: stop service at the current address and start it at a new one, in one
 * request. The steps (res/raw/transfer_service_steps.json) are: 0 the account whose service stops,
 * 1 the services to stop, 2 the stop date and time, 3 the new address, 4 paperless and mailing
 * address, 5 contact details, 6 the start date and time, 7 review. Each address is checked for
 * eligibility on its own, and the two must differ. Results of the view model come back through
 * TransferServiceHandler, whose case index tells the result apart.
 */
class TransferServiceFragment : DynamicFormFragment(), OnFieldUpdated, AccountDropdownCallback {

    val steps = ArrayList<FormSection>()
    var currentStep = 0
    var totalSteps = 0
    val currentItems = ArrayList<DynamicFormData>()
    private val renderingItems = ArrayList<Any>()
    lateinit var recyclerViewAdapter: FieldAdapter
    var binding: FaqItemBinding? = null
    private val requestViewModel: ServiceViewModel by viewModels()
    /** The guest's account check (VALIDATE_USER_ACCOUNT), answered to TransferServiceHandler kind 2. */
    val stopServiceViewModel: Lazy<app.registration.RegistrationViewModel> = viewModels()

    /** The account whose service stops. */
    @get:JvmName("stopAccount")
    var selectedAccount: CustomerAccount? = null
    var selectedStopOption: OptionItem? = null
    val accounts = ArrayList<CustomerAccount>()
    val rowList = ArrayList<OptionItem>()
    var validatedAccount: ValidatedAccount? = null
    var formState: DynamicFormState? = null
    var accountInfo: AccountDetail? = null
    var accountType = "P"
    var isResidential = true
    var moduleName = "TRANSFERSERVICE"

    /** The stop side: the meters at the current address, those chosen, and the date and slot. */
    val moveInMeters = ArrayList<PremiseMeter>()
    val moveOutMeters = ArrayList<PremiseMeter>()
    val selectedMoveOutMeters get() = moveOutMeters
    var moveOutDateMapper: BillCycleDates? = null
    var moveOutDate: BillCycleEntry? = null
    var moveOutTimeSlot: ServiceEntry? = null

    /** The start side: the new address, its meters, those chosen, and the date and slot. */
    var moveInAddress: AccountDetails? = null
    val meterList = ArrayList<PremiseMeter>()
    val moveInMeterList = ArrayList<PremiseMeter>()
    val newServiceMeterList = ArrayList<PremiseMeter>()
    val selectedMoveInMeters get() = moveInMeterList
    var moveInDateMapper: BillCycleDates? = null
    var moveInDate: BillCycleEntry? = null
    var moveInTimeSlot: ServiceEntry? = null

    var mailingAddress: ValidateMailingAddressData? = null
    var mailingAddressSame = true
    var selectedPlace: Place? = null
    var selectedCountry: SCMCountry? = null
    var selectedState: SCMState? = null
    var states: List<SCMState> = ArrayList()
    var stateCountryMap: HashMap<String, ArrayList<SCMState>> = HashMap()
    val moveOutAccessOptions = ArrayList<OptionItem>()
    val formItems = ArrayList<DynamicFormData>()
    val summaryItems = ArrayList<DynamicFormData>()

    /** The saved request being resumed (SAVE_FORM_DETAILS), or an empty one. */
    var moveDetails: MeterSummary? = null
    var serviceId = ""
    var saveForm = false
    var emailText = ""

    val selectionListener = VerifiedAddressCallback(this, 1)
    val minDateHandler = AppointmentDateHandler(this, 0)
    val maxDateHandler = AppointmentDateHandler(this, 1)
    private val timeSlotHandler = MoveTimeFieldHandler(this, MoveTimeFieldHandler.MODE_TRANSFER)
    private val optionsProvider = DynamicFormOptionsProvider(this)
    private val savePresenter = SaveFormPresenter(this)
    private val placeHandler = AddressAutofillHandler(this)

    @JvmName("requestViewModelOf")
    fun getRequestViewModel(): ServiceViewModel = requestViewModel

    /** The steps, as the handlers pass them to findFormItemByName. */
    @JvmName("formItemsOf")
    fun getFormItems(): ArrayList<FormSection> = steps

    /** The premise where service stops. */
    fun getStopPremiseNumber(): String =
        AppUtils.nullToEmpty(accountInfo?.serviceAddress?.premiseNumber ?: selectedAccount?.premiseNumber)

    val stopAccountAddress: AccountDetail?
        get() = accountInfo

    override fun getBottomSheetConfig(): ToolbarConfig = createToolbarDialog(getString(R.string.transfer_service_title))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        steps.clear()
        steps.addAll(FormDataUtils.loadStepConfigs(R.raw.transfer_service_steps))
        steps.forEach { step -> applyDefaultSelections(step.data) }
        totalSteps = steps.size
        moveDetails = android.support.v4.media.session.b_2.m(
            JSONObject(arguments?.getString("SAVE_FORM_DETAILS", "{}") ?: "{}")
        )
        serviceId = AppUtils.nullToEmpty(moveDetails?.serviceId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = FaqItemBinding.inflate(inflater, container, false)
        binding = view
        recyclerViewAdapter = FieldAdapter(renderingItems, createItemFactoryMap())
        view.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        view.recyclerView.adapter = recyclerViewAdapter
        view.layoutButtons.btnNext.setOnClickListener(ClickDispatcher(1, this, view))
        view.layoutButtons.btnCancel.setOnClickListener(FormClickListener2(this, 2))
        view.layoutButtons.btnSave.setOnClickListener(FormClickListener2(this, 3))
        return view.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = requestViewModel
        vm.userCountries.observe(viewLifecycleOwner, FunctionObserver(0, TransferServiceHandler(this, 0)))
        vm.userStates.observe(viewLifecycleOwner, FunctionObserver(1, TransferServiceHandler(this, 1)))
        vm.premisesByNumber.observe(viewLifecycleOwner, FunctionObserver(3, TransferServiceHandler(this, 3)))
        vm.appointmentDateSlots.observe(viewLifecycleOwner, FunctionObserver(4, TransferServiceHandler(this, 4)))
        vm.premiseEligibilityService.observe(viewLifecycleOwner, FunctionObserver(5, TransferServiceHandler(this, 5)))
        vm.customerEligibility.observe(viewLifecycleOwner, FunctionObserver(6, TransferServiceHandler(this, 6)))
        vm.accountDetail.observe(viewLifecycleOwner, FunctionObserver(7, TransferServiceHandler(this, 7)))
        vm.verifiedAddresses.observe(viewLifecycleOwner, FunctionObserver(8, TransferServiceHandler(this, 8)))
        vm.transferServiceResult.observe(viewLifecycleOwner, FunctionObserver(9, TransferServiceHandler(this, 9)))
        stopServiceViewModel.value.validatedAccountData.observe(viewLifecycleOwner, FunctionObserver(2, TransferServiceHandler(this, 2)))
        val errorObserver = FunctionObserver(10) { result ->
            dismissDialog()
            val error = (result as app.result.Resource<*>).data as? app.error2.ApiErrorDetails ?: return@FunctionObserver
            trackFailure(this, "Transfer service request failed: " + error.message, "Transfer Service")
            UiHelper.showAlertDialog(error.message, requireActivity())
        }
        vm.errorLiveData.observe(viewLifecycleOwner, errorObserver)
        stopServiceViewModel.value.errorLiveData.observe(viewLifecycleOwner, errorObserver)
        savePresenter.onSavedServicesLoaded(accounts)
    }

    /** Redraws the current step's rows; [scrollToTop] brings the list back to its start. */
    fun refreshStep(scrollToTop: Boolean) {
        val binding = binding ?: return
        if (steps.isEmpty()) return
        currentStep = min(currentStep, steps.size - 1)
        val step = steps[currentStep]
        currentItems.clear()
        currentItems.addAll(getFormItems(step))
        renderingItems.clear()
        renderingItems.addAll(createRenderingItems(currentItems))
        recyclerViewAdapter.notifyDataSetChanged()
        updateButtonLabels()
        if (scrollToTop) binding.scrollView.post { binding.scrollView.scrollTo(0, 0) }
    }

    fun refreshStepItems() = refreshStep(false)

    /** The field of [steps] with the parameter name [name], or null. */
    fun findField(name: String, steps: ArrayList<FormSection>): DynamicFormData? = findFormItemByParameterName(name, steps)

    fun findOptionalField(name: String, steps: ArrayList<FormSection>): DynamicFormData? = findFormItemByParameterName(name, steps)

    fun resolveLabel(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    fun bindFormData() {
        formItems.clear()
        steps.forEach { formItems.addAll(getFormItems(it)) }
    }

    /** Sets the step header and the button texts of the current step. */
    fun updateButtonLabels() {
        val binding = binding ?: return
        if (steps.isEmpty()) return
        val step = steps[currentStep]
        binding.layoutStepper.tvStepTitle.text = step.title
        binding.layoutStepper.tvStepCount.text = getString(R.string.service_form_step_count, currentStep + 1, totalSteps)
        binding.layoutStepper.stepper.setMaxStepNumber(StepNumber.of(totalSteps))
        binding.layoutStepper.stepper.setCurrentStepNumber(StepNumber.of(currentStep + 1))
        if (step.nextButtonTitle.isNotEmpty()) binding.layoutButtons.btnNext.text = step.nextButtonTitle
        if (step.cancelButtonTitle.isNotEmpty()) binding.layoutButtons.btnCancel.text = step.cancelButtonTitle
        binding.layoutButtons.btnSave.visibility = if (currentStep > 0) View.VISIBLE else View.GONE
    }

    fun goToNextStep() {
        currentStep = min(steps.size - 1, currentStep + 1)
        trackTransferEvent("Transfer service step ${currentStep + 1}", "Transfer Service")
        refreshStep(true)
    }

    fun goToPreviousStep() {
        currentStep = max(0, currentStep - 1)
        refreshStep(true)
    }

    /** The Next button of a step without its own action (ClickDispatcher handles the others). */
    fun handleClick() {
        applyStepSpecificUpdates()
        goToNextStep()
    }

    override fun shouldInterceptBack(): Boolean {
        if (currentStep > 0) {
            goToPreviousStep()
            return true
        }
        trackTransferEvent("Cancelled transfer service request", "")
        return false
    }

    /** Drops the checks shown on the step's fields before leaving it. */
    fun clearReadFlags() {
        currentItems.forEach { it.rules?.showError = false }
    }

    /** Writes what the fragment holds into the fields of the current step before it is left. */
    fun applyStepSpecificUpdates() {
        findFormItemByParameterName("streetAddressMap", steps)?.let { field ->
            accountInfo?.serviceAddress?.let { address -> field.updateValue(field.parameterName, address.addressLine1) }
        }
        findFormItemByParameterName("streetAddressMapMoveIn", steps)?.let { field ->
            moveInAddress?.let { address -> field.updateValue(field.parameterName, address.addressLine1) }
        }
        stopServiceTypeText().takeIf { it.isNotEmpty() }?.let { text ->
            findFormItemByParameterName("lblStopServiceTypeItem", steps)?.setText(text)
        }
        moveInServiceTypeText().takeIf { it.isNotEmpty() }?.let { text ->
            findFormItemByParameterName("lblStartServiceType", steps)?.setText(text)
        }
    }

    /** Fills the account type fields from the account whose service stops. */
    fun fillAccountTypeFields() {
        isResidential = accountInfo?.accountTypeCode != "2"
        accountType = if (isResidential) "P" else "B"
    }

    override fun getAccountList(): List<CustomerAccount> = accounts

    override fun getSelectedAccount(): CustomerAccount? = selectedAccount

    /** The account row's sheet picked the account whose service stops. */
    override fun onAccountSelected(account: CustomerAccount) {
        selectedAccount = account
        applySelectedAccount()
    }

    /** Applies the chosen stop account: its option and its details. */
    fun applySelectedAccount() {
        val account = selectedAccount ?: return
        selectedStopOption = rowList.firstOrNull { it.optionId() == account.serviceAccountNumber } ?: selectedStopOption
        loadAccountDetails()
    }

    /** Loads the details of the account whose service stops (TransferServiceHandler case 7). */
    fun loadAccountDetails() {
        val account = AppUtils.nullToEmpty(selectedAccount?.serviceAccountNumber ?: validatedAccount?.getAccountNumber())
        if (account.isEmpty()) return
        showDialog()
        ServiceViewModel.fetchAccountDetail(requestViewModel, account)
    }

    /** Step 0's Next (and a guest's account details): the stop premise's meters, then its eligibility and the next step. */
    fun refreshMoveInData() = fetchStopMeters()

    /** Asks for the meters of the new address (step 3). */
    fun fetchMeterInfo() {
        val premise = AppUtils.nullToEmpty(moveInAddress?.premiseNumber)
        if (premise.isEmpty()) return
        showDialog()
        requestViewModel.fetchPremiseByNumber(premise, validatedAccount?.getTokenDetails(), validatedAccount?.getUtilityId()?.toString())
    }

    /** Asks for the stop meters once the account details are in. */
    fun fetchStopMeters() {
        val premise = getStopPremiseNumber()
        if (premise.isEmpty()) return
        showDialog()
        requestViewModel.fetchPremiseByNumber(premise, validatedAccount?.getTokenDetails(), validatedAccount?.getUtilityId()?.toString())
    }

    /**
     * Asks for the appointment dates and slots of [premiseNumber] for [meters]: the stop dates at
     * step 1, the start dates later (TransferServiceHandler case 4 tells them apart by step).
     */
    fun submitTransferRequest(premiseNumber: String, uid: String?, meters: ArrayList<PremiseMeter>) {
        val premise = if (currentStep <= 1) getStopPremiseNumber() else AppUtils.nullToEmpty(moveInAddress?.premiseNumber)
        showDialog()
        requestViewModel.fetchAppointmentTimeSlots(
            premise.ifEmpty { premiseNumber },
            FormDataUtils.formatDate(Date(), "MM/dd/yyyy"),
            "T",
            ArrayList(meters.map { it.meterNumber }),
            uid
        )
    }

    fun showDialog() {
        activity?.let { datautil.AppUtils.showLoadingDialog(it) }
    }

    /** Takes the meters of a premise into the summary rows of their step. */
    fun buildMeterSummary(meters: List<PremiseMeter>) {
        summaryItems.clear()
        val step = if (currentStep == 0) "lblStopServiceTypeItem" else "lblServiceTypeItem"
        findFormItemByName(step, steps)?.setOptions(ArrayList(meters.map { app.model3.FormValue(it.meterNumber, it.meterDesc) }))
    }

    fun stopServiceTypeText(): String = selectedMoveOutMeters.map { it.meterDesc }.distinct().joinToString(", ")

    fun moveInServiceTypeText(): String = selectedMoveInMeters.map { it.meterDesc }.distinct().joinToString(", ")

    fun computeCoApplicant() {
        emailText = AppUtils.nullToEmpty(findFormItemByParameterName("emailAddress", steps)?.formValue?.text)
    }

    /** The mailing address is the new service address. */
    fun fillMailingAddress() {
        val address = moveInAddress ?: return
        mailingAddress = ValidateMailingAddressData().apply {
            houseNumber = address.addressLine1
            apartmentNumber = address.addressLine2
            city = address.city
            region = address.stateInitials
            postalCode = address.zipCode
            country = address.country
        }
    }

    fun buildStateCountryMap() {
        stateCountryMap = groupStatesByCountry(countries, ArrayList(states))
    }

    fun isDateInPast(dateText: String?): Boolean = DynamicFormFragment.isDateInPast(dateText)

    /** A guest whose account needs a second factor confirms it before the transfer goes on. */
    fun showMfaSheet(type: app.login.otp.ServiceAuthType, account: ValidatedAccount, state: DynamicFormState, session: String) {
        formState = state
        val args = Bundle()
        args.putInt("com.pelnelio.scm.SOURCE", type.ordinal)
        args.putString("com.pelnelio.scm.SESSION", session)
        args.putString("com.pelnelio.scm.ACCOUNT_NUMBER", account.getAccountNumber())
        UiHelper.startModuleActivity(requireContext(), "TWO_FACTOR_AUTH", args)
    }

    /** Lets the user pick one of the verified mailing addresses. */
    fun showVerifiedAddressDialog(items: ArrayList<ItemGroup>, listener: VerifiedAddressCallback) {
        val labels = items.map { it.summary as CharSequence }.toTypedArray()
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setItems(labels) { _, which -> listener.applyVerifiedAddress(items[which]) }
            .show()
    }

    /**
     * Sends the transfer (TRANSFER_SERVICE_EXECUTE): the stop premise, date and meters, the start
     * premise, date, slot and meters, and the mailing address; [isSave] keeps it as a saved form.
     */
    fun sendTransferRequest(isSave: Boolean) {
        saveForm = isSave
        if (!isSave && moveInAddress?.premiseNumber == getStopPremiseNumber()) {
            UiHelper.showAlertDialog(getString(R.string.transfer_same_address), requireActivity())
            return
        }
        val params = hashMapOf<String, Any?>(
            "moveType" to "T",
            "saveForm" to isSave,
            "accountNumber" to AppUtils.nullToEmpty(accountInfo?.accountNumber),
            "customerNumber" to AppUtils.nullToEmpty(accountInfo?.customerNumber),
            "moveOutPremiseNumber" to getStopPremiseNumber(),
            "moveOutDate" to AppUtils.nullToEmpty(moveOutDate?.formatSlashDate()),
            "moveOutTime" to AppUtils.nullToEmpty(moveOutTimeSlot?.slotId),
            "premiseNumber" to AppUtils.nullToEmpty(moveInAddress?.premiseNumber),
            "moveInDate" to AppUtils.nullToEmpty(moveInDate?.formatSlashDate()),
            "moveInTime" to AppUtils.nullToEmpty(moveInTimeSlot?.slotId),
            "customerType" to if (isResidential) "1" else "2",
            "primaryEmail" to emailText,
            "primaryPhone" to findFormItemByParameterName("primaryPhone", steps)?.let { FormDataUtils.toInputHolder(it).value }.orEmpty(),
            "secondaryPhone" to findFormItemByParameterName("secondaryPhone", steps)?.let { FormDataUtils.toInputHolder(it).value }.orEmpty(),
            "paperlessFlag" to (findFormItemByParameterName("optInPaperlessBill", steps)?.formValue()?.value == "1"),
            "mailingAddress" to (mailingAddress?.toJson() ?: JSONObject())
        )
        if (serviceId.isNotEmpty()) params["serviceId"] = serviceId
        if (SessionManager.loggedIn) params["uuid"] = AppUtils.nullToEmpty(SessionManager.userSession?.uuid)
        params["moveOutMeters"] = JSONArray(selectedMoveOutMeters.map { it.meterNumber })
        params["moveInMeters"] = JSONArray(selectedMoveInMeters.map { it.meterNumber })
        showDialog()
        requestViewModel.apiClient.sendRequest(app.bridge.ServiceEndpoints.transferRequestUrl, "TRANSFER_SERVICE_EXECUTE", params)
    }

    fun showReviewDialog(message: String, items: ArrayList<DynamicFormData>, details: HashMap<String, Any?>) {
        val values = HashMap<String, String>()
        details.forEach { (key, value) -> values[key] = AppUtils.nullToEmpty(value) }
        val rows = if (items.isEmpty()) arrayListOf(DynamicFormData().apply { type = "listItem" }) else items
        showReviewDialog(this, message, rows, values)
    }

    fun trackTransferEvent(action: String, screen: String) = trackTransferEvent(this, action, screen)

    override fun onFieldUpdated(item: DynamicFormData) = refreshStep(false)

    override fun getTimeSlotCallback(): ChooserCallbacks = timeSlotHandler
    override fun isBusinessAccount(): Boolean = !isResidential
    override fun getAccountDropDownCallback(): OptionProvider = savePresenter
    override fun getPremiseTypeInfo(): AccountDetails? = moveInAddress
    override fun getSegmentGroupCallback(): OnFieldCleared = placeHandler
    override fun getServiceMetersCallback(): OnFieldChanged = savePresenter
    override fun getServiceRequestCalendarCallback(): DateFieldCallbacks = maxDateHandler
    override fun getChipGroupCallback(): OptionSource = timeSlotHandler
    override fun getDatePickerCallback(): DateOptionSource = minDateHandler
    override fun getSelectDelegateCallback(): FieldChooserCallbacks = optionsProvider
    override fun getAutocompleteCallback(): OnFieldValidated = optionsProvider
    override fun getAddressSearchCallback(): OnFieldUpdated = this
    override fun getCheckboxCallback(): OnPlanSelected = optionsProvider
    override fun getCheckboxGroupCallback(): OnFieldBound = minDateHandler
    override fun getRadioGroupCallback(): OnFieldFocused = timeSlotHandler
    override fun getPlacesCallback(): OnPlaceSelected = placeHandler
    override fun getListItemClickListener(): View.OnClickListener = FormClickListener2(this, 0)

    /** A review row: the field's title and the answer given in the step's field of the same name (the date and slot rows read the fragment's choices). */
    override fun createListItemModel(it: DynamicFormData): review.ReviewItem {
        val value = when (it.parameterName) {
            "appointmentDateShow" -> AppUtils.nullToEmpty(moveOutDate?.formatLocalizedDate())
            "appointmentTimeShow" -> AppUtils.nullToEmpty(moveOutTimeSlot?.timeSlot)
            "appointmentDateMoveIn" -> AppUtils.nullToEmpty(moveInDate?.formatLocalizedDate())
            "appointmentTimeMoveIn" -> AppUtils.nullToEmpty(moveInTimeSlot?.timeSlot)
            "mailingAddress", "mailingAddressMoveIn" -> AppUtils.nullToEmpty(mailingAddress?.getFormattedAddress())
            "primaryPhone", "secondaryPhone" -> findFormItemByParameterName(it.parameterName, steps)
                ?.let { field -> FormDataUtils.formatWithMask(FormDataUtils.getPhoneData(field).phoneNumber, "(###) ###-####") }.orEmpty()
            else -> (findFormItemByParameterName(it.parameterName, steps) ?: it).formValue.text
        }
        return review.ReviewItem(getIconDescription(it.icon), it.title, value, id = it.parameterName)
    }

    companion object {
        @JvmStatic
        fun trackTransferEvent(fragment: TransferServiceFragment, action: String, screen: String) {
            fragment.trackEvent("Services", "Transfer Service", screen, action, fragment.sessionToken, 1, HashMap())
        }

        @JvmStatic
        fun trackFailure(fragment: TransferServiceFragment, action: String, screen: String) =
            trackTransferEvent(fragment, action, screen)
    }
}
