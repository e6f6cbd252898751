/*
 * Lets the user pick which kind of payment method to add, and shows the entry form for that kind
 * as a child fragment. onCreate reads any method passed in the arguments. Once the view exists,
 * the screen is built either at once (action 2) or after the modules are fetched, in this order:
 * list the choices, wire the buttons, open the first choice. The selectedOption field is the
 * shared state. The toggle buttons, the method row's list and loadInitialOption all set it, then
 * updateSelectedOptionView redraws the row and showOptionDetailFragment swaps the form. Every step
 * dereferences binding, so none of them may run before onCreateView.
 */
package payment.method.ui

import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseDialog
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import app.forms.ChipViewHolder
import app.views.ViewFinder
import app.payment.PaymentConstants
import app.payment.PaymentMethod
import app.usage.overview.ActionClickListener
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.setRippleForeground as applyClickEffect
import app.util.gone
import app.util.visible
import audit.AuditLogger
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.payment_method.model.PaymentOptionItem
import payment.ItemSelectionListener

class NewPaymentMethodFragment : BaseFragment(), ItemSelectionListener {
    /**
     * True when the arguments held a payment method at creation; set together with initialOption
     * in onCreate.
     */
    private var hasInitialOption = false
    private var initialOption: PaymentMethod? = null
    /**
     * Set in onCreateView; every later method uses binding!!, so calling them before the view is
     * inflated throws.
     */
    var binding: NewPaymentMethodBinding? = null
    /**
     * Rebuilt from scratch by populateOptions on each call.
     */
    private val visibleOptions = ArrayList<OptionItem>()

    /** The payment method choices shown, and the method list sheet opened from the method row (kept to close it). */
    val options: ArrayList<OptionItem> get() = visibleOptions
    var dialog: app.base.BaseDialog? = null

    /**
     * Once the screen's labels are in (ChipViewHolder.onDataLoaded): the choices are listed
     * ([refreshBottomSheet]), their buttons wired ([refreshFields]), the first choice opened
     * ([refreshViews]) and the chosen row shown ([myPaymentValidation]).
     */
    override fun refreshBottomSheet() = populateOptions()

    fun refreshFields() = setupListeners()

    fun refreshViews() = loadInitialOption()

    fun myPaymentValidation() = updateSelectedOptionView()

    /** A server label, else the app's own string. */
    fun getResourceText(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)
    /**
     * Null until loadInitialOption or a user choice sets it; both updateSelectedOptionView and
     * showOptionDetailFragment do nothing while it is null.
     */
    private var selectedOption: OptionItem? = null
    private var paymentOptionCallback: BaseDialog? = null

    /**
     * Logs the cancel event unless the action is 1, and returns false in every case.
     */
    override fun handleBackPress(): Boolean {
        if (PaymentConstants.getAction(arguments) != 1) {
            trackEvent("Account", "Payment Information", "", "Add Payment Method has been cancelled", SessionManager.getUserId(), 1)
        }
        return false
    }

    /**
     * Picks the first form to show. For example, a passed method of type "VENMO" selects Venmo, so
     * the row shows the Venmo icon untinted and a PaymentDetailsFragment opens with
     * payment_option_type VENMO.
     */
    private fun loadInitialOption() {
        val option = initialOption
        if (hasInitialOption && option != null) {
            // An unknown type keeps the current selection
            when (option.type) {
                "CARD" -> selectedOption = PaymentOptionItem("CARD", formatResourceStrings(2131953228, 2131953231))
                "BANK" -> selectedOption = PaymentOptionItem("BANK", formatResourceStrings(2131953217, 2131953218))
                "PAYPAL" -> selectedOption = PaymentOptionItem("PAYPAL", formatResourceStrings(2131953557, 2131953558))
                "VENMO" -> selectedOption = PaymentOptionItem("VENMO", formatResourceStrings(2131953746, 2131953747))
                "GOOGLE_PAY" -> selectedOption = PaymentOptionItem("GOOGLE_PAY", formatResourceStrings(2131953382, 2131953383))
            }
        } else {
            // With no method passed in, the card form is the default.
            selectedOption = PaymentOptionItem("CARD", formatResourceStrings(2131953228, 2131953231))
        }
        // The row is redrawn before the form is swapped; both read the same selectedOption.
        updateSelectedOptionView()
        showOptionDetailFragment()

        // From here on the toggle group is hidden, and the method row's list is the way to change
        // the choice.
        binding!!.toggleScrollView.gone()
        binding!!.rlPaymentMethod.visible()
    }

