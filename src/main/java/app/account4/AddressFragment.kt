/*
 * Shows and submits a form for editing an account's mailing address in four layouts, chosen by an
 * address type option with id "0" to "3". onViewCreated reads the saved address and the account
 * numbers from the arguments and resolves the country and state. It then builds one FormField per
 * input, and updateMilitaryFieldVisibility and populateForm lay out and fill them.
 * buildAddressFromFields reads the visible inputs back into an AddressDetails, which
 * saveAddressDraft keeps as JSON and submitAddress posts. observeViewModel reacts to the results:
 * loaded lists reopen their pickers, verified addresses open a selection dialog, success hands the
 * JSON to the parent and closes, and errors offer a retry by request tag.
 */
package app.account4

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.account2.AddressDetails
import app.account2.CustomerAccount
import app.account5.AccountViewModel
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding2.PaymentLocationBinding
import chooser.ui.ItemSelectionBuilder2
import app.constants.CacheStore
import app.filter.CharacterFilter
import app.font.FormField
import app.form.ValidationRule
import app.form.ItemGroup
import app.analytics.TicketAnalytics
import app.error2.ApiErrorDetails
import app.util4.StringResolver
import net.ApiClient
import app.network.response.ApiEndpoints
import app.places.AddressFieldFactory
import app.registration.ui.RegistrationValidationRule
import app.stopservice.VerifiedAddressCallback
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import validation2.LengthRangeValidator
import validation2.RequiredFieldRule
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.module.common.model.SCMCountry
import com.pelnelio.scm.module.common.model.SCMState
import resources.ResourceUtils
import coroutines2.IoDispatcher
import org.json.JSONArray
import org.json.JSONObject
import app.json.JsonWritable
import chooser.ui.OptionItemCallback

/**
 * Selections, loaded lists and the two "open after load" flags are kept in fields of this
 * fragment; AccountViewModel carries only the requests and their results.
 */
class AddressFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroy; every use goes through binding!!, so those
     * uses hold only between the two.
     */
    var binding: PaymentLocationBinding? = null
    @get:JvmName("addressViewModelLazy")
    private val addressViewModel by viewModels<AccountViewModel>()
    /**
     * Starts as the address passed in the arguments. Each saveAddressDraft call replaces it with
     * the address built from the form, whose addressJson returnSavedAddress hands back.
     */
    var mailingAddress: AddressDetails? = null
    /**
     * Read from the arguments in onViewCreated, empty when absent; an empty value makes
     * onViewCreated call goBack.
     */
    private var accountNumber: String = ""
    /**
     * Sent as the customer number in both update requests.
     */
    private var customerNumber: String = ""
    /**
     * Opens the address type chooser; updateSummaryFields and populateForm write the chosen type's
     * title into it.
     */
    private var addressTypeField: FormField? = null
    var streetNumberField: FormField? = null
    private var poBoxField: FormField? = null
    private var streetNameField: FormField? = null
    private var addressLine1Field: FormField? = null
    private var addressLine2Field: FormField? = null
    private var zipCodeField: FormField? = null
    private var postalCodeField: FormField? = null
    var cityField: FormField? = null
    var stateField: FormField? = null
    private var countryField: FormField? = null
    /**
     * For type 2, aPoField holds the post office choice and aeField the branch choice. Both open
     * fixed choosers, and a pick there takes precedence over their text when the address is built.
     */
    private var aPoField: FormField? = null
    private var aeField: FormField? = null
    private var otherAccountsField: FormField? = null
    /**
     * The searched-address field; updateMilitaryFieldVisibility hides it first and shows it again
     * only for type 0.
     */
    private var googleAddressField: FormField? = null
    /**
     * The picked country and state take precedence over the typed field text in
     * buildAddressFromFields; picking a country clears the state.
     */
    var selectedCountry: SCMCountry? = null
    var selectedState: SCMState? = null

    // The names the places pick (DelegatingHandler.fillAddressFields) fills the form by: the
    // searched address, the street name, the zip code, the country and the state.
    val addressField: FormField? get() = googleAddressField
    val routeField: FormField? get() = streetNameField
    val zipField: FormField? get() = zipCodeField
    val countryObj: SCMCountry? get() = selectedCountry
    /**
     * Writable, so a place pick can set the state directly.
     */
    var stateValue: SCMState?
        get() = selectedState
        set(value) { selectedState = value }
    /**
     * Null when a saved address has a type with no matching option id; then no layout branch runs,
     * and the address is built as type 0.
     */
    var selectedAddressType: OptionItem? = null
    /**
     * The type recorded by the last saveAddressDraft call, starting at 1; fillFromVerifiedAddress
     * lays out a verified address by this value, not by selectedAddressType.
     */
    private var addressTypeValue: Int = 1
    private val addressTypeOptions = ArrayList<OptionItem>()

    /**
     * Set when a picker is opened, so that the list observer can open that picker once its list
     * arrives. The observer clears the flag, so a later list update without a request opens
     * nothing.
     */
    private var countriesRequested = false
    private var statesRequested = false
    /**
     * Taken once from CacheStore; the countries observer clears and refills this same list object
     * in place.
     */
    val countries = CacheStore.getUserCountries()
    /**
     * Replaced by onViewCreated and by the states observer, and emptied on a country pick, so the
     * next state picker call requests the new country's states.
     */
    var states: List<SCMState> = ArrayList()

    private var selectedMilitaryBranch: OptionItem? = null
    private var selectedPostOffice: OptionItem? = null
    /**
     * Nothing in this class adds to it; listeners reach it through selectedAccountNumbers.
     * Requests include it only while the check box is ticked.
     */
    private val otherAccountNumbers = ArrayList<String>()

    /** The other accounts chosen to get the same mailing address (ValidationRule kind 1 needs one while the box is ticked). */
    val selectedItems: List<String> get() = otherAccountNumbers
    /**
     * Fixed lists built in onViewCreated: branch ids AE, AP and AA, and post office ids APO, FPO
     * and DPO. A type 2 address stores the branch id as its state and the post office id as its
     * city.
     */
    private val militaryBranches = ArrayList<OptionItem>()
    private val militaryOptions = ArrayList<OptionItem>()

    /**
     * Opens the type chooser with the current type marked; the pick goes to
     * addressTypeSelectedListener.
     */
    private val addressTypeClickListener = View.OnClickListener {
        ItemSelectionBuilder2().also { builder ->
            builder.pageTitle = formatResourceStrings(2131953186, 2131953188)
            builder.configureWithSelection(addressTypeOptions, addressTypeSelectedListener, selectedAddressType)
            builder.show(childFragmentManager)
        }
    }

    /**
     * The layout for the new type is set first, then populateForm fills it, but only when the
     * saved address has the newly picked type.
     */
    private val addressTypeSelectedListener: (OptionItem) -> Unit = { item ->
        selectedAddressType = item
        updateMilitaryFieldVisibility()
        populateForm()
    }

    /**
     * A non-country item gives null through as?. The state and the state list belonged to the old
     * country, so both are reset, and the next showStatePicker call requests states again.
     */
    private val countrySelectedListener: (OptionItem) -> Unit = { item ->
        selectedCountry = item as? SCMCountry
        selectedState = null
        states = ArrayList()
        updateSummaryFields()
    }

    /**
     * A non-state item gives null, and updateSummaryFields then blanks the state field.
     */
    private val stateSelectedListener: (OptionItem) -> Unit = { item ->
        selectedState = item as? SCMState
        updateSummaryFields()
    }

    /**
     * One callback object serves every dialog that showVerifiedAddressDialog opens.
     */
    private val verifiedAddressListener = VerifiedAddressCallback(this, 2)

    /** The address picked in the verified-address dialog (VerifiedAddressCallback kind 2) fills the form. */
    fun handleVerifiedAddress(address: ItemGroup) {
        fillFromVerifiedAddress(address)
        // The fill sets the country, state or type 2 selections but not their displayed text; this
        // call shows them.
        updateSummaryFields()
    }

    /**
     * Only the selection changes here; buildAddressFromFields reads the branch id as the state of
     * a type 2 address.
     */
    private val militaryBranchSelectedListener: (OptionItem) -> Unit = { item ->
        selectedMilitaryBranch = item
        updateSummaryFields()
    }

    /**
     * buildAddressFromFields reads the post office id as the city of a type 2 address.
     */
    private val postOfficeSelectedListener: (OptionItem) -> Unit = { item ->
        selectedPostOffice = item
        updateSummaryFields()
    }

    // Issues the request identified by the given tag
    private fun handleEvent(event: String?) {
        // This runs from the retry of a failed request, with its tag, so each branch
        // issues that request again. A null or unlisted tag does nothing.
        when (event) {
            "PUT_MAILING_ADDRESS" -> {
                // Other accounts go only while the check box is ticked, each number once: [A2, A2,
                // A3] becomes [A2, A3]. This account's own number goes separately, in
                // AccountNumbers.
                val otherAccounts = ArrayList<String>()
                if (binding!!.checkBox.isChecked) {
                    otherAccountNumbers.forEach {
                        if (!otherAccounts.contains(it)) {
                            otherAccounts.add(it)
                        }
                    }
                }
                val address = buildAddressFromFields()
                val loginData = SessionManager.getLoginData()
                // With no login data nothing is sent and nothing is shown.
                if (loginData != null) {
                    hideKeyboard()
                    val viewModel = getAddressViewModel()
                    val userId = AppUtils.asString(loginData.userId)
                    val params = HashMap<String, Any?>()
                    params["userId"] = userId
                    val otherAccountsArray = JSONArray()
                    for (number in otherAccounts) {
                        otherAccountsArray.put(number)
                    }
                    val accountNumbersArray = JSONArray()
                    accountNumbersArray.put(accountNumber)
                    params["AccountNumbers"] = accountNumbersArray
                    params["CustomerNumber"] = customerNumber
                    params["otherAccountNumbers"] = otherAccountsArray
                    params["addressType"] = address.type
                    params["address1"] = address.street
                    params["address2"] = address.address2
                    params["address3"] = address.address3
                    params["postalCode"] = address.postalCode
                    params["city"] = address.city
                    params["state"] = address.state
                    // This request sends the country code, while submitAddress sends the country
                    // name.
                    params["country"] = address.countryCode
                    ApiClient.sendPost(viewModel.getAccountRepository(), ApiEndpoints.PUT_MAILING_ADDRESS, "PUT_MAILING_ADDRESS", params)
                }
            }
            "CIS_UPDATE_MAILING_ADDRESS" -> {
                submitAddress()
            }
            "GET_USER_COUNTRIES" -> {
                hideKeyboard()
                // Passes only the tracker value and this tag, with no country code, unlike
                // loadStates.
                TicketAnalytics.sendWithCountry(getAddressViewModel().analyticsTracker.value, "GET_USER_COUNTRIES")
            }
            "GET_USER_STATES" -> {
                // Without a selected country there is no code to ask for, so nothing happens.
                selectedCountry?.let {
                    loadStates(AppUtils.asString(it.countryCode))
                }
            }
            "VALIDATE_ADDRESS_NEW" -> {
                // submitAddress calls saveAddressDraft again from the same fields, so the stored
                // draft stays the same.
                saveAddressDraft()
                hideKeyboard()
                submitAddress()
            }
        }
    }

    private fun fillFromVerifiedAddress(address: ItemGroup) {
        streetNumberField?.setText(if (addressTypeValue != 0 && addressTypeValue != 3) "" else address.houseNumber)
        poBoxField?.setText(if (addressTypeValue == 1) address.poBox else "")
        streetNameField?.setText(if (addressTypeValue != 0 && addressTypeValue != 3) "" else address.streetName)
        addressLine1Field?.setText(if (addressTypeValue == 2) "${address.streetName} ${address.houseNumber}" else "")
        addressLine2Field?.setText(
            if (addressTypeValue == 0 || addressTypeValue == 2 || addressTypeValue == 3) address.addressLine2 else ""
        )
        cityField?.setText(if (addressTypeValue == 2) "" else address.city)
        aPoField?.setText(if (addressTypeValue == 2) address.city else "")
        stateField?.setText(if (addressTypeValue == 2) "" else address.state)
        aeField?.setText(if (addressTypeValue == 2) address.state else "")
        // The country text is written for every type.
        countryField?.setText(address.country)
        postalCodeField?.setText(if (addressTypeValue == 3) address.zipCode else "")
        zipCodeField?.setText(if (addressTypeValue == 3) "" else address.zipCode)

        // Matched on code or name, ignoring case. An unknown value becomes a country whose code
        // and name are both that value, so buildAddressFromFields still has a code to send.
        selectedCountry = countries.firstOrNull {
            it.countryCode.equals(address.country, ignoreCase = true) ||
                it.countryName.equals(address.country, ignoreCase = true)
        }
        if (selectedCountry == null) {
            selectedCountry = SCMCountry(address.country, address.country)
        }
        // Type 2 looks up the branch and post office by id, ignoring case. Either lookup gives
        // null when nothing matches, and selectedState is left as it was.
        if (addressTypeValue == 2) {
            selectedMilitaryBranch = militaryBranches.firstOrNull { it.optionId().equals(address.state, ignoreCase = true) }
            selectedPostOffice = militaryOptions.firstOrNull { it.optionId().equals(address.city, ignoreCase = true) }
            return
        }
        // Matched only against the states loaded so far. When that list is empty or lacks the
        // value, a state is made from the value itself, with the selected country's code or "".
        selectedState = states.firstOrNull {
            it.stateCode.equals(address.state, ignoreCase = true) ||
                it.stateName.equals(address.state, ignoreCase = true)
        }
        if (selectedState == null) {
            selectedState = SCMState(address.state, address.state, selectedCountry?.countryCode ?: "")
        }
    }

    /**
     * Gives the dialog the address freshly built from the fields and the verified candidates; the
     * pick comes back through verifiedAddressListener to handleVerifiedAddress.
     */
    private fun showVerifiedAddressDialog(addresses: ArrayList<ItemGroup>) {
        val newAddress = buildAddressFromFields()
        val dialog = VerifiedAddressSelectionDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable("com.pelnelio.scm.NEW_MAILING_ADDRESS", newAddress)
        bundle.putSerializable("com.pelnelio.scm.VERIFIED_ADDRESS", addresses)
        dialog.arguments = bundle
        dialog.listener = verifiedAddressListener
        dialog.show(childFragmentManager, "VerifiedAddressSelectionDialogFragment")
    }

    /**
     * Writes the current selections into their fields; a null selection shows an empty string, so
     * a cleared state also clears the state field.
     */
    private fun updateSummaryFields() {
        selectedAddressType?.let {
            addressTypeField?.setText(it.getTitle())
        }
        countryField?.setDisplayedText(selectedCountry?.countryName ?: "")
        stateField?.setDisplayedText(selectedState?.stateName ?: "")
        aeField?.setDisplayedText(selectedMilitaryBranch?.getTitle() ?: "")
        aPoField?.setDisplayedText(selectedPostOffice?.getTitle() ?: "")
        // With two other account numbers this shows the label followed by " (2)"; with none the
        // field is emptied, whether or not the box is ticked.
        otherAccountsField?.setText(if (otherAccountNumbers.isNotEmpty()) "${formatResourceStrings(2131951791, 2131951792)} (${otherAccountNumbers.size})" else "")
    }

    /**
     * Records the cancel event with a newly generated session id on each call, then returns false.
     */
    override fun shouldInterceptBack(): Boolean {
        trackEvent(
            "Account",
            "Account Information",
            "",
            "Cancelled Edit Mailing Address",
            SessionManager.generateSessionId(),
            1,
        )
        return false
    }

    /**
     * The server took the address: the account detail under this screen gets it (as the JSON that
     * saveAddressDraft stored, under MAILING_ADDRESS) and shows it, and the form closes.
     */
    private fun returnSavedAddress() {
        // The result is set only when saveAddressDraft has stored JSON; goBack runs either way.
        mailingAddress?.addressJson?.let {
            parentFragmentManager.setFragmentResult(MAILING_ADDRESS_RESULT, Bundle().apply { putString(MAILING_ADDRESS_RESULT, it) })
        }
        goBack()
    }

    fun buildAddressFromFields(): AddressDetails {
        val address = AddressDetails()
        // The option id goes through AppUtils.parseIntOrDefault with 0 as the default, so a
        // missing selection counts as type 0.
        val typeValue = AppUtils.parseIntOrDefault(0, selectedAddressType?.optionId())
        address.type = typeValue

        address.street =
            when (typeValue) {
                1 -> textOf(poBoxField)
                2 -> textOf(addressLine1Field)
                else -> textOf(streetNumberField)
            }

        address.address2 =
            if (typeValue == 0 || typeValue == 3) textOf(streetNameField) else ""

        address.address3 =
            if (typeValue == 0 || typeValue == 2 || typeValue == 3) textOf(addressLine2Field) else ""

        // Type 3 reads the postal code input; all other types read the zip code input.
        address.postalCode =
            if (typeValue == 3) textOf(postalCodeField) else textOf(zipCodeField)

        address.city =
            if (typeValue == 2) textOf(aPoField) else textOf(cityField)

        // A picked selection wins over the field text, which is used only when nothing was picked;
        // state and stateValue get the same value.
        address.state = if (typeValue == 2) {
            selectedMilitaryBranch?.optionId() ?: aeField?.getValue() ?: ""
        } else {
            selectedState?.stateCode ?: stateField?.getValue() ?: ""
        }

        address.stateValue = if (typeValue == 2) {
            selectedMilitaryBranch?.optionId() ?: aeField?.getValue() ?: ""
        } else {
            selectedState?.stateCode ?: stateField?.getValue() ?: ""
        }

        // With no selected country, code and name both fall back to the country field's text.
        address.countryCode = selectedCountry?.countryCode ?: countryField?.getValue() ?: ""
        address.countryName = selectedCountry?.countryName ?: countryField?.getValue() ?: ""
        return address
    }

    /**
     * Stores the built address as mailingAddress and records its type for fillFromVerifiedAddress;
     * the JSON it keeps is what returnSavedAddress hands to the parent.
     */
    fun saveAddressDraft() {
        val address = buildAddressFromFields()
        mailingAddress = address
        addressTypeValue = address.type
        address.getDisplayLine()
        val json = JSONObject().apply {
            put("addressType", address.type)
            put("address1", address.street)
            put("address2", address.address2)
            put("address3", address.address3)
            put("city", address.city)
            // The JSON carries stateValue and the country name, not the code.
            put("state", address.stateValue)
            put("country", address.countryName)
            put("postalCode", address.postalCode)
            put("accountNickName", address.accountNickName)
        }
        address.addressJson = json.toString()
    }

    /**
     * Sends the GET_USER_STATES tag with the country code; the list comes back through the
     * userStates observer.
     */
    fun loadStates(countryCode: String) {
        hideKeyboard()
        TicketAnalytics.sendWithCountry(getAddressViewModel().analyticsTracker.value, "GET_USER_STATES", countryCode)
    }

    fun getAddressViewModel(): AccountViewModel {
        return addressViewModel
    }

    /**
     * The flag is set before the check, so a country list that arrives after the request reopens
     * this picker through the observer.
     */
    fun showCountryPicker() {
        AppUtils.scrollToTop(binding!!.container)
        countriesRequested = true
        if (countries.isEmpty()) {
            hideKeyboard()
            TicketAnalytics.sendWithCountry(getAddressViewModel().analyticsTracker.value, "GET_USER_COUNTRIES")
        } else {
            val builder = ItemSelectionBuilder2()
            builder.pageTitle = formatResourceStrings(2131953636, 2131953637)
            builder.configureWithSelection(countries, countrySelectedListener, selectedCountry)
            builder.show(childFragmentManager)
        }
    }

    fun showStatePicker() {
        AppUtils.scrollToTop(binding!!.container)
        statesRequested = true
        var country = selectedCountry?.countryCode ?: ""
        if (AppUtils.isEmpty(country)) {
            // The account list is loaded only when mailingAddress or its countryName is null. The
            // country is then taken from the account whose service number equals accountNumber, or
            // is "".
            country = mailingAddress?.countryName ?: run {
                @Suppress("UNCHECKED_CAST")
                val accounts = ResourceUtils.loadBlocking(2, null, IoDispatcher.dispatcher) as List<CustomerAccount>
                accounts.firstOrNull { it.getServiceAccountNumber() == accountNumber }?.getCountry() ?: ""
            }
        }
        // With no states loaded, it requests them and returns; statesRequested makes the observer
        // call this method again when they arrive.
        if (states.isEmpty()) {
            loadStates(country)
        } else {
            val builder = ItemSelectionBuilder2()
            builder.pageTitle = formatResourceStrings(2131953675, 2131953676)
            // States sharing a code are shown once, the first kept: two entries with code CA show
            // as one.
            builder.configureWithSelection(states.distinctBy { it.stateCode }, stateSelectedListener, selectedState)
            builder.showSubtitle = false
            val searchHint = formatResourceStrings(2131951882, com.pelnelio.scm.R.string.mailing_address_state_search_hint)
            builder.searchEnabled = true
            builder.searchHint = searchHint
            builder.show(childFragmentManager)
        }
    }

    /**
     * Fills the inputs from mailingAddress only when its type equals the selected type, so
     * switching a saved type 1 address to type 0 leaves the inputs as they are. The button texts
     * are set on every call.
     */
    fun populateForm() {
        selectedAddressType?.let {
            addressTypeField?.setText(it.getTitle())
        }
        mailingAddress?.takeIf {
            it.type == AppUtils.parseIntOrDefault(0, selectedAddressType?.optionId())
        }?.let { address ->
            when (address.type) {
                1 -> {
                    poBoxField?.setText(address.street)
                }
                2 -> {
                    addressLine1Field?.setText("${AppUtils.normalizeText(address.street)} ${AppUtils.normalizeText(address.address2)}")
                    addressLine2Field?.setDisplayedText(AppUtils.normalizeText(address.address3))
                    aPoField?.setText(address.city)
                    aeField?.setText(address.stateValue)
                }
                0, 3 -> {
                    // Types 0 and 3 show the street parts in upper case.
                    streetNumberField?.setDisplayedText(AppUtils.normalizeText(address.street).uppercase())
                    streetNameField?.setDisplayedText(AppUtils.normalizeText(address.address2).uppercase())
                    addressLine2Field?.setDisplayedText(AppUtils.normalizeText(address.address3).uppercase())
                }
            }
            // Both code inputs get the postal code; only the one the type shows is visible and
            // read back.
            zipCodeField?.setText(address.postalCode)
            postalCodeField?.setText(address.postalCode)
            cityField?.setText(address.city)
            stateField?.setText(address.stateValue)
            countryField?.setText(address.countryName)
        }
        val binding = this.binding!!
        binding.buttons.primaryButton.setText(formatResourceStrings(2131952349, 2131952353))
        binding.buttons.secondaryButton.setText(formatResourceStrings(2131952301, 2131952302))
    }

    /**
     * saveAddressDraft runs first, so the JSON that returnSavedAddress hands back on success
     * matches what is sent.
     */
    fun submitAddress() {
        saveAddressDraft()
        hideKeyboard()
        // This account comes first, then each other account once while ticked: A1 with others [A2,
        // A1] sends [A1, A2].
        val accountsToUpdate = arrayListOf(accountNumber)
        if (binding!!.checkBox.isChecked) {
            otherAccountNumbers.forEach {
                if (!accountsToUpdate.contains(it)) {
                    accountsToUpdate.add(it)
                }
            }
        }
        val address = this.buildAddressFromFields()
        val viewModel = getAddressViewModel()
        val uuid = SessionManager.getLoginData()?.userId.toString()
        val bpNumber = customerNumber
        val repository = viewModel.getAccountRepository()
        val params = HashMap<String, Any?>()
        val accountsArray = JSONArray()
        for (number in accountsToUpdate) {
            accountsArray.put(number)
        }
        params["accountNumbers"] = accountsArray
        params["address1"] = address.street
        params["address2"] = address.address2
        params["address3"] = address.address3
        params["addressType"] = address.type
        params["city"] = address.city
        // This request sends the country name, where the PUT_MAILING_ADDRESS branch of handleEvent
        // sends the code.
        params["country"] = address.countryName
        params["customerNumber"] = bpNumber
        params["personaId"] = 1
        params["postalCode"] = address.postalCode
        params["state"] = address.state
        params["uuid"] = uuid
        val headers = HashMap<String, Any?>()
        @Suppress("UNCHECKED_CAST")
        val accounts = ResourceUtils.loadBlocking(2, null, IoDispatcher.dispatcher) as List<CustomerAccount>
        // The account is matched on accountNumber. With no match the uid
        // header is "1".
        val account = accounts.firstOrNull { it.getServiceAccountNumber() == accountNumber }
        headers["uid"] = account?.utilityId ?: "1"
        ApiClient.sendPost(repository, ApiEndpoints.CIS_UPDATE_MAILING_ADDRESS, "CIS_UPDATE_MAILING_ADDRESS", params, headers = headers)
    }

    fun updateMilitaryFieldVisibility() {
        hideField(googleAddressField)
        AppUtils.hideView(binding!!.llMilitaryFields)
        when (selectedAddressType?.optionId()?.let { AppUtils.parseIntOrDefault(0, it) }) {
            0 -> {
                showField(streetNumberField)
                showField(streetNameField)
                hideField(poBoxField)
                hideField(addressLine1Field)
                showField(addressLine2Field)
                showField(zipCodeField)
                showField(cityField)
                showField(stateField)
                hideField(countryField)
                showField(googleAddressField)
                stateField?.setHint(formatResourceStrings(2131953674, 2131953677))
                hideField(postalCodeField)
                addressLine2Field?.setHint(formatResourceStrings(2131953201, 2131953202))
            }
            1 -> {
                hideField(streetNumberField)
                hideField(streetNameField)
                showField(poBoxField)
                hideField(streetNameField)
                hideField(addressLine1Field)
                hideField(addressLine2Field)
                showField(zipCodeField)
                showField(cityField)
                showField(stateField)
                hideField(countryField)
                stateField?.setHint(formatResourceStrings(2131953674, 2131953677))
                hideField(postalCodeField)
                hideField(googleAddressField)
            }
            2 -> {
                AppUtils.showView(binding!!.llMilitaryFields)
                hideField(streetNumberField)
                hideField(poBoxField)
                hideField(streetNameField)
                showField(addressLine1Field)
                showField(addressLine2Field)
                showField(zipCodeField)
                hideField(cityField)
                hideField(stateField)
                hideField(countryField)
                stateField?.setHint(formatResourceStrings(2131953674, 2131953677))
                hideField(postalCodeField)
                addressLine2Field?.setHint(formatResourceStrings(2131953180, 2131953181))
                hideField(googleAddressField)
            }
            3 -> {
                showField(streetNumberField)
                hideField(poBoxField)
                showField(streetNameField)
                hideField(addressLine1Field)
                showField(addressLine2Field)
                hideField(zipCodeField)
                showField(cityField)
                showField(stateField)
                showField(countryField)
                stateField?.setHint(formatResourceStrings(2131953601, 2131953602))
                showField(postalCodeField)
                addressLine2Field?.setHint(formatResourceStrings(2131953184, 2131953185))
                hideField(googleAddressField)
            }
        }
    }

    /**
     * Each observer ignores a resource whose data is not of the expected type.
     */
    override fun observeViewModel() {
        getAddressViewModel().verifiedAddresses.observe(this) { resource ->
            @Suppress("UNCHECKED_CAST")
            val addresses = resource.data as? ArrayList<ItemGroup> ?: return@observe
            showVerifiedAddressDialog(addresses)
        }
        getAddressViewModel().mailingAddressResult.observe(this) {
            returnSavedAddress()
        }
        getAddressViewModel().userCountries.observe(this) { resource ->
            @Suppress("UNCHECKED_CAST")
            val countryList = resource.data as? List<SCMCountry> ?: return@observe
            // The list is refilled in place. The picker reopens only if it was asked for and only
            // for a non-empty list, so an empty answer does not start another request.
            countries.clear()
            countries.addAll(countryList)
            if (countriesRequested) {
                countriesRequested = false
                if (countries.isNotEmpty()) showCountryPicker()
            }
        }
        getAddressViewModel().userStates.observe(this) { resource ->
            @Suppress("UNCHECKED_CAST")
            val stateList = resource.data as? ArrayList<SCMState> ?: return@observe
            // As with countries, the state picker reopens only on request and only for a non-empty
            // list.
            states = stateList
            if (statesRequested) {
                statesRequested = false
                if (states.isNotEmpty()) showStatePicker()
            }
        }
        // Both update endpoints end the same way: the saved address goes to the parent and the
        // form closes.
        getAddressViewModel().cisMailingAddressUpdated.observe(this) {
            returnSavedAddress()
        }
        // A failed request is shown with a retry that sends it again.
        getAddressViewModel().errorLiveData.observe(this) { resource ->
            val error = resource.data as? ApiErrorDetails ?: return@observe
            // Any open dialog is dismissed before the alert. The retry passes the error's tag to
            // handleEvent, so only the tags listed there are sent again.
            dismissDialog()
            UiHelper.showAlertDialog(
                error.message, requireActivity(),
                positiveText = StringResolver.resolve(2131953610, 2131953611),
                positiveListener = View.OnClickListener { handleEvent(error.tag) },
                negativeText = getString(android.R.string.cancel)
            )
        }
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        val title = formatResourceStrings(2131951812, 2131951813)
        return createToolbarDialog(title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        conf: Bundle?,
    ): View {
        // Inflated without attaching to the container; the root is returned as the view.
        binding = PaymentLocationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * The inputs must exist before updateMilitaryFieldVisibility and populateForm write to them.
     * So the steps run as lists, arguments, country and state, type, inputs, and then layout and
     * fill.
     */
    override fun onViewCreated(view: View, b: Bundle?) {
        SessionManager.generateSessionId()

        // Cleared first, so a repeated view creation does not duplicate the entries.
        militaryBranches.clear()
        militaryBranches.add(OptionItemImpl("AE", formatResourceStrings(2131953159, 2131953162)))
        militaryBranches.add(OptionItemImpl("AP", formatResourceStrings(2131953163, 2131953168)))
        militaryBranches.add(OptionItemImpl("AA", formatResourceStrings(2131953157, 2131953158)))
        militaryOptions.clear()
        militaryOptions.add(OptionItemImpl("APO", formatResourceStrings(2131953164, 2131953167)))
        militaryOptions.add(OptionItemImpl("FPO", formatResourceStrings(2131953367, 2131953368)))
        militaryOptions.add(OptionItemImpl("DPO", formatResourceStrings(2131953262, 2131953263)))

        val args = arguments
        // API 33 and later use the typed getSerializable; older levels cast, which gives null for
        // a value of another type.
        mailingAddress = if (args != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                args.getSerializable("com.pelnelio.scm.MAILING_ADDRESS", AddressDetails::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getSerializable("com.pelnelio.scm.MAILING_ADDRESS") as? AddressDetails
            }
        } else {
            null
        }
        accountNumber = arguments?.getString("com.pelnelio.scm.ACCOUNT_NUMBER", "") ?: ""
        customerNumber = arguments?.getString("com.pelnelio.scm.CUSTOMER_NUMBER", "") ?: ""

        if (mailingAddress != null) {
            // Set when the country had to be created instead of found in the cached list
            var countryCreated = false
            // A saved country "canada" matches a cached entry by name. An unknown "Atlantis"
            // becomes a new country, and countryCreated is set.
            if (AppUtils.hasValue(mailingAddress!!.countryName)) {
                selectedCountry = CacheStore.getUserCountries().firstOrNull {
                    it.countryCode.equals(mailingAddress!!.countryName, ignoreCase = true) ||
                        it.countryName.equals(mailingAddress!!.countryName, ignoreCase = true)
                }
                if (selectedCountry == null) {
                    selectedCountry = SCMCountry(mailingAddress!!.countryName, mailingAddress!!.countryName)
                    countryCreated = true
                }
                states = FormDataUtils.getStatesForCountry(selectedCountry!!.countryCode)
            }
            // With no usable country name, the country defaults to USA.
            if (selectedCountry == null) {
                val defaultCountry = SCMCountry("USA", "USA")
                selectedCountry = defaultCountry
                states = FormDataUtils.getStatesForCountry(defaultCountry.countryCode)
                countryCreated = true
            }
            if (AppUtils.hasValue(mailingAddress?.stateValue)) {
                val countryCode = selectedCountry?.countryCode ?: "USA"
                // The state is looked up only when the country has a known state list; otherwise,
                // or when nothing is found, a state is made from the saved value.
                if (FormDataUtils.getStatesForCountry(countryCode).isNotEmpty()) {
                    selectedState = FormDataUtils.findState(countryCode, mailingAddress?.stateValue ?: "")
                }
                if (selectedState == null) {
                    selectedState = SCMState(mailingAddress!!.stateValue, mailingAddress!!.stateValue, countryCode)
                    // States are requested when the country came from the cache, or when the list
                    // is empty; a created country with states already loaded skips the request.
                    if (!countryCreated || states.isEmpty()) {
                        loadStates(countryCode)
                    }
                }
                val addr = mailingAddress
                // A type 2 address keeps the branch id as its state and the post office id as its
                // city, so items are built from them with the same text as id and title. This runs
                // only when the saved state has a value.
                if (addr != null && addr.type == 2) {
                    selectedMilitaryBranch = OptionItemImpl(addr.stateValue, addr.stateValue)
                    selectedPostOffice = OptionItemImpl(mailingAddress!!.city, mailingAddress!!.city)
                }
            }
        }

        // goBack does not end this method; the rest of the setup still runs.
        if (AppUtils.isEmpty(accountNumber)) {
            goBack()
        }

        addressTypeOptions.clear()
        // Types "0" to "3" are offered: street, PO box, military and international, the four
        // types updateMilitaryFieldVisibility shows, so a saved address of any of them is selected.
        addressTypeOptions.add(OptionItemImpl("0", formatResourceStrings(2131953668, 2131953669)))
        addressTypeOptions.add(OptionItemImpl("1", formatResourceStrings(2131953537, 2131953538)))
        addressTypeOptions.add(OptionItemImpl("2", formatResourceStrings(com.pelnelio.scm.R.string.mailing_address_type_military, com.pelnelio.scm.R.string.mailing_address_type_military_default)))
        addressTypeOptions.add(OptionItemImpl("3", formatResourceStrings(com.pelnelio.scm.R.string.mailing_address_type_international, com.pelnelio.scm.R.string.mailing_address_type_international_default)))
        // Matched as strings: saved type 3 selects id "3". A saved address of another type leaves
        // this null; only a missing address falls back to the first option.
        selectedAddressType = addressTypeOptions.firstOrNull {
            it.optionId() == mailingAddress?.type.toString()
        }
        if (mailingAddress == null) selectedAddressType = addressTypeOptions[0]

        val binding = this.binding!!
        addressTypeField = FormField(requireActivity(), binding.eltAddressType).apply {
            setClickListener(addressTypeClickListener)
            setInputMode(12, 1)
            setHint(formatResourceStrings(2131953186, 2131953188))
            setEndIcon(UiHelper.getStringResource(2131956274))
            addValidators(RequiredFieldRule(formatResourceStrings(2131953186, 2131953187), true))
        }

        // Its click does nothing here.
        googleAddressField = AddressFieldFactory.createGoogleAddressField(requireActivity(), binding.eltGoogleAddress).apply {
            setClickListener { }
        }

        streetNumberField = FormField(requireActivity(), binding.eltStreetNumber).apply {
            setHint(formatResourceStrings(2131953682, 2131953683))
            setInputMode(12, 1)
            setMaxLength(60)
            addValidators(RequiredFieldRule(formatResourceStrings(2131953738, 2131953741), true))
        }
        poBoxField = FormField(requireActivity(), binding.eltPOBox).apply {
            setHint(formatResourceStrings(2131953537, 2131953538))
            setMaxLength(10)
            setInputMode(12, 1)
            addValidators(RequiredFieldRule(formatResourceStrings(2131953317, 2131953318), true))
        }
        streetNameField = FormField(requireActivity(), binding.eltStreetName).apply {
            setHint(formatResourceStrings(2131953680, 2131953681))
            setMaxLength(60)
            setInputMode(12, 1)
            addValidators(RequiredFieldRule(formatResourceStrings(2131953739, 2131953740), true))
        }
        addressLine1Field = FormField(requireActivity(), binding.eltAddressLine1).apply {
            setHint(formatResourceStrings(2131953178, 2131953179))
            setInputMode(12, 1)
            setMaxLength(80)
            addValidators(RequiredFieldRule(formatResourceStrings(2131953303, 2131953304), true))
        }
        addressLine2Field = FormField(requireActivity(), binding.eltAddressLine2).apply {
            setHint(formatResourceStrings(2131953201, 2131953202))
            setInputMode(12, 1)
            setMaxLength(10)
        }
        // A zip code must be exactly five characters: the max length is 5, and the length rule
        // takes 5 to 5.
        zipCodeField = FormField(requireActivity(), binding.eltZipCode).apply {
            setHint(formatResourceStrings(2131953764, 2131953765))
            setInputMode(3, 1)
            setMaxLength(5)
            addValidators(
                RequiredFieldRule(formatResourceStrings(2131953571, 2131953572), true),
                LengthRangeValidator(5, 5, formatResourceStrings(2131953345, 2131953346), true),
                RequiredFieldRule(formatResourceStrings(2131953345, 2131953346), 1).apply { allowBlank = true },
            )
        }
        // The postal code has the same five-character limits as the zip code.
        postalCodeField = FormField(requireActivity(), binding.eltPostalCode).apply {
            setHint(formatResourceStrings(2131953581, 2131953582))
            setInputMode(12, 1)
            setMaxLength(5)
            addValidators(
                RequiredFieldRule(formatResourceStrings(2131953345, 2131953346), true),
                LengthRangeValidator(5, 5, formatResourceStrings(2131953724, 2131953725), true),
                RequiredFieldRule(formatResourceStrings(2131953345, 2131953346), 1).apply { allowBlank = true },
            )
        }
        // A CharacterFilter is set as patternFilter, then applyFilters is called.
        cityField = FormField(requireActivity(), binding.eltCity).apply {
            setHint(formatResourceStrings(2131953234, 2131953235))
            setInputMode(12, 1)
            addValidators(RequiredFieldRule(formatResourceStrings(2131953305, 2131953306), true))
            setMaxLength(50)
            patternFilter = CharacterFilter("^[a-zA-Z!/~@#`?|\\\\$%\\\\^\\\\&*\\\\)\\\\(\\\\}\\\\{+=._-]\$", true, true)
            applyFilters()
        }
        // Tapping opens showStatePicker; the field is checked by RegistrationValidationRule with
        // this fragment.
        stateField = FormField(requireActivity(), binding.eltState).apply {
            setHint(formatResourceStrings(2131953674, 2131953677))
            setInputMode(12, 1)
            setClickListener { showStatePicker() }
            setEndIcon(UiHelper.getStringResource(2131956274))
            addValidators(RegistrationValidationRule(this@AddressFragment))
        }
        countryField = FormField(requireActivity(), binding.eltCountry).apply {
            setHint(formatResourceStrings(2131953258, 2131953259))
            setInputMode(12, 1)
            setClickListener { showCountryPicker() }
            setEndIcon(UiHelper.getStringResource(2131956274))
            addValidators(RequiredFieldRule(formatResourceStrings(2131953577, 2131953578), true))
        }
        // Tapping opens the post office chooser with the current pick marked; the pick goes to
        // postOfficeSelectedListener.
        aPoField = FormField(requireActivity(), binding.eltAPO).apply {
            setHint(formatResourceStrings(2131953165, 2131953166))
            setInputMode(12, 1)
            setClickListener {
                ItemSelectionBuilder2().also { builder ->
                    builder.configureWithSelection(militaryOptions, postOfficeSelectedListener, selectedPostOffice)
                    builder.show(childFragmentManager)
                }
            }
            setEndIcon(UiHelper.getStringResource(2131956274))
            addValidators(RequiredFieldRule(formatResourceStrings(2131953630, 2131953631), true))
        }
        // Tapping opens the branch chooser; the pick goes to militaryBranchSelectedListener.
        aeField = FormField(requireActivity(), binding.eltAE).apply {
            setHint(formatResourceStrings(2131953160, 2131953161))
            setClickListener {
                ItemSelectionBuilder2().also { builder ->
                    builder.configureWithSelection(militaryBranches, militaryBranchSelectedListener, selectedMilitaryBranch)
                    builder.show(childFragmentManager)
                }
            }
            setInputMode(12, 1)
            setEndIcon(UiHelper.getStringResource(2131956274))
            addValidators(RequiredFieldRule(formatResourceStrings(2131953628, 2131953629), true))
        }
        // Checked by ValidationRule kind 1, given the binding and this fragment.
        otherAccountsField = FormField(requireView().context, binding.eltOtherAccounts).apply {
            setHint(formatResourceStrings(2131951892, 2131951893))
            setEndIcon(UiHelper.getStringResource(2131956274))
            setClickListener { }
            addValidators(ValidationRule(binding, this@AddressFragment, formatResourceStrings(2131951889, 2131951890), 1))
        }

        // The layout is applied here, before populateForm runs, and once more after it.
        updateMilitaryFieldVisibility()
        binding.buttons.primaryButton.setOnClickListener {
            submitAddress()
        }
        // Leaves without saving or sending anything.
        binding.buttons.secondaryButton.setOnClickListener {
            goBack()
        }
        // Only the field's visibility follows the check box; submitAddress and the retry read the
        // check box again when sending.
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) showField(otherAccountsField) else hideField(otherAccountsField)
        }

        populateForm()

        // Ensure fields are visible/hidden according to the selected address type
        updateMilitaryFieldVisibility()
    }

    /**
     * Gives an empty string for a missing field, edit text or text.
     */
    private fun textOf(field: FormField?): String {
        return field?.editText?.text?.toString().orEmpty()
    }

    /**
     * A field without a root view is skipped.
     */
    private fun hideField(field: FormField?) {
        field?.rootView?.let { AppUtils.hideView(it) }
    }

    private fun showField(field: FormField?) {
        field?.rootView?.let { AppUtils.showView(it) }
    }

    // A choice came back from a chooser (SelectionPayload 5): the fields of the chosen type show,
    // filled from the saved address of that type, with the chosen values.
    fun resetSelection() = updateMilitaryFieldVisibility()

    fun initListeners() = populateForm()

    fun updateSelection() = updateSummaryFields()

    // The names that the form's listener classes (AccountClickListener, OptionSelectListener,
    // ApiResultHandler) give the members above. The text fields are named by the address part that
    // they hold for each type: address2 (streetNameField) for types 0 and 3; the line whose hint
    // changes with the type (addressLine2Field) is the box of type 2, the province of type 3 and
    // address3; the post office (APO, FPO, DPO) and the branch (AE, AP, AA) are the city and state
    // choices of type 2.
    val addressTypes: List<OptionItem> get() = addressTypeOptions
    /**
     * Each read builds a new OptionSelectListener.
     */
    val addressTypeListener: OptionItemCallback get() = OptionSelectListener(this, 1)
    val cityOptions: List<OptionItem> get() = militaryOptions
    val cityOptionListener: OptionItemCallback get() = OptionSelectListener(this, 0)
    var selectedCityOption: OptionItem?
        get() = selectedPostOffice
        set(value) { selectedPostOffice = value }
    val stateOptions: List<OptionItem> get() = militaryBranches
    val stateOptionListener: OptionItemCallback get() = OptionSelectListener(this, 2)
    var selectedStateOption: OptionItem?
        get() = selectedMilitaryBranch
        set(value) { selectedMilitaryBranch = value }
    val selectedAccountNumbers: ArrayList<String> get() = otherAccountNumbers
    /**
     * Exposes the flags the list observers check before reopening a picker.
     */
    var openCountriesAfterLoad: Boolean
        get() = countriesRequested
        set(value) { countriesRequested = value }
    var openStatesAfterLoad: Boolean
        get() = statesRequested
        set(value) { statesRequested = value }
    val addressTypeInput: FormField? get() = addressTypeField
    val streetInput: FormField? get() = streetNumberField
    val addressLine2Input: FormField? get() = streetNameField
    /**
     * addressLine3Input, provinceInput and boxInput all return addressLine2Field.
     */
    val addressLine3Input: FormField? get() = addressLine2Field
    val provinceInput: FormField? get() = addressLine2Field
    val unitInput: FormField? get() = addressLine1Field
    val boxInput: FormField? get() = addressLine2Field
    val postOfficeInput: FormField? get() = aPoField
    val poBoxInput: FormField? get() = poBoxField
    val zipCodeInput: FormField? get() = zipCodeField
    val postalCodeInput: FormField? get() = postalCodeField
    val cityInput: FormField? get() = cityField
    val stateInput: FormField? get() = stateField
    val countryInput: FormField? get() = countryField
    fun showStateSelection() = showStatePicker()
    fun showCountrySelection() = showCountryPicker()
    fun refreshForm() = updateSummaryFields()
    fun fillAddressFields() = populateForm()
    fun updateFieldsForAddressType() = updateMilitaryFieldVisibility()
    fun fetchStates(countryCode: String) = loadStates(countryCode)
    fun buildAddressRequest() = buildAddressFromFields()
    fun applySuggestedAddress(address: ItemGroup) = handleVerifiedAddress(address)
    fun saveAddress() = submitAddress()
    fun showAddressSuggestions(addresses: ArrayList<ItemGroup>) = showVerifiedAddressDialog(addresses)

    /** A request failed for want of a connection: the no-connection dialog's retry runs [retry]. */
    fun handleDeviceLinkingFailure(retry: JsonWritable) = showNoConnectionDialog(retry)

    /** The screen's analytics event [eventName], with [eventData] as its notes. */
    fun logAnalyticsEvent(eventName: String, eventData: String) =
        trackEvent("Account", "Account Information", eventName, eventData, SessionManager.generateSessionId(), 1)

    /**
     * showError and onFragmentResult both run handleEvent with the tag, so either retry path sends
     * the same request.
     */
    companion object {
        /** The key of the saved address handed to the account detail (and of its JSON in the result). */
        const val MAILING_ADDRESS_RESULT = "com.pelnelio.scm.MAILING_ADDRESS"

        /** Sends the failed request of [tag] again (the retry of the error snackbar). */
        @JvmStatic
        fun showError(fragment: AddressFragment, tag: String?) = fragment.handleEvent(tag)

        /** The retry of a failed request's alert (TaggedHolder 7): the request of [tag] again. */
        @JvmStatic
        fun onFragmentResult(fragment: AddressFragment, tag: String?) = fragment.handleEvent(tag)
    }
}
