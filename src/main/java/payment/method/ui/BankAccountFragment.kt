/*
 * Builds a form for entering a bank (ACH) payment method, checks it, and then saves, updates or
 * returns the entered method. onViewCreated reads the arguments (existing method, mode,
 * sub-action, prelogin validated account) and wraps each input in a FormField with validation
 * rules. It also sets checkbox visibility from the login state and mode, and pre-fills an existing
 * method. Listener objects given `this` (PaymentOptionClickListener, MultiTextWatcher,
 * PaymentStateHandler) call back into the public members, and view-model results return through
 * the observers set in observeViewModel. onBankFormValid copies the fields into paymentMethod and
 * picks savePaymentProfile, submitBankProfile or returnPaymentMethod. mode, subAction,
 * hasPaymentToken, selectedAccountType, selectedState and nextAction are shared state that those
 * paths read and write.
 */
package payment.method.ui

import app.base.BaseFragment
import app.base.ToolbarConfig
import app.util.SessionManager
import app.util.SupportLinks
import app.util.AppUtils
import coroutines2.IoDispatcher
import net.ralmero.ApiConfig
import net.ApiClient
import resources.ResourceUtils
import app.lazy.LazyValue
import app.callbacks.MultiTextWatcher
import app.notifications.FunctionObserver
import app.attachment.ui.CheckedChangeDispatcher
import checkchange.ItemCheckedListener
import validation2.RequiredFieldRule
import validation.LengthRule as LengthFieldRule
import app.util4.StringResolver
import app.ui.TextDrawable
import payment.method.ui.PaymentOptionClickListener as FragmentClickListener
import app.util5.SelectedAccountHolder
import app.payment.listener.NewPaymentMethodListener
import app.payment.AchType
import app.payment.PaymentMethod
import app.payment.PaymentConstants
import app.font.FormField
import app.payment.viewmodel2.PaymentMethodViewModel
import app.payment.model.AutoPayHelper
import app.account2.CustomerAccount
import compat.getParcelableCompat
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels

class BankAccountFragment : BaseFragment() {

    var isSaving = false
    /**
     * Starts as a new "BANK" method, but onViewCreated overwrites it with the argument data, which
     * can be null. onBankFormValid creates a fresh one in that case.
     */
    var paymentMethod: PaymentMethod? = PaymentMethod("BANK")

    /**
     * Every field wrapper stays null until onViewCreated builds it, so the ?. calls elsewhere do
     * nothing before then.
     */
    var routingNumberField: FormField? = null
    var confirmRoutingNumberField: FormField? = null
    var firstNameField: FormField? = null
    var lastNameField: FormField? = null
    var customerNameField: FormField? = null
    var accountTypeField: FormField? = null
    var accountHolderNameField: FormField? = null
    var bankNicknameField: FormField? = null
    var bankAccountNumberField: FormField? = null
    var confirmAccountNumberField: FormField? = null
    var addressField: FormField? = null
    var cityField: FormField? = null
    var stateField: FormField? = null
    var googleAddressField: FormField? = null
    var zipCodeField: FormField? = null
    /**
     * Set in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: BankFormBinding
    /**
     * Holds one option per AchType value, with the type's code as a string for its id;
     * onViewCreated clears and refills it.
     */
    val accountTypeOptions = ArrayList<OptionItem>(0)
    /**
     * States are looked up here by code, ignoring case, when updateBillingFields fills the
     * address.
     */
    var stateList = ArrayList<SCMState>()

    /**
     * Set in onAttach; if neither the parent fragment nor the activity implements the interface,
     * it stays null and the finish calls are skipped.
     */
    var actionListener: NewPaymentMethodListener? = null
    /**
     * Read from the arguments' action. Mode 1 offers the save-for-future checkbox. Any other mode
     * with an existing method sends the form to savePaymentProfile.
     */
    var mode = 1
    /**
     * Defaults to 3 until onViewCreated reads EXTRA_SUB_ACTION. In mode 2, a value of 3 or 4 picks
     * the primary button text.
     */
    var subAction = 3
    /**
     * Set to 1 before a bank profile is added from the form, and to 2 when a save has to wait for
     * a token refresh.
     */
    var nextAction = -1
    /**
     * The explicit JVM name keeps this delegated property's getter from clashing with the public
     * getViewModel() function, which has the same JVM signature.
     */
    @get:JvmName("viewModelLazy")
    private val viewModel: PaymentMethodViewModel by viewModels()
    /**
     * The login check runs once, on first read, and is then cached for the fragment's life.
     * fetchBankNameByRouting asks SessionManager again instead of using this.
     */
    val loginState = LazyValue<Any> { SessionManager.isLoggedIn() }
    val isLoggedIn: Boolean
        get() = loginState.value as Boolean
    val optionSelectionListener = OptionSelectionListener(this, 1)
    /**
     * True when the arguments carry an existing method. This turns on pre-fill and locking, and
     * onBankFormValid then skips copying the bank details.
     */
    var hasPaymentToken = false
    /**
     * Its optionId is an AchType code as a string. Ids "3" and "4" switch the billing name to the
     * customer-name field.
     */
    var selectedAccountType: OptionItem? = null
    /**
     * When set, its state code wins over the typed state text in onBankFormValid.
     */
    var selectedState: SCMState? = null
    /**
     * Comes from the arguments for a guest. It supplies the service address in updateBillingFields
     * and the token and uid headers for the routing lookup.
     */
    var validatedAccount: ValidatedAccount? = null

