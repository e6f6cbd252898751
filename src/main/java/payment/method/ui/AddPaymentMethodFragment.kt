package payment.method.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.attachment.ui.CheckedChangeDispatcher
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.font.FormField
import app.notifications.FunctionObserver
import app.payment.Address
import app.payment.PaymentConstants
import app.payment.PaymentMethod
import app.payment.listener.NewPaymentMethodListener
import app.payment.viewmodel2.PaymentMethodViewModel
import app.util.AppUtils
import app.util.FieldValidator
import app.util.SessionManager
import app.util5.SelectedAccountHolder
import chooser.ui.OptionSelectionListener
import com.pelnelio.scm.R
import com.pelnelio.scm.module.common.model.SCMState
import validation2.MaskedPhoneField
import validation2.RequiredFieldRule

/**
 * The card form of the payment method screens (NewPaymentMethodFragment's "CARD"): card number,
 * expiry month and year (MonthYearPickerDialog), security code, name on the card and the billing
 * address. A signed-in user may save the card as a payment profile (ADD_CARD_PROFILE, optionally as
 * the default method); otherwise, and for a guest, the card goes back to the screen that asked for
 * it. With a saved card in the arguments (action 2) the form edits that profile
 * (UPDATE_PAYMENT_PROFILE).
 */
class AddPaymentMethodFragment : BaseFragment() {
    lateinit var binding: CardFormBinding
    var paymentMethod: PaymentMethod? = PaymentMethod("CARD")
    var actionListener: NewPaymentMethodListener? = null

    /** The billing address states (GET_PAYMENT_BILLING_ADDRESS_STATES) and the one chosen. */
    var items = ArrayList<SCMState>()
    var scmState: SCMState? = null

    /** A guest's account, checked before paying (its service address fills the billing address). */
    var validatedAccount: ValidatedAccount? = null

    /** 1 add a card, 2 edit a saved one (PaymentConstants.getAction). */
    var mode = 1

    /** What to send again once a fresh payment token is in: 1 the new card, 2 the profile update. */
    var pendingAction = 0
    var expiryMonth = -1
    var expiryYear = -1

    var cardNumberField: FormField? = null
    var expiryDateField: FormField? = null
    var cvvField: FormField? = null
    var cardHolderNameField: FormField? = null
    var firstNameField: FormField? = null
    var lastNameField: FormField? = null
    var addressField: FormField? = null
    var cityField: FormField? = null
    var stateField: FormField? = null
    var zipCodeField: FormField? = null
    var addressSearchField: FormField? = null
    var googleAddressField: FormField? = null

    /** The state picker's callback. */
    val lifecycleObserver = OptionSelectionListener(this, 5)

    private val viewModel: PaymentMethodViewModel by viewModels()

    /** A signed-in user adds the card to the profile; the address then comes from the account. */
    fun isAddCardMode(): Boolean = SessionManager.isLoggedIn()

    /** The arguments carry a saved card. */
    fun isSavedCard(): Boolean = PaymentConstants.getPaymentMethodData(arguments) != null

    override fun getBottomSheetConfig(): ToolbarConfig =
        createToolbarDialog(formatResourceStrings(2131954975, 2131954976))