    /**
     * Each of the five ids maps to a form and a tag, and the three wallet types share one tag and
     * one fragment class. The child gets this fragment's own arguments bundle.
     */
    private fun showOptionDetailFragment() {
        selectedOption?.let { selected ->
            var fragment: BaseFragment? = null
            var tag: String? = null
            when (selected.optionId()) {
                "CARD" -> {
                    fragment = AddPaymentMethodFragment().apply {
                        arguments = this@NewPaymentMethodFragment.requireArguments()
                    }
                    tag = "PaymentInfoCardDetailFragment"
                }
                "BANK" -> {
                    fragment = BankAccountFragment().apply {
                        arguments = this@NewPaymentMethodFragment.requireArguments()
                    }
                    tag = "PaymentInfoBankDetailFragment"
                }
                "PAYPAL" -> {
                    // Writing into requireArguments() changes this fragment's bundle as well, so
                    // payment_option_type stays set there after a later switch to CARD or BANK.
                    requireArguments().putString("payment_option_type", "PAYPAL")
                    // Stores under the ACTION key the action that PaymentConstants reads from the
                    // same bundle.
                    requireArguments().putInt("com.pelnelio.scm.ACTION", PaymentConstants.getAction(requireArguments()))
                    fragment = PaymentDetailsFragment().apply {
                        arguments = this@NewPaymentMethodFragment.requireArguments()
                    }
                    tag = "PaymentInfoWalletDetailFragment"
                }
                "VENMO" -> {
                    requireArguments().putString("payment_option_type", "VENMO")
                    requireArguments().putInt("com.pelnelio.scm.ACTION", PaymentConstants.getAction(requireArguments()))
                    fragment = PaymentDetailsFragment().apply {
                        arguments = this@NewPaymentMethodFragment.requireArguments()
                    }
                    tag = "PaymentInfoWalletDetailFragment"
                }
                "GOOGLE_PAY" -> {
                    requireArguments().putString("payment_option_type", "GOOGLE_PAY")
                    requireArguments().putInt("com.pelnelio.scm.ACTION", PaymentConstants.getAction(requireArguments()))
                    fragment = PaymentDetailsFragment().apply {
                        arguments = this@NewPaymentMethodFragment.requireArguments()
                    }
                    tag = "PaymentInfoWalletDetailFragment"
                }
            }
            // For an id outside the five listed, fragment and tag stay null and the !! throws.
            FormDataUtils.replaceFragment(childFragmentManager, fragment!!, tag!!, false, false)
        }
    }

    fun onRelease() {}

    /** A method chosen in the method row's list (ActionClickListener 8): its form replaces the shown one and the list closes. */
    fun onOptionChosen(option: OptionItem) {
        // Same steps as a toggle choice; the list is closed last, and only if a dialog reference
        // is held.
        selectedOption = option
        updateSelectedOptionView()
        showOptionDetailFragment()
        dialog?.dismiss()
    }