    // The names the form's listeners (PaymentOptionClickListener, PaymentStateHandler,
    // OptionSelectionListener) read these by.
    var states: ArrayList<SCMState>
        get() = stateList
        set(value) { stateList = value }
    /**
     * Another name for optionSelectionListener, read by the form's listeners.
     */
    val onViewStateListener: OptionSelectionListener get() = optionSelectionListener

    /** The bank found for the routing number (GET_BANK_NAME); the form has no field of its own for it. */
    var bankNameField: FormField? = null
    var isBankNameLoaded = false
    var lookedUpRouting = ""


    /**
     * The title depends on the arguments' action rather than the mode field. When the action is
     * not 1, a sub-action of 4 picks a different string pair. subAction is still 3 if this runs
     * before onViewCreated.
     */
    override fun getBottomSheetConfig(): ToolbarConfig {
        val baseTitle = if (PaymentConstants.getAction(arguments) == 1) {
            val typeId = PaymentConstants.getModuleFrom(arguments)
            if (typeId != 1 && typeId != 3) {
                formatResourceStrings(2131954975, 2131954976)
            } else {
                formatResourceStrings(2131954975, 2131954976)
            }
        } else if (subAction == 4) {
            formatResourceStrings(2131955055, 2131955056)
        } else {
            formatResourceStrings(2131954975, 2131954976)
        }

        // The chosen title is wrapped into the toolbar configuration that is returned.
        return createToolbarDialog(baseTitle)
    }