    override fun onAttach(context: Context) {
        super.onAttach(context)
        actionListener = parentFragment as? NewPaymentMethodListener ?: context as? NewPaymentMethodListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CardFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mode = PaymentConstants.getAction(arguments)
        PaymentConstants.getPaymentMethodData(arguments)?.let { paymentMethod = it }
        validatedAccount = arguments?.let {
            AppUtils.getParcelableCompat(it, "com.pelnelio.scm.PRELOGIN_VALIDATE_ACCOUNT_DETAILS", ValidatedAccount::class.java)
        }
        hideKeyboard()
        viewModel.loadBillingAddressStates()

        val activity = requireActivity()
        cardNumberField = FormField(activity, binding.eltCardNumber).apply {
            setHint(getString(R.string.pay_card_number))
            setInputMode(3, 1)
            setMaxLength(19)
            addValidationRules(
                RequiredFieldRule(getString(R.string.pay_card_number_required), true),
                MaskedPhoneField(13, 19, getString(R.string.pay_card_number_invalid), " ", false),
                // The number's check digit (Luhn) and a known card company's pattern.
                FieldValidator(getString(R.string.pay_card_number_invalid), 3)
            )
        }
        expiryDateField = FormField(activity, binding.eltExpiryDate).apply {
            setHint(getString(R.string.pay_card_expiry))
            addValidationRules(RequiredFieldRule(getString(R.string.pay_card_expiry_required), true))
            setClickListener(PaymentClickListener(this@AddPaymentMethodFragment, 1))
        }
        cvvField = FormField(activity, binding.eltCvv).apply {
            setHint(getString(R.string.pay_card_cvv))
            setInputMode(7, 1)
            setMaxLength(4)
            addValidationRules(
                RequiredFieldRule(getString(R.string.pay_card_cvv_required), true),
                MaskedPhoneField(3, 4, getString(R.string.pay_card_cvv_required), "", false)
            )
        }
        cardHolderNameField = FormField(activity, binding.eltCardHolderName).apply {
            setHint(getString(R.string.pay_card_holder))
            setInputMode(10, 1)
            setMaxLength(40)
            addValidationRules(RequiredFieldRule(getString(R.string.pay_card_holder_required), true))
        }
        val billing = binding.spinnerField
        firstNameField = textField(billing.eltFirstName, R.string.pay_billing_first_name, 30)
        lastNameField = textField(billing.eltLastName, R.string.pay_billing_last_name, 30)
        addressField = textField(billing.eltAddress, R.string.pay_billing_address, 60)
        addressSearchField = addressField
        cityField = textField(billing.eltCity, R.string.pay_billing_city, 30)
        stateField = textField(billing.eltState, R.string.pay_billing_state, 30).apply {
            setClickListener(PaymentClickListener(this@AddPaymentMethodFragment, 0))
        }
        zipCodeField = textField(billing.eltZipCode, R.string.pay_billing_zip, 5).apply {
            setInputMode(3, 1)
            addValidationRules(MaskedPhoneField(5, 5, getString(R.string.pay_billing_zip), "", false))
        }

        // The address can be the account's (signed in) or the verified account's (guest).
        billing.deviceField.setOnCheckedChangeListener(CheckedChangeDispatcher(this, 10))
        val canSave = isAddCardMode() && mode == 1
        // Opened from the saved methods screen (action 2), a new card is always saved to the profile.
        val alwaysSaved = isAddCardMode() && mode == 2 && !isSavedCard()
        binding.cbSaveForFuture.text = getString(R.string.pay_card_save)
        binding.cbMakeDefaultMethod.text = getString(R.string.pay_card_default)
        binding.cbSaveForFuture.isChecked = canSave || alwaysSaved
        binding.cbSaveForFuture.isEnabled =
            !PaymentConstants.typeIds.contains(PaymentConstants.getModuleFrom(arguments))
        binding.cbMakeDefaultMethod.isChecked = paymentMethod?.isDefault ?: false
        binding.cbMakeDefaultMethod.isEnabled = binding.cbSaveForFuture.isChecked
        binding.cbSaveForFuture.setOnCheckedChangeListener { _, checked ->
            binding.cbMakeDefaultMethod.isEnabled = checked
            if (!checked) binding.cbMakeDefaultMethod.isChecked = false
        }
        if (!canSave) {
            AppUtils.hideView(binding.cbSaveForFuture)
            if (!isAddCardMode()) AppUtils.hideView(binding.cbMakeDefaultMethod)
        }

        binding.checkField.btnCancel.text = formatResourceStrings(2131952301, 2131952302)
        binding.checkField.btnNext.text = formatResourceStrings(2131953500, 2131953502)
        binding.checkField.btnCancel.setOnClickListener(PaymentClickListener(this, 2))
        binding.checkField.btnNext.setOnClickListener { onNextClicked() }

        if (isSavedCard()) fillSavedCard()
    }

    private fun textField(view: com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText, hint: Int, max: Int) =
        FormField(requireActivity(), view).apply {
            setHint(getString(hint))
            setMaxLength(max)
            addValidationRules(RequiredFieldRule(getString(R.string.pay_field_required, getString(hint)), true))
        }

    /** A saved card shows its name and billing address; its number and expiry cannot change. */
    private fun fillSavedCard() {
        val card = paymentMethod ?: return
        cardNumberField?.setDisplayedText(card.getMaskedAccount())
        cardNumberField?.setEnabledState(false)
        cvvField?.rootView?.let { AppUtils.hideView(it) }
        cardHolderNameField?.setDisplayedText(card.cardholderName)
        expiryDateField?.setDisplayedText(card.expiryDate)
        card.billingAddress?.let {
            firstNameField?.setDisplayedText(it.firstName)
            lastNameField?.setDisplayedText(it.lastName)
            addressField?.setDisplayedText(it.addressLine1)
            cityField?.setDisplayedText(it.city)
            stateField?.setDisplayedText(it.state)
            zipCodeField?.setDisplayedText(it.zip)
        }
    }

