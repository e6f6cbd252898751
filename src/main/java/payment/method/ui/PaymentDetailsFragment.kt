package payment.method.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import app.attachment.ui.CheckedChangeDispatcher
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.font.FormField
import app.notifications.FunctionObserver
import app.payment.Address
import app.payment.PaymentConstants
import app.payment.PaymentMethod
import app.payment.AddPaymentMethodResponseData
import app.payment.listener.NewPaymentMethodListener
import app.payment.viewmodel2.PaymentMethodViewModel
import app.result.Resource
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util5.SelectedAccountHolder
import chooser.ui.OptionSelectionListener
import com.pelnelio.scm.R
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import payments.PaymentNonce
import validation2.RequiredFieldRule

/**
 * The wallet form of the payment method screens (PayPal, Venmo or Google Pay, the
 * "payment_option_type" argument): the billing address, then the wallet's own sign-in
 * (WalletPaymentActivity, which hands back the wallet's nonce). A signed-in user may save the
 * wallet as a payment profile (ADD_WALLET_PROFILE); otherwise the method goes back to the screen
 * that asked for it.
 */
class PaymentDetailsFragment : BaseFragment() {
    lateinit var binding: WalletFormBinding
    var paymentMethod: PaymentMethod? = null
    var actionListener: NewPaymentMethodListener? = null
    var validatedAccount: ValidatedAccount? = null

    /** 1 add a method (PaymentConstants.getAction). */
    var action = 1

    /** The billing address states and the one chosen. */
    var pendingItems = ArrayList<SCMState>()
    var scmState: SCMState? = null

    var firstNameField: FormField? = null
    var lastNameField: FormField? = null
    var addressField: FormField? = null
    var addressSearchField: FormField? = null
    var cityField: FormField? = null
    var stateField: FormField? = null
    var zipCodeField: FormField? = null

    /** The state picker's callback. */
    val stateListener = OptionSelectionListener(this, 6)

    private val viewModel: PaymentMethodViewModel by viewModels()