    /**
     * A parent fragment that implements the listener is preferred over the hosting activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        when {
            parentFragment is NewPaymentMethodListener -> actionListener =
                parentFragment as NewPaymentMethodListener

            context is NewPaymentMethodListener -> actionListener = context
        }
    }


    /**
     * The layout is inflated without attaching it to the container, because the fragment manager
     * adds the returned root itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = BankFormBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        SessionManager.getSessionId()
        // Absent for a signed-in user or when no extra is passed. It then stays null, and the
        // guest address fill and the uid and token headers are skipped.
        validatedAccount = arguments?.getParcelableCompat(
            "com.pelnelio.scm.PRELOGIN_VALIDATE_ACCOUNT_DETAILS", ValidatedAccount::class.java
        )
        if (isLoggedIn) {
            SupportLinks.getCurrentAccount()
        } else {
            // For a guest, the account type of the validated account is applied, or null if there
            // is none.
            AppUtils.applyAccountType(1, validatedAccount?.getAccountType())
        }
        // This must be worked out before pre-fill and checkbox setup, since both branch on it.
        hasPaymentToken = PaymentConstants.getPaymentMethodData(arguments) != null
        // This replaces the "BANK" default; with no argument data, paymentMethod becomes null
        // here.
        paymentMethod = PaymentConstants.getPaymentMethodData(arguments)
        mode = PaymentConstants.getAction(arguments)
        // Falls back to 3 when the key is missing or there are no arguments at all.
        subAction = arguments?.getInt("com.pelnelio.scm.EXTRA_SUB_ACTION", 3) ?: 3
        hideKeyboard()
        // Starts loading the state list; the result comes back through the billingAddressStates
        // observer.
        getViewModel().loadBillingAddressStates()

        val binding = this.binding!!
        val billingBinding = binding.billingBinding
        AppUtils.showView(billingBinding.root)

        // The bank found for the routing number is kept in a field of its own, not shown.
        bankNameField = FormField(requireActivity(), null)
        // The account type is required and is chosen through click listener kind 3, not typed. Its
        // value later comes from selectedAccountType.
        val typeField = FormField(requireActivity(), binding.eltAccountType)
        typeField.editText.id = 2131362607
        typeField.addValidationRules(RequiredFieldRule(formatResourceStrings(2131955221, 2131955222), true))
        typeField.setEndIcon(AppUtils.getStringResource(2131956274))
        typeField.setClickListener(FragmentClickListener(this, 3))
        typeField.initialize()
        accountTypeField = typeField

        val routingField = FormField(requireActivity(), binding.eltRoutingNumber)
        routingField.editText.id = 2131362662
        // The routing number has three rules. The required rule reports an empty field. The
        // pattern rule allows blanks, so an empty field gets only one error. The length rule needs
        // exactly 9 characters.
        routingField.setInputType(7, 1)
        routingField.addValidationRules(RequiredFieldRule(formatResourceStrings(2131955087, 2131955088), true))
        val routingPatternRule = RequiredFieldRule(formatResourceStrings(2131955097, 2131955098), 1)
        routingPatternRule.allowBlank = true
        routingField.addValidationRules(routingPatternRule)
        routingField.addValidationRules(
            LengthFieldRule(9, 9, formatResourceStrings(2131955097, 2131955098), true)
        )
        routingField.setMaxLength(9)
        // The routing field and its confirmation both get a MultiTextWatcher of kind 19, which
        // looks the bank up once the fixed 9 digits are typed.
        routingField.addTextWatcher(MultiTextWatcher(this, 19))
        val routingHelpText = getString(2131956368)
        val infoIcon = TextDrawable.DEFAULT_SIZE
        // Listener kind 4 is attached to the routing field's end icon, together with the help
        // text.
        val routingHelpListener = FragmentClickListener(this, 4)
        routingField.setEndIcon(routingHelpText, routingHelpListener, infoIcon)
        routingField.initializeNumeric()
        routingNumberField = routingField

        // The confirmation field repeats the routing rules and adds a match rule. It has the same
        // 9-digit limit and the same lookup watcher.
        val confirmRoutingField = FormField(requireActivity(), binding.eltConfirmRoutingNumber)
        confirmRoutingField.setInputType(3, 1)
        confirmRoutingField.editText.id = 2131362626
        confirmRoutingField.addValidationRules(
            RequiredFieldRule(formatResourceStrings(2131955087, 2131955088), true)
        )
        val confirmRoutingPatternRule = RequiredFieldRule(formatResourceStrings(2131955097, 2131955098), 1)
        confirmRoutingPatternRule.allowBlank = true
        confirmRoutingField.addValidationRules(confirmRoutingPatternRule)
        val confirmRoutingLengthRule =
            LengthFieldRule(9, 9, formatResourceStrings(2131955097, 2131955098), true)
        val routingMismatchMessage = formatResourceStrings(2131955184, 2131955185)
        confirmRoutingField.addValidationRules(
            confirmRoutingLengthRule,
            MatchFieldRule(this, routingMismatchMessage, 0)
        )
        confirmRoutingField.setMaxLength(9)
        confirmRoutingField.addTextWatcher(MultiTextWatcher(this, 19))
        confirmRoutingField.initializeNumeric()
        confirmRoutingNumberField = confirmRoutingField

        val holderField = FormField(requireActivity(), binding.eltAccountHolderName)
        holderField.addValidationRules(RequiredFieldRule(formatResourceStrings(2131955065, 2131955066), true))
        // Besides what the field accepts by default, the holder name also allows underscore,
        // hyphen, ampersand, plus and space, up to 60 characters.
        holderField.addAllowedCharacters("_-&+ ")
        holderField.setMaxLength(60)
        holderField.setInputType(10, 1)
        holderField.editText.id = 2131362608
        accountHolderNameField = holderField

        val nicknameField = FormField(requireActivity(), binding.eltBankNickname)
        nicknameField.addValidationRules(RequiredFieldRule(formatResourceStrings(2131955067, 2131955068), true))
        nicknameField.editText.id = 2131362610
        // The nickname is typed by the user (it is required, and an edit sends it); in mode 2 only its container is shown again further down.
        nicknameField.setEnabledState(true)
        bankNicknameField = nicknameField

        // The account number needs 3 to 17 characters: "12" fails the length rule, and an 18th
        // character is blocked by the maximum length.
        val accountNumberField = FormField(requireActivity(), binding.eltBankAccountNumber)
        accountNumberField.addValidationRules(
            RequiredFieldRule(formatResourceStrings(2131955171, 2131955172), true)
        )
        val accountNumberPatternRule = RequiredFieldRule(formatResourceStrings(2131955171, 2131955172), 1)
        accountNumberPatternRule.allowBlank = true
        accountNumberField.addValidationRules(accountNumberPatternRule)
        accountNumberField.addValidationRules(
            LengthFieldRule(3, 17, formatResourceStrings(2131955171, 2131955172), true)
        )
        accountNumberField.editText.id = 2131362609
        accountNumberField.setInputType(7, 1)
        accountNumberField.setMaxLength(17)
        bankAccountNumberField = accountNumberField

        val confirmAccountField = FormField(requireActivity(), binding.eltConfirmBAN)
        confirmAccountField.addValidationRules(
            RequiredFieldRule(formatResourceStrings(2131955171, 2131955172), true)
        )
        val confirmAccountPatternRule = RequiredFieldRule(formatResourceStrings(2131955171, 2131955172), 1)
        confirmAccountPatternRule.allowBlank = true
        confirmAccountField.addValidationRules(confirmAccountPatternRule)
        confirmAccountField.addValidationRules(
            LengthFieldRule(3, 17, formatResourceStrings(2131955171, 2131955172), true)
        )
        val accountMismatchMessage = formatResourceStrings(2131954969, 2131954970)
        // Kind 1 pairs this field with the account-number field, as kind 0 does for the routing
        // fields.
        confirmAccountField.addValidationRules(MatchFieldRule(this, accountMismatchMessage, 1))
        confirmAccountField.editText.id = 2131362624
        confirmAccountField.setInputType(3, 1)
        confirmAccountField.setMaxLength(17)
        confirmAccountNumberField = confirmAccountField

        // The address-search field comes from the helper and sends clicks to listener kind 5.
        val googleField = AutoPayHelper.createGoogleAddressField(requireActivity(), billingBinding.eltGoogleAddress)
        googleField.editText.id = 2131362644
        googleField.setClickListener(FragmentClickListener(this, 5))
        googleAddressField = googleField

        val firstName = AutoPayHelper.createFirstNameField(requireActivity(), billingBinding.eltFirstName)
        firstNameField = firstName
        firstName.setViewId(2131362615)
        firstNameField?.setHint(formatResourceStrings(2131955110, 2131955114))
        // The first name is required, with a length rule of 3 to 30 characters.
        firstNameField?.addValidationRules(
            RequiredFieldRule(formatResourceStrings(2131955077, 2131955078), true)
        )
        firstNameField?.addValidationRules(
            LengthFieldRule(3, 30, formatResourceStrings(2131955111, 2131955112), false)
        )

        val lastName = AutoPayHelper.createLastNameField(requireActivity(), billingBinding.eltLastName)
        lastNameField = lastName
        lastName.setViewId(2131362616)

        // The customer name is used for account types "3" and "4". It takes 2 to 40 characters and
        // also allows a period.
        val customerName = FormField(requireActivity(), billingBinding.eltCustomerName)
        customerName.setHint(StringResolver.resolve(2131955046, 2131955049))
        customerName.setInputType(10, 1)
        customerName.setMaxLength(40)
        val customerNameRequiredRule = RequiredFieldRule(StringResolver.resolve(2131955075, 2131955076), true)
        customerName.addValidationRules(
            customerNameRequiredRule,
            LengthFieldRule(2, 40, StringResolver.resolve(2131955047, 2131955048), true)
        )
        customerName.addAllowedCharacters("_-&+. ")
        customerName.initialize()
        customerNameField = customerName
        customerName.setViewId(2131362614)

        val address = AutoPayHelper.createAddressField(requireActivity(), billingBinding.eltAddress)
        addressField = address
        address.setViewId(2131362612)

        val city = AutoPayHelper.createCityField(requireActivity(), billingBinding.eltCity)
        cityField = city
        city.setViewId(2131362613)

        val state = AutoPayHelper.createStateField(requireActivity(), billingBinding.eltState)
        stateField = state
        state.setViewId(2131362670)

        val zipCode = AutoPayHelper.createZipCodeField(requireActivity(), billingBinding.eltZipCode)
        zipCodeField = zipCode
        zipCode.setViewId(2131362681)

        val cbMakeDefaultMethod = binding.cbMakeDefaultMethod
        if (isLoggedIn) AppUtils.showView(cbMakeDefaultMethod) else AppUtils.hideView(
            cbMakeDefaultMethod
        )
        // Checked only when an existing method is marked default; with no method it is false.
        cbMakeDefaultMethod.isChecked = paymentMethod?.isDefault ?: false
        val cbConfirmation = binding.cbConfirmation
        val cbSaveForFuture = binding.cbSaveForFuture
        // A signed-in user without a current account, or whose account is not enabled, loses the
        // confirmation checkbox. A guest loses all three checkboxes.
        if (isLoggedIn) {
            val currentAccount = SupportLinks.getCurrentAccount()
            if (currentAccount == null || !currentAccount.enabled) {
                AppUtils.hideView(cbConfirmation)
            }
            AppUtils.showView(cbMakeDefaultMethod)
        } else {
            AppUtils.hideView(cbConfirmation)
            AppUtils.hideView(cbMakeDefaultMethod)
            AppUtils.hideView(cbSaveForFuture)
        }

        // In mode 1 a signed-in user starts with save-for-future checked. The box is disabled when
        // the module the form came from is in PaymentConstants.typeIds, so it cannot be unchecked
        // then.
        if (mode == 1) {
            cbSaveForFuture.text = formatResourceStrings(2131955188, 2131955189)
            AppUtils.hideView(cbConfirmation)
            AppUtils.showView(cbSaveForFuture)
            if (!isLoggedIn) {
                AppUtils.hideView(cbMakeDefaultMethod)
                AppUtils.hideView(cbSaveForFuture)
            } else {
                cbSaveForFuture.isChecked = true
                cbSaveForFuture.isEnabled =
                    !PaymentConstants.typeIds.contains(PaymentConstants.getModuleFrom(requireArguments()))
                if (cbSaveForFuture.isChecked) AppUtils.showView(cbMakeDefaultMethod)
                else AppUtils.hideView(cbMakeDefaultMethod)
            }
            // Making the method default is only possible while save-for-future is checked.
            cbMakeDefaultMethod.isEnabled = cbSaveForFuture.isChecked
            if (!isLoggedIn) {
                AppUtils.hideView(cbSaveForFuture)
                AppUtils.hideView(cbMakeDefaultMethod)
            }
        } else {
            // In any other mode save-for-future is hidden but forced on. A signed-in user in mode
            // 2 without an existing method therefore still reaches submitBankProfile from
            // onBankFormValid.
            bankNicknameField?.rootView?.let { AppUtils.showView(it) }
            AppUtils.hideView(cbSaveForFuture)
            cbSaveForFuture.isChecked = true
            cbSaveForFuture.isEnabled = false
        }

        // Clearing first keeps a second onViewCreated from adding the options twice.
        accountTypeOptions.clear()
        AchType.values().forEach {
            accountTypeOptions.add(
                OptionItemImpl(
                    it.code.toString(),
                    formatResourceStrings(it.labelRes, it.secondaryLabelRes)
                )
            )
        }

        // Listener kind 0 handles clicks on the state field, since the state is picked rather than
        // typed.
        stateField?.setClickListener(FragmentClickListener(this, 0))
        // Part of each checkbox label becomes a clickable link, with FIRST and SECOND telling the
        // two apart.
        SupportLinks.setClickableSpan(
            cbSaveForFuture,
            cbSaveForFuture.text.toString(),
            StringResolver.resolve(2131952363, 2131952364),
            WidgetClickHandler.FIRST
        )
        SupportLinks.setClickableSpan(
            cbConfirmation,
            cbConfirmation.text.toString(),
            StringResolver.resolve(2131952363, 2131952364),
            WidgetClickHandler.SECOND
        )
        // Listener kind 1 (primary) leads to onBankFormValid through the form check; kind 2
        // handles the secondary button.
        binding.buttonBar.primaryButton.setOnClickListener(FragmentClickListener(this, 1))
        binding.buttonBar.secondaryButton.setOnClickListener(FragmentClickListener(this, 2))
        cbSaveForFuture.setOnCheckedChangeListener(ItemCheckedListener(3, this, binding))
        // This listens to the default checkbox inside the billing layout, which
        // updateBillingFields reads. That is a different view from binding.cbMakeDefaultMethod,
        // which onBankFormValid reads.
        billingBinding.cbMakeDefaultMethod.setOnCheckedChangeListener(CheckedChangeDispatcher(this, 9))
        AppUtils.hideView(binding.disclaimer)
        val disclaimerText = if (isLoggedIn)
            formatResourceStrings(2131955246, 2131955247)
        else
            formatResourceStrings(2131955246, 2131955247)
        binding.infoText.text = disclaimerText
        // Any mode and sub-action not listed keeps the button text from the layout.
        when (mode) {
            1 -> binding.buttonBar.primaryButton.text =
                StringResolver.resolve(2131953500, 2131953502)

            2 -> when (subAction) {
                3 -> binding.buttonBar.primaryButton.text =
                    StringResolver.resolve(2131953177, 2131953183)

                4 -> binding.buttonBar.primaryButton.text =
                    StringResolver.resolve(2131953715, 2131953717)
            }
        }
        binding.buttonBar.secondaryButton.text =
            StringResolver.resolve(2131952301, 2131952302)
        // Pre-fill only runs when the arguments carried a method, and paymentMethod then holds
        // that same data.
        if (hasPaymentToken) {
            paymentMethod?.run {
                // Both routing fields are filled from the stored routing number.
                routingNumberField?.setText(routingNumber)
                confirmRoutingNumberField?.setText(routingNumber)

                accountHolderNameField?.setText(accountName)
                // A null nickname is shown as an empty field.
                bankNicknameField?.setText(AppUtils.nullToEmpty(nickname))

                bankAccountNumberField?.setText(bankAccountNumber)
                confirmAccountNumberField?.setText(bankAccountNumber)
                // With no billing address, the this?. calls give "" for every field.
                billingAddress.run {
                    firstNameField?.setDisplayedText(this?.firstName ?: "")
                    lastNameField?.setDisplayedText(this?.lastName ?: "")
                    addressField?.setDisplayedText(this?.address1 ?: "")
                    cityField?.setDisplayedText(this?.city ?: "")
                    stateField?.setDisplayedText(this?.state ?: "")
                    zipCodeField?.setDisplayedText(this?.postalCode ?: "")
                }

                // A method without an ACH type leaves the account-type field blank.
                // selectedAccountType is not set from it.
                achType?.let {
                    accountTypeField?.setDisplayedText(
                        formatResourceStrings(
                            it.labelRes,
                            it.secondaryLabelRes
                        )
                    )
                }

                // An existing bank method keeps its bank details locked and hidden
                if (mode == 2 && hasPaymentToken) {
                    // Only the nickname stays editable. In this case onBankFormValid takes just
                    // the nickname and default flag, and savePaymentProfile reads the nickname
                    // straight from its edit text.
                    accountTypeField?.setEnabledState(false)
                    routingNumberField?.setEnabledState(false)
                    confirmRoutingNumberField?.setEnabledState(false)
                    accountHolderNameField?.setEnabledState(false)
                    bankAccountNumberField?.setEnabledState(false)
                    confirmAccountNumberField?.setEnabledState(false)
                    accountTypeField?.rootView?.let { AppUtils.hideView(it) }
                    routingNumberField?.rootView?.let { AppUtils.hideView(it) }
                    confirmRoutingNumberField?.rootView?.let { AppUtils.hideView(it) }
                    accountHolderNameField?.rootView?.let { AppUtils.hideView(it) }
                    bankAccountNumberField?.rootView?.let { AppUtils.hideView(it) }
                    confirmAccountNumberField?.rootView?.let { AppUtils.hideView(it) }
                    AppUtils.hideView(this@BankAccountFragment.binding!!.disclaimer)
                    AppUtils.hideView(this@BankAccountFragment.binding!!.cbMakeDefaultMethod)
                }
            }
        }
    }

    /**
     * Runs the step named by a request tag; any other tag is ignored.
     */
    fun eventHelpText(tag: String) {
        when (tag) {
            "UPDATE_PAYMENT_PROFILE" -> savePaymentProfile()
            "GET_PAYMENT_TOKEN" -> {
                hideKeyboard()
                getViewModel().refreshPaymentToken()
            }

            "ADD_BANK_PROFILE" -> submitBankProfile()
        }
    }