    /** Checks every field (each shows its own error) and sends the card. */
    private fun onNextClicked() {
        val fields = if (isSavedCard()) listOfNotNull(cardHolderNameField)
        else listOfNotNull(cardNumberField, expiryDateField, cvvField, cardHolderNameField)
        val billing = listOfNotNull(firstNameField, lastNameField, addressField, cityField, stateField, zipCodeField)
        val results = (fields + billing).map { it.validate() }
        if (results.any { !it }) return
        val card = paymentMethod ?: PaymentMethod("CARD")
        if (!isSavedCard()) {
            val number = cardNumberField?.getUnmaskedText().orEmpty().replace(" ", "")
            card.cardNumber = number
            card.subType = cardSubType(number)
            card.cvv = cvvField?.getUnmaskedText().orEmpty()
            if (card.isExpired()) {
                expiryDateField?.layout?.error = getString(R.string.pay_card_expired)
                return
            }
        }
        card.cardholderName = cardHolderNameField?.getDisplayedText().orEmpty()
        card.isDefault = binding.cbMakeDefaultMethod.isChecked
        // The profile request sends isVerified as setDefaultPayment.
        card.isVerified = card.isDefault
        card.billingAddress = Address().apply {
            firstName = firstNameField?.getDisplayedText().orEmpty()
            lastName = lastNameField?.getDisplayedText().orEmpty()
            addressLine1 = addressField?.getDisplayedText().orEmpty()
            city = cityField?.getDisplayedText().orEmpty()
            state = scmState?.stateCode ?: stateField?.getDisplayedText().orEmpty()
            zip = zipCodeField?.getUnmaskedText().orEmpty()
            countryCode = "US"
        }
        paymentMethod = card
        AppUtils.disableView(binding.checkField.btnNext)
        if (isSavedCard() && mode == 2) updatePaymentProfile() else submitAddCard()
    }

    /**
     * Saves the card as a payment profile when a signed-in user asked to; the reply reaches
     * BankPaymentStateHandler 2. Otherwise the card goes back to the screen that asked for it.
     */
    fun submitAddCard() {
        val card = paymentMethod ?: return
        if (isAddCardMode() && binding.cbSaveForFuture.isChecked) {
            val account = SelectedAccountHolder.getActiveAccount() ?: return
            pendingAction = 1
            showProgress()
            viewModel.getPaymentService().addCardProfile(
                card,
                SelectedAccountHolder.propertyAddressOf(account),
                AppUtils.nullToEmpty(SessionManager.getTokenInfo()?.accessToken)
            )
        } else {
            returnPaymentMethod(card)
        }
    }

    /** Sends the saved card's changes (name and default); the reply reaches BankPaymentStateHandler 3. */
    fun updatePaymentProfile() {
        val card = paymentMethod ?: return
        pendingAction = 2
        showProgress()
        viewModel.updatePaymentMethod(
            SelectedAccountHolder.getActiveAccount()?.customerNumber ?: "",
            card.paymentTokenGuid,
            card.customerRefNum,
            SessionManager.getUserId(),
            card.methodTypeId,
            card.nickname,
            AppUtils.nullToEmpty(SessionManager.getTokenInfo()?.accessToken)
        )
    }

    /** Sends again the request that failed under [tag] (the retry of its error message). */
    fun retryRequest(tag: String) {
        when (tag) {
            "ADD_CARD_PROFILE" -> submitAddCard()
            "UPDATE_PAYMENT_PROFILE" -> updatePaymentProfile()
            "GET_PAYMENT_BILLING_ADDRESS_STATES" -> viewModel.loadBillingAddressStates()
        }
    }

    fun showAccountMessage(msg: String, isPrimaryAction: Int, title: String) {
        trackEvent("Account", "Payment Information", msg, title, SessionManager.generateSessionId(), isPrimaryAction)
    }

    fun returnPaymentMethod(paymentMethod: PaymentMethod) {
        actionListener?.finishWithPaymentMethod(paymentMethod)
    }

    override fun observeViewModel() {
        viewModel.billingAddressStates.observe(this, FunctionObserver(19, BankPaymentStateHandler(this, 0)))
        viewModel.userPaymentTag.observe(this, FunctionObserver(19, BankPaymentStateHandler(this, 1)))
        viewModel.addPaymentResult.observe(this, FunctionObserver(19, BankPaymentStateHandler(this, 2)))
        viewModel.updatePaymentResult.observe(this, FunctionObserver(19, BankPaymentStateHandler(this, 3)))
        viewModel.paymentToken.observe(this, FunctionObserver(19, BankPaymentStateHandler(this, 4)))
        viewModel.errorLiveData.observe(this, FunctionObserver(19, BankPaymentStateHandler(this, 5)))
    }

    companion object {
        /** The card's brand code (PaymentMethod.getCardBrand) from its number's first digits. */
        @JvmStatic
        fun cardSubType(number: String): String = when {
            number.startsWith("34") || number.startsWith("37") -> "1"
            number.startsWith("6011") || number.startsWith("65") || number.startsWith("64") -> "2"
            number.startsWith("4") -> "4"
            number.take(2).toIntOrNull() in 51..55 || number.take(4).toIntOrNull() in 2221..2720 -> "3"
            number.startsWith("35") -> "7"
            number.startsWith("36") || number.startsWith("38") || number.startsWith("30") -> "8"
            else -> "0"
        }
    }
}