    private val walletLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val nonce = result.data?.extras?.let { AppUtils.getParcelableCompat(it, "PAYMENT_METHOD_NONCE", PaymentNonce::class.java) }
        if (result.resultCode == Activity.RESULT_OK && nonce != null) onWalletAuthorized(nonce)
        else AppUtils.enable(binding.btnNext)
    }

    /** A signed-in user adds the wallet to the profile; the address then comes from the account. */
    fun isDefaultEnabled(): Boolean = SessionManager.isLoggedIn()

    private val walletType: String get() = arguments?.getString("payment_option_type").orEmpty()

    override fun getBottomSheetConfig(): ToolbarConfig =
        createToolbarDialog(formatResourceStrings(2131954975, 2131954976))

    override fun onAttach(context: Context) {
        super.onAttach(context)
        actionListener = parentFragment as? NewPaymentMethodListener ?: context as? NewPaymentMethodListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WalletFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        action = PaymentConstants.getAction(arguments)
        validatedAccount = arguments?.let {
            AppUtils.getParcelableCompat(it, "com.pelnelio.scm.PRELOGIN_VALIDATE_ACCOUNT_DETAILS", ValidatedAccount::class.java)
        }
        hideKeyboard()
        viewModel.loadBillingAddressStates()
        binding.walletTitle.text = when (walletType) {
            "PAYPAL" -> getString(R.string.pay_wallet_paypal)
            "VENMO" -> getString(R.string.pay_wallet_venmo)
            else -> getString(R.string.pay_wallet_google_pay)
        }
        val billing = binding.bottomBar
        firstNameField = textField(billing.eltFirstName, R.string.pay_billing_first_name, 30)
        lastNameField = textField(billing.eltLastName, R.string.pay_billing_last_name, 30)
        addressField = textField(billing.eltAddress, R.string.pay_billing_address, 60)
        addressSearchField = addressField
        cityField = textField(billing.eltCity, R.string.pay_billing_city, 30)
        stateField = textField(billing.eltState, R.string.pay_billing_state, 30).apply {
            setClickListener { showStatePicker() }
        }
        zipCodeField = textField(billing.eltZipCode, R.string.pay_billing_zip, 5).apply { setInputMode(3, 1) }
        billing.deviceField.setOnCheckedChangeListener(CheckedChangeDispatcher(this, 11))

        val canSave = isDefaultEnabled() && action == 1
        binding.cbSaveForFuture.text = getString(R.string.pay_wallet_save)
        binding.cbMakeDefaultMethod.text = getString(R.string.pay_card_default)
        binding.cbSaveForFuture.isChecked = canSave
        binding.cbSaveForFuture.isEnabled =
            !PaymentConstants.typeIds.contains(PaymentConstants.getModuleFrom(arguments))
        binding.cbMakeDefaultMethod.isEnabled = canSave
        binding.cbSaveForFuture.setOnCheckedChangeListener { _, checked ->
            binding.cbMakeDefaultMethod.isEnabled = checked
            if (!checked) binding.cbMakeDefaultMethod.isChecked = false
        }
        if (!canSave) {
            AppUtils.hideView(binding.cbSaveForFuture)
            AppUtils.hideView(binding.cbMakeDefaultMethod)
        }
        binding.btnCancel.text = formatResourceStrings(2131952301, 2131952302)
        binding.btnNext.text = formatResourceStrings(2131953500, 2131953502)
        binding.btnCancel.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        binding.btnNext.setOnClickListener { onNextClicked() }
    }

    private fun textField(view: com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText, hint: Int, max: Int) =
        FormField(requireActivity(), view).apply {
            setHint(getString(hint))
            setMaxLength(max)
            addValidationRules(RequiredFieldRule(getString(R.string.pay_field_required, getString(hint)), true))
        }

    private fun showStatePicker() {
        val builder = chooser.ui.ItemSelectionBuilder2()
        builder.pageTitle = getString(R.string.pay_billing_state)
        builder.searchEnabled = true
        builder.configureWithSelection(pendingItems, stateListener, scmState)
        builder.show(childFragmentManager)
    }

    /** Checks the billing address, then opens the wallet's sign-in. */
    private fun onNextClicked() {
        val fields = listOfNotNull(firstNameField, lastNameField, addressField, cityField, stateField, zipCodeField)
        if (fields.map { it.validate() }.any { !it }) return
        AppUtils.disableView(binding.btnNext)
        val intent = Intent(requireContext(), WalletPaymentActivity::class.java)
        intent.putExtra("PAYMENT_OPTION_TYPE", walletType)
        walletLauncher.launch(intent)
    }

    /** The wallet signed in: its nonce pays (and, when saved, is kept as a profile). */
    private fun onWalletAuthorized(nonce: PaymentNonce) {
        val method = PaymentMethod(walletType)
        method.tokenId = nonce.nonce
        method.customerRefNum = nonce.nonce
        method.isDefault = binding.cbMakeDefaultMethod.isChecked
        method.isVerified = method.isDefault
        method.billingAddress = Address().apply {
            firstName = firstNameField?.getDisplayedText().orEmpty()
            lastName = lastNameField?.getDisplayedText().orEmpty()
            addressLine1 = addressField?.getDisplayedText().orEmpty()
            city = cityField?.getDisplayedText().orEmpty()
            state = scmState?.stateCode ?: stateField?.getDisplayedText().orEmpty()
            zip = zipCodeField?.getUnmaskedText().orEmpty()
            countryCode = "US"
        }
        paymentMethod = method
        val account = SelectedAccountHolder.getActiveAccount()
        if (isDefaultEnabled() && binding.cbSaveForFuture.isChecked && account != null) {
            showProgress()
            viewModel.getPaymentService().addWalletProfile(
                method,
                SelectedAccountHolder.propertyAddressOf(account),
                AppUtils.nullToEmpty(SessionManager.getTokenInfo()?.accessToken)
            )
        } else {
            actionListener?.finishWithPaymentMethod(method)
        }
    }

    override fun observeViewModel() {
        viewModel.billingAddressStates.observe(this, FunctionObserver(19) { value: Any? ->
            @Suppress("UNCHECKED_CAST")
            val states = (value as Resource<*>).getContent() as ArrayList<SCMState>?
            if (states != null) pendingItems = states
        })
        viewModel.addPaymentResult.observe(this, FunctionObserver(19) { value: Any? ->
            val reply = (value as Resource<*>).getContentIfNotHandled() as AddPaymentMethodResponseData?
            val method = paymentMethod
            if (reply != null && method != null) {
                dismissDialog()
                method.paymentTokenGuid = reply.paymentTokenGuid
                method.customerRefNum = reply.customerRefNumber
                actionListener?.finishWithPaymentMethod(method)
            }
        })
        viewModel.errorLiveData.observe(this) { event ->
            event.getContentIfNotHandled()?.let { error ->
                dismissDialog()
                AppUtils.enable(binding.btnNext)
                activity?.let { UiHelper.showAlertDialog(error.message, it) }
            }
        }
    }
}