    /**
     * For a signed-in user with an active account, the profile address is filled from the login
     * data and the method is sent to addBankProfile. With no active account nothing is sent. A
     * guest gets the method handed back instead.
     */
    fun submitBankProfile() {
        if (isLoggedIn) {
            val account = SelectedAccountHolder.getActiveAccount()
            if (account != null) {
                val propertyAddress = SelectedAccountHolder.propertyAddressOf(account)
                // The login's full name is used as both the holder and the contact name. Missing
                // login data gives empty strings.
                propertyAddress.accountHolderName = SessionManager.loginData?.fullName ?: ""
                propertyAddress.contactName = SessionManager.loginData?.fullName ?: ""
                propertyAddress.firstName = SessionManager.loginData?.firstName ?: ""
                propertyAddress.lastName = SessionManager.loginData?.lastName ?: ""
                propertyAddress.email = SessionManager.loginData?.email ?: ""
                SessionManager.loginData?.phoneNumber
                propertyAddress.setAccountId(account.accountId.toString())
                propertyAddress.setUserId(AppUtils.nullToEmpty(SessionManager.userId))

                hideKeyboard()
                val viewModel = getViewModel()
                // paymentMethod must be non-null here. onBankFormValid guarantees this, but a
                // direct "ADD_BANK_PROFILE" call throws if it is null.
                val paymentMethod = this.paymentMethod!!
                val accessToken = AppUtils.nullToEmpty(SessionManager.tokenInfo?.accessToken)
                viewModel.paymentService.addBankProfile(
                    paymentMethod,
                    propertyAddress,
                    accessToken
                )
            }
        } else {
            returnPaymentMethod(paymentMethod!!)
        }
    }