    override fun getBottomSheetConfig(): ToolbarConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getPaymentMethodData is read twice; the flag is true exactly when the stored value is
        // non-null.
        hasInitialOption = PaymentConstants.getPaymentMethodData(requireArguments()) != null
        initialOption = PaymentConstants.getPaymentMethodData(requireArguments())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newBinding = NewPaymentMethodBinding.inflate(inflater, container, false)
        binding = newBinding
        return newBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // In action 2 the screen is built immediately; otherwise the build waits on the Payment
        // and Common module fetch.
        if (PaymentConstants.getAction(arguments) == 2) {
            populateOptions()
            setupListeners()
            loadInitialOption()
        } else {
            hideKeyboard()
            val channelRoles = listOf(
                Pair(ChannelType.Payment, ChannelRole.None),
                Pair(ChannelType.Common, ChannelRole.None)
            )
            AuditLogger.fetchModules(mainViewModel, channelRoles, ChipViewHolder(this))
        }
    }

    /**
     * Maps the visibility code to choices: 4 gives card and bank, 1 gives bank, 2 gives card, 3
     * gives card, bank and Google Pay, and any other code leaves the list empty. For example, code
     * 3 with the preference true yields CARD, BANK, GOOGLE_PAY in that order.
     */
    private fun populateOptions() {
        binding!!.subtitleView.text = formatResourceStrings(2131955213, 2131955214)
        // Cleared first so that a repeated call does not duplicate entries. Buttons are only ever
        // made visible here, never hidden.
        visibleOptions.clear()

        var showCard = false
        var showBank = false
        var showGooglePay = false

        when (PaymentConstants.getMethodVisibility(arguments)) {
            4 -> { showCard = true; showBank = true }
            1 -> showBank = true
            2 -> showCard = true
            3 -> { showCard = true; showBank = true; showGooglePay = true }
        }

        if (showCard) {
            visibleOptions.add(PaymentOptionItem("CARD", formatResourceStrings(2131953228, 2131953231)))
            binding!!.btnCard.visible()
        }
        if (showBank) {
            visibleOptions.add(PaymentOptionItem("BANK", formatResourceStrings(2131953217, 2131953218)))
            binding!!.btnBank.visible()
        }
        // Google Pay also needs the IS_GPAY_DISABLE preference, read with a default of true, to be
        // true.
        if (showGooglePay && ViewFinder.getPreference(true, "IS_GPAY_DISABLE") as Boolean) {
            visibleOptions.add(PaymentOptionItem("GOOGLE_PAY", formatResourceStrings(2131953382, 2131953383)))
            binding!!.btnGpay.visible()
        }
    }

    /**
     * Each call adds one more checked listener to the group.
     */
    private fun setupListeners() {
        binding!!.dividerView.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                val currentBinding = binding!!
                // The branches compare checkedId against each button's runtime id in turn; an
                // unknown id yields null and nothing changes.
                val option = when (checkedId) {
                    currentBinding.btnGpay.id -> PaymentOptionItem("GOOGLE_PAY", formatResourceStrings(2131953382, 2131953383))
                    currentBinding.btnBank.id -> PaymentOptionItem("BANK", formatResourceStrings(2131953217, 2131953218))
                    currentBinding.btnCard.id -> PaymentOptionItem("CARD", formatResourceStrings(2131953228, 2131953231))
                    else -> null
                }
                if (option != null) {
                    selectedOption = option
                    updateSelectedOptionView()
                    showOptionDetailFragment()
                }
            }
        }

        // The row gets a ripple and opens the method list through action 8.
        binding!!.rlPaymentMethod.applyClickEffect()
        binding!!.rlPaymentMethod.setOnClickListener(
            ActionClickListener(this, 8)
        )
    }

    /**
     * The title is set for any id, but an unknown id returns from the let before the icon, so the
     * previous icon and tint stay.
     */
    private fun updateSelectedOptionView() {
        val currentBinding = binding!!
        selectedOption?.let { selected ->
            currentBinding.titleView.text = selected.optionTitle()
            val iconResId = when (selected.optionId()) {
                "BANK" -> 2131231311
                "CARD" -> 2131231312
                "VENMO" -> 2131231315
                "GOOGLE_PAY" -> 2131231313
                "PAYPAL" -> 2131231314
                else -> return@let
            }
            currentBinding.bottomBar.setImageResource(iconResId)
            // Card and bank icons are tinted with a colour from the theme; wallet icons have their
            // filter cleared and keep their own colours.
            if (selected.optionId() == "CARD" || selected.optionId() == "BANK") {
                val context = requireContext()
                val typedValue = TypedValue()
                context.theme.resolveAttribute(2130969815, typedValue, true)
                // Only a colour-int attribute type is used; a reference or any other type falls
                // back to -1.
                val color = if (typedValue.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
                    typedValue.data
                } else {
                    -1
                }
                currentBinding.bottomBar.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            } else {
                currentBinding.bottomBar.clearColorFilter()
            }
        }
    }
}