    /**
     * The form passed its checks (PaymentOptionClickListener 1, through BankFormCheck): the typed
     * account goes into the payment method, which is then saved to the profile (a signed-in user
     * who keeps it), updated (mode 2) or handed back to the screen that asked for it.
     */
    fun onBankFormValid() {
        // When the arguments carried no method, a new one is created and stored, so later steps
        // see the same object.
        val method = paymentMethod ?: PaymentMethod("BANK").also { paymentMethod = it }
        if (!hasPaymentToken) {
            method.accountName = accountHolderNameField?.getDisplayedText().orEmpty()
            method.accountHolderName = method.accountName
            method.routingNumber = routingNumberField?.getValue().orEmpty()
            method.bankAccountNumber = bankAccountNumberField?.getValue().orEmpty()
            method.bankName = bankNameField?.getDisplayedText().orEmpty()
            // The ACH type is matched by code string; for example, optionId "2" picks the AchType
            // whose code is 2. With no selection it is null.
            method.achType = AchType.values().firstOrNull { it.code.toString() == selectedAccountType?.optionId }
            val typeId = selectedAccountType?.optionId
            method.billingAddress = app.payment.Address().apply {
                // For account types "3" and "4" the customer name goes into firstName. lastName
                // still comes from the last-name field.
                firstName = if (typeId == "3" || typeId == "4") customerNameField?.getDisplayedText().orEmpty()
                else firstNameField?.getDisplayedText().orEmpty()
                lastName = lastNameField?.getDisplayedText().orEmpty()
                addressLine1 = addressField?.getDisplayedText().orEmpty()
                city = cityField?.getDisplayedText().orEmpty()
                // A picked state's code wins. Otherwise the typed state text is used, or "" if
                // that is empty.
                state = selectedState?.stateCode ?: stateField?.getDisplayedText().orEmpty()
                zip = zipCodeField?.getValue().orEmpty()
                countryCode = "US"
            }
        }
        method.nickname = bankNicknameField?.getDisplayedText().orEmpty()
        // The default flag is read from the checkbox in the main layout.
        method.isDefault = binding.cbMakeDefaultMethod.isChecked
        // The profile request sends isVerified as setDefaultPayment.
        method.isVerified = method.isDefault
        // The first match wins. An existing method outside mode 1 is updated. A signed-in user
        // with save checked gets nextAction 1 and a new profile. A guest, or an unchecked box,
        // gets the method handed back.
        when {
            mode != 1 && hasPaymentToken -> savePaymentProfile()
            isLoggedIn && binding.cbSaveForFuture.isChecked -> {
                nextAction = 1
                submitBankProfile()
            }
            else -> returnPaymentMethod(method)
        }
    }

    /**
     * This only records an analytics event; a missing session id is sent as "".
     */
    fun showPaymentInfoMessage(msg: String, isPrimaryAction: Int, title: String) {
        trackEvent(
            "Account", "Payment Information", msg, title, SessionManager.getSessionId().orEmpty(), isPrimaryAction
        )
    }

    fun getViewModel(): PaymentMethodViewModel = viewModel

    /**
     * A guest has the billing input groups hidden. When the billing default checkbox is checked,
     * the address is filled from the signed-in user's current account or, for a guest, from the
     * validated account's service address.
     */
    fun updateBillingFields() {
        val binding = this.binding!!
        val billingBinding = binding.billingBinding
        if (!isLoggedIn) {
            AppUtils.hideView(billingBinding.billingAddressInputFields)
            val accountTypeId = AppUtils.nullToEmpty(selectedAccountType?.optionId)
            if (accountTypeId == "3" || accountTypeId == "4") {
                AppUtils.hideView(billingBinding.billingAddressNameFields)
                AppUtils.hideView(billingBinding.eltCustomerName)
            } else {
                AppUtils.hideView(billingBinding.billingAddressNameFields)
                AppUtils.hideView(billingBinding.eltCustomerName)
            }
        }
        if (billingBinding.cbMakeDefaultMethod.isChecked && isLoggedIn) {
            val loginData = SessionManager.loginData
            if (loginData != null) {
                val selectedAddress = SupportLinks.getCurrentAccount()
                if (selectedAddress != null) {
                    // The match ignores case, so "tx" finds "TX". With no match, selectedState
                    // becomes null and the raw code, or "", is shown.
                    val state = stateList.firstOrNull {
                        it.stateCode.equals(selectedAddress.state, ignoreCase = true)
                    }
                    selectedState = state
                    stateField?.setDisplayedText(state?.stateName ?: AppUtils.orDefault(selectedAddress.state, ""))
                    cityField?.setDisplayedText(selectedAddress.city)
                    zipCodeField?.setDisplayedText(selectedAddress.zipCode)
                    addressField?.setDisplayedText(selectedAddress.address1)
                    when (AppUtils.nullToEmpty(selectedAccountType?.optionId)) {
                        "3", "4" -> {
                            customerNameField?.setDisplayedText(loginData.fullName)
                            firstNameField?.setDisplayedText(loginData.firstName)
                            lastNameField?.setDisplayedText(loginData.lastName)
                        }

                        else -> {
                            firstNameField?.setDisplayedText(loginData.firstName)
                            lastNameField?.setDisplayedText(loginData.lastName)
                            customerNameField?.setDisplayedText(loginData.fullName)
                        }
                    }
                }
            }
        } else if (billingBinding.cbMakeDefaultMethod.isChecked) {
            val addressAssociateValue = validatedAccount?.getServiceAddress()
            if (addressAssociateValue != null) {
                val stateCode = addressAssociateValue.state
                val state = stateList.firstOrNull { it.stateCode.equals(stateCode, ignoreCase = true) }
                selectedState = state
                stateField?.setDisplayedText(state?.stateName ?: AppUtils.orDefault(stateCode, ""))
                cityField?.setDisplayedText(addressAssociateValue.city)
                zipCodeField?.setDisplayedText(addressAssociateValue.zipCode)
                addressField?.setDisplayedText(addressAssociateValue.address1)
                // For a guest with type "3" or "4", only the customer name is filled and the first
                // and last names are blanked. Other types do the reverse.
                when (AppUtils.nullToEmpty(selectedAccountType?.optionId)) {
                    "3", "4" -> {
                        customerNameField?.setDisplayedText(
                            AppUtils.nullToEmpty(validatedAccount?.getCustomerName())
                        )
                        firstNameField?.setDisplayedText("")
                        lastNameField?.setDisplayedText("")
                    }

                    else -> {
                        firstNameField?.setDisplayedText(
                            AppUtils.nullToEmpty(validatedAccount?.getFirstName())
                        )
                        lastNameField?.setDisplayedText(
                            AppUtils.nullToEmpty(validatedAccount?.getLastName())
                        )
                        customerNameField?.setDisplayedText("")
                    }
                }
            }
        }

        AutoPayHelper.clearFields(
            arrayOf(
                customerNameField,
                firstNameField,
                lastNameField,
                addressField,
                cityField,
                stateField,
                addressField,
                zipCodeField,
                googleAddressField
            ),
            false
        )
    }

    /**
     * When hosted in a parent fragment or started for a result, the target fragment first gets
     * RESULT_OK with an intent built from the paymentMethod field. The listener is then told in
     * both paths.
     */
    fun returnPaymentMethod(paymentMethod: PaymentMethod) {
        if (parentFragment != null || activity?.callingActivity != null) {
            val result = app.common2.BundleUtils.createResultIntent(this.paymentMethod)
            targetFragment?.onActivityResult(
                targetRequestCode, Activity.RESULT_OK, result
            )
            actionListener?.finishWithPaymentMethod(paymentMethod)
            return
        }
        actionListener?.finishWithPaymentMethod(paymentMethod)
    }

    /**
     * Nothing happens if paymentMethod is null. With a valid session the method is updated;
     * otherwise nextAction becomes 2 and a token refresh is started instead.
     */
    fun savePaymentProfile() {
        paymentMethod?.let { paymentMethod ->

            if (SessionManager.isSessionValid()) {
                hideKeyboard()
                val viewModel = getViewModel()
                // Without a selected account, this blocks on loading the customer accounts and
                // picks the default one, otherwise the last one; with none stored it stays null.
                if (SelectedAccountHolder.selectedAccount == null) {
                    @Suppress("UNCHECKED_CAST")
                    val customerAccounts =
                        ResourceUtils.awaitResult(2, null, IoDispatcher.instance) as List<CustomerAccount>
                    // For accounts [A, B default, C] this picks B; with no default it picks C;
                    // with an empty list it gives null.
                    val defaultAccount = customerAccounts.firstOrNull {
                        it.defaultAccount
                    }
                    SelectedAccountHolder.selectedAccount = defaultAccount ?: customerAccounts.lastOrNull()
                }
                val selectedAccount = SelectedAccountHolder.selectedAccount

                // A missing selected account sends an empty customer number. The nickname is taken
                // straight from the edit text.
                viewModel.updatePaymentMethod(
                    selectedAccount?.customerNumber ?: "",
                    paymentMethod.paymentTokenGuid,
                    paymentMethod.customerRefNum,
                    AppUtils.nullToEmpty(SessionManager.loginData?.userId),
                    paymentMethod.methodTypeId,
                    bankNicknameField?.editText?.text?.toString() ?: "",
                    AppUtils.nullToEmpty(SessionManager.tokenInfo?.accessToken)
                )
            } else {
                // Marks that a save is waiting while the payment token is refreshed.
                nextAction = 2
                hideKeyboard()
                hideKeyboard()
                getViewModel().refreshPaymentToken()
            }
        }
    }

    /**
     * Each LiveData gets its own PaymentStateHandler kind (0 to 6). Every observer is owned by the
     * fragment, not its view, so it follows the fragment's lifecycle.
     */
    override fun observeViewModel() {
        getViewModel().run {
            userPaymentTag.observe(
                this@BankAccountFragment,
                FunctionObserver(19, PaymentStateHandler(this@BankAccountFragment, 0))
            )

            billingAddressStates.observe(
                this@BankAccountFragment,
                FunctionObserver(19, PaymentStateHandler(this@BankAccountFragment, 1))
            )

            bankNameResult.observe(
                this@BankAccountFragment,
                FunctionObserver(19, PaymentStateHandler(this@BankAccountFragment, 2))
            )

            addPaymentResult.observe(
                this@BankAccountFragment,
                FunctionObserver(19, PaymentStateHandler(this@BankAccountFragment, 3))
            )

            updatePaymentResult.observe(
                this@BankAccountFragment,
                FunctionObserver(19, PaymentStateHandler(this@BankAccountFragment, 4))
            )

            paymentToken.observe(
                this@BankAccountFragment,
                FunctionObserver(19, PaymentStateHandler(this@BankAccountFragment, 5))
            )

            loadingResult.observe(
                this@BankAccountFragment,
                FunctionObserver(19, PaymentStateHandler(this@BankAccountFragment, 6))
            )
        }
    }

    /**
     * Sends a GET to the routing-number endpoint with the number in the path; for example,
     * "123456789" gives ".../RoutingNumber/123456789". The "GET_BANK_NAME" tag identifies the
     * response.
     */
    fun fetchBankNameByRouting(routingNumber: String) {
        hideKeyboard()
        getViewModel().run {
            val tokenDetail = validatedAccount?.getTokenDetails()
            // A missing utilityId gives "", so a guest with no validated account sends no uid
            // header.
            val acc = validatedAccount?.getUtilityId()?.toString().orEmpty()
            val headers = HashMap<String, Any?>()
            // The uid header is sent only by a guest whose validated account has a utility id; the
            // login state is checked again here, not taken from the cached value.
            if (!SessionManager.isLoggedIn() && AppUtils.isNotEmpty(acc)) {
                headers["uid"] = AppUtils.nullToEmpty(acc)
            }
            // A bearer token is added whenever the validated account carries token details.
            if (tokenDetail != null) headers["Authorization"] = "Bearer " + tokenDetail.accessToken
            ApiClient.sendGet(
                paymentService,
                (ApiConfig.baseUrl + "api/1/Configuration/RoutingNumber/{routingNumber}")
                    .replace("{routingNumber}", routingNumber, false),
                "GET_BANK_NAME",
                emptyMap(),
                true,
                headers
            )
        }
    }

}
