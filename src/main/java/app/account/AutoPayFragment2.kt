/*
 * Runs the auto-pay enrolment step: it builds the list of day options, preselects the day, amount
 * and flow type from an enrolment status passed in the arguments, and shows the chosen payment
 * method. onAttach takes the step's AutoPayData, onCreateView inflates the binding, and
 * onViewCreated fills the labels, wires the click listeners and starts loading the user's payment
 * profiles. Loaded profiles arrive through observeViewModel, which stores them and redraws the
 * method row with updatePaymentMethodView, which in turn calls setPaymentMethodEnabled to move the
 * row between its add and select states. The properties near the end expose the dialog, launcher,
 * day option and flow type to other classes.
 */
package app.account

import app.account2.CustomerAccount
import app.util.AppContextHolder
import app.base.BaseDialog
import app.base.BaseFragment
import app.base.ResultDispatcher
import app.base.ToolbarConfig
import callbacks.ModalController
import callbacks.PaymentCallbacks
import chooser.ui.ItemSelectionBuilder2
import app.compat.ColorResolver
import compat.getParcelableCompat
import compat.loadDrawable
import contracts.ResultContract
import resources.ResourceUtils
import top.defaults.drawabletoolbox.DrawableBuilder
import app.payment.model.AutoPayData
import app.payment.model.AutoPayEnrollStatus
import app.payment.PaymentMethod
import paymentmodule.DataViewListener
import app.account.AutoPayEnrollBinding.PaymentMethodSelector as LayoutPaymentMethodSelectorBinding
import app.util4.StringResolver
import app.model2.UserSession
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.disable
import app.util.enable
import app.util.gone
import app.util.hide
import app.util.parseAmount
import app.util.parseIntOrDefault
import app.util.safeText
import app.util.setLinkText
import app.util.show
import app.util.updateMargins
import app.payment.viewmodel.PaymentProfileViewModel
import app.payment.viewmodel.PaymentViewModel
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.ArrayList

/**
 * AutoPayFragment2 handles the UI for Auto Payment settings.
 */
class AutoPayFragment2 : BaseFragment(), PaymentCallbacks, DataViewListener {
    /**
     * Can come from AutoPayData in onAttach, from a user pick, or from a token match when profiles
     * load, and it may stay null. updatePaymentMethodView draws the row from it.
     */
    var selectedPaymentMethod: PaymentMethod? = null
    /**
     * Set in onAttach and never null after it. It also supplies the event value for analytics.
     */
    var autoPayData: AutoPayData? = null
    /**
     * Both view models are created lazily and scoped to this fragment. This one loads payment
     * profiles and the current bill.
     */
    private val autoPayViewModel: PaymentProfileViewModel by viewModels()
    private val bankViewModel: PaymentViewModel by viewModels()
    /**
     * Non-null from onCreateView until onDestroy. Most methods dereference it with !!, so they
     * must only run while it is set.
     */
    var binding: AutoPayEnrollBinding? = null

    /**
     * 1 means full payment and 2 a fixed amount. It starts at 1 and is overwritten from
     * bankDetails.isFullPayment when an enrolment exists.
     */
    private var selectedOptionType = 1
    /**
     * Stays 0.0 for full payment; otherwise it is parsed from bankDetails.amount.
     */
    private var amount: Double = 0.0
    var lastAmount: Double = 0.0
    private var selectedOption: OptionItem? = null
    /**
     * Holds eleven day options with ids "0" to "10", rebuilt on each onViewCreated.
     */
    private val optionItems = ArrayList<OptionItem>()
    private var dialog: BaseDialog? = null
    /**
     * Replaced only when a non-empty profile list arrives. An empty list leaves the previous
     * contents in place.
     */
    val paymentMethods = ArrayList<PaymentMethod>()

    /**
     * The existing enrolment read from the arguments; null when none was passed.
     */
    var bankDetails: AutoPayEnrollStatus? = null

    /**
     * One listener shared by setPaymentMethodEnabled, which attaches it to whichever of the
     * selector root or the add text is the active target.
     */
    private val clickHandler = PaymentMethodClickListener(this, 0)

    /**
     * Created as a field initializer because registerForActivityResult must be called before the
     * fragment reaches the started state.
     */
    private val activityResultLauncher2 =
        registerForActivityResult(ResultContract(5), ResultDispatcher(this, 2))

    override fun getTitle(): String {
        return getLabel(2131952478, 2131952479)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If stepperData is of any other type or is null, the check below supplies a fresh
        // AutoPayData instead.
        if (stepperData is AutoPayData) {
            autoPayData = stepperData as AutoPayData
        }
        if (autoPayData == null) {
            autoPayData = AutoPayData()
        }
        // Seeds the selection from the step data. If this is still null, the profile observer can
        // later pick a method by token.
        selectedPaymentMethod = autoPayData?.paymentMethod
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val binding: AutoPayEnrollBinding = AutoPayEnrollBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, any binding!! access throws, including one from a late observer or click.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.llLabelDescription.show()
        // The {UtilityName} placeholder in the label is replaced with the configured utility name
        // before the text is shown as link text.
        binding!!.tvLabelDescription.setLinkText(
            getLabel(2131952466, 2131952471).replace(
                "{UtilityName}",
                FormDataUtils.getUtilityConfig().getUtilityName()
            ),
            null
        )

        binding!!.itvAutoPayInfo.isClickable = false

        binding!!.paymentMethodSelector.rlPaymentMethod.updateMargins(0)

        binding!!.clAutoPayDate.enable()

        // Rounded background for the default badge
        val builder = DrawableBuilder(5)
        // The dimension is truncated to whole pixels for the corner radius.
        builder.setCornerRadius(ResourceUtils.getDimension(2131165830).toInt())
        builder.properties.solidColor =
            ColorResolver.getColor(AppContextHolder.getAppContext(), 2131099745)
        binding!!.paymentMethodSelector.tvDefault.background = builder.build()

        binding!!.paymentMethodSelector.tvDefault.text = getLabel(2131953268, 2131953269)

        // Clearing first keeps the options from doubling when the view is created again for the
        // same fragment instance.
        optionItems.clear()
        val list = ArrayList<OptionItem>()
        // Option "0" has its own label, option "1" uses a singular label, and ids 2 to 10 share a
        // plural label; for example, id "5" is titled "5 " followed by that label.
        list.add(
            OptionItemImpl(
                "0",
                StringResolver.getLabel(2131952464, 2131952465)
            )
        )
        list.add(
            OptionItemImpl(
                "1",
                "1 ".plus(StringResolver.getLabel(2131952410, 2131952411))
            )
        )
        for (i in 2..10) {
            list.add(
                OptionItemImpl(
                    i.toString(),
                    "$i ".plus(StringResolver.getLabel(2131952413, 2131952414))
                )
            )
        }
        optionItems.addAll(list)

        // Throws if the fragment has no arguments bundle. A missing enrolment status falls to the
        // else branch below.
        val arguments = requireArguments()
        this.bankDetails =
            arguments.getParcelableCompat("AUTOPAY_BANK_DETAILS", AutoPayEnrollStatus::class.java)

        if (bankDetails != null) {
            // Preselect the option whose id matches the saved number of days
            selectedOption = if (bankDetails!!.daysBeforeDueDate > 0) {
                optionItems.firstOrNull {
                    val details = bankDetails
                    details != null && parseIntOrDefault(
                        0,
                        it.getOptionId()
                    ) == details.daysBeforeDueDate
                }
            } else {
                // Zero or negative days selects option "0".
                optionItems[0]
            }

            // Example: isFullPayment true gives amount 0.0 and type 1. When it is false, the
            // amount is parsed from bankDetails.amount and the type is 2. lastAmount takes the
            // same value.
            amount = if (bankDetails?.isFullPayment == true) 0.0 else parseAmount(bankDetails?.amount)
            selectedOptionType = if (bankDetails?.isFullPayment == true) 1 else 2
            lastAmount = amount
        } else {
            // Without a saved enrolment, the day defaults to option "0".
            selectedOption = optionItems.first()
        }

        binding!!.buttonsLayout.btnPrimary.setInactive()

        binding!!.tvAutoPayNote.text = getLabel(2131952476, 2131952477)
        binding!!.paymentMethodSelector.tvPaymentMethodTitle.text = getLabel(2131952482, 2131952483)
        binding!!.paymentMethodSelector.tvAddPaymentMethod.text = getLabel(2131952455, 2131952456)

        binding!!.headerLayout.tvTitle.text = getLabel(2131952472, 2131952474)
        binding!!.tvSelectedOption.text = selectedOption?.getTitle()
        binding!!.headerLayout.tvSubtitle.text = getLabel(2131953701, 2131953702)
        binding!!.tvSelectedOption.text = selectedOption?.getTitle()

        // Each control gets a PaymentMethodClickListener with its own kind number and a reference
        // to this fragment.
        binding!!.paymentMethodSelector.rlPaymentMethod.setOnClickListener(PaymentMethodClickListener(this, 1))
        binding!!.buttonsLayout.btnPrimary.setOnClickListener(PaymentMethodClickListener(this, 2))
        binding!!.buttonsLayout.btnSecondary.setOnClickListener(PaymentMethodClickListener(this, 3))
        binding!!.headerLayout.itvInfo?.hide()
        // The payment day: a sheet of the day options; the one picked shows and is enrolled.
        binding!!.clAutoPayDate.setOnClickListener {
            ItemSelectionBuilder2().apply {
                pageTitle = getLabel(2131952476, 2131952477)
                // The current selection is passed so the sheet can mark it. The callback reaches
                // binding through a safe call, so a pick made after the view is gone changes only
                // selectedOption.
                configureWithSelection(optionItems, { item: OptionItem ->
                    selectedOption = item
                    binding?.tvSelectedOption?.text = item.getTitle()
                }, selectedOption)
            }.show(childFragmentManager)
        }
        // Until methods load, the row offers to add one (setPaymentMethodEnabled joins its add action).
        updatePaymentMethodView()
        // The result arrives in the paymentProfileList observer set up in observeViewModel.
        fetchPaymentProfiles()

    }

    /**
     * false is passed whenever a method is selected or methods are loaded. The arrow is then
     * hidden, the add text gets a tinted end icon and becomes the tap target, and the row is
     * shown. true hides the row, shows the arrow, clears the icon and makes the selector root the
     * tap target. Either way, clickHandler sits on exactly one of the two views, and the other's
     * listener is cleared.
     */
    fun setPaymentMethodEnabled(
        viewsToEnable: Boolean,
    ) {
        val clickHandler: View.OnClickListener = clickHandler
        val selectorBinding: LayoutPaymentMethodSelectorBinding = binding!!.paymentMethodSelector
        if (!viewsToEnable) {
            selectorBinding.itvRightArrowPaymentMethod.hide()
            // If the drawable cannot be loaded, the add text keeps its current compound drawables.
            val loadDrawable: Drawable? = loadDrawable(requireContext(), 2131231043)
            val chevron_span: TextView = selectorBinding.tvAddPaymentMethod
            if (loadDrawable != null) {
                // With SRC_ATOP, the tint colours only the drawable's opaque pixels.
                loadDrawable.setTintMode(PorterDuff.Mode.SRC_ATOP)
                loadDrawable.setTint(
                    ColorResolver.getColor(
                        AppContextHolder.getAppContext(),
                        2131099730
                    )
                )
                chevron_span.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    loadDrawable,
                    null
                )
            }
            selectorBinding.root.setClickable(false)
            chevron_span.setClickable(true)
            selectorBinding.root.disable()
            selectorBinding.rlPaymentMethod.show()
            selectorBinding.root.setOnClickListener(null)
            chevron_span.setOnClickListener(clickHandler)
            return
        }
        // The reverse of the branch above: the root takes clicks and the add text no longer does.
        selectorBinding.root.setClickable(true)
        selectorBinding.tvAddPaymentMethod.setClickable(false)
        selectorBinding.root.enable()
        selectorBinding.itvRightArrowPaymentMethod.show()
        selectorBinding.tvAddPaymentMethod.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        selectorBinding.rlPaymentMethod.hide()
        selectorBinding.tvAddPaymentMethod.setOnClickListener(null)
        selectorBinding.root.setOnClickListener(clickHandler)
    }

    /**
     * Does nothing when there is no session. Otherwise it hides the keyboard and requests the
     * profile list for the session's user id.
     */
    fun fetchPaymentProfiles() {
        val userSession: UserSession? = SessionManager.getUserSession()
        if (userSession != null) {
            hideKeyboard()
            autoPayViewModel.fetchPaymentProfileList(userSession.userId)

        }
    }

    /**
     * Handles two tags: one refetches the bill for the current account, and the other reloads the
     * profiles. Any other tag is ignored, as is the bill tag when there is no current account.
     */
    fun handleRefreshAction(tag: String) {
        if (tag == "CURRENT_BILL_DETAIL") {
            val currentAccount: CustomerAccount? = FormDataUtils.getCurrentAccount()
            if (currentAccount != null) {
                hideKeyboard()
                autoPayViewModel.fetchCurrentBill(
                    currentAccount.serviceAccountNumber,
                    null,
                    ""
                )
            }
        } else if (tag == "GET_PAYMENT_PROFILE_LIST") {
            fetchPaymentProfiles()
        }
    }

    /**
     * Every observer uses the fragment itself as the lifecycle owner.
     */
    public override fun observeViewModel() {
        bankViewModel.getCurrentBillDetailLive().observe(this) { }
        bankViewModel.minMaxAmount.observe(this, BalanceAlertHandler(this, 0))
        autoPayViewModel.paymentProfileList.observe(this) { paymentProfileData ->
            val arrayList: ArrayList<PaymentMethod> = ArrayList(paymentProfileData.getData().orEmpty())
            if (!arrayList.isEmpty()) {
                paymentMethods.clear()
                paymentMethods.addAll(arrayList)
                // An edited enrolment's method is selected once the methods are in.
                if (selectedPaymentMethod == null) selectedPaymentMethod = arrayList.firstOrNull { it.paymentToken == bankDetails?.paymentToken }
                updatePaymentMethodView()
            }
        }
        autoPayViewModel.currentBillDetail.observe(this) { }
        val responseFunctionObserver = Observer<Any?> { }
        // Errors from both view models go to the same observer.
        autoPayViewModel.getErrorLiveHanding().observe(this, responseFunctionObserver)
        bankViewModel.getErrorLiveHanding().observe(this, responseFunctionObserver)
    }

    /**
     * Stores the pick, logs it, redraws the row, relabels the change control, and then closes the
     * open method list if there is one.
     */
    override fun onPaymentMethodSelected(item: PaymentMethod) {
        this.selectedPaymentMethod = item
        trackAutoPayEvent("Auto Payment Enrollment", "select Payment Method")
        updatePaymentMethodView()
        binding!!.paymentMethodSelector.itvChange.setText(2131956300)
        val baseDialog: BaseDialog? = this.dialog
        if (baseDialog != null) {
            baseDialog.dismiss()
        }
    }

    /**
     * Checks if the provided payment method is already the selected one.
     *
     * @param item The method to compare.
     * @return True if their uuids match, ignoring case.
     */
    override fun isSamePaymentMethod(item: PaymentMethod): Boolean {
        // Uses Kotlin's nullable String.equals, so with no selection the result is true only when
        // item.uuid is also null.
        return this.selectedPaymentMethod?.uuid.equals(
            item.uuid,
            true
        )
    }

    override fun getBottomSheetConfig(): ToolbarConfig? = null

    /**
     * Has three states. With a selected method, it shows that method's icon, masked account,
     * description and default badge. With methods loaded but none chosen, it shows a prompt label.
     * With nothing loaded, it shows the add state.
     */
    fun updatePaymentMethodView() {
        val selectorBinding = binding!!.paymentMethodSelector
        if (this.selectedPaymentMethod != null) {
            setPaymentMethodEnabled(false)
            // Example: type "CARD" with subType "7" gets that subtype's icon, an unlisted subtype
            // gets the fallback card icon, and an unlisted type hides the icon entirely.
            when (this.selectedPaymentMethod?.type) {
                "BANK" -> {
                    selectorBinding.icCardType.show()
                    selectorBinding.icCardType.setImageResource(2131231050)
                }

                "CARD" -> {
                    selectorBinding.icCardType.show()
                    selectorBinding.icCardType.setImageResource(
                        when (this.selectedPaymentMethod?.subType) {
                            "1" -> 2131230889
                            "2" -> 2131230977
                            "3" -> 2131231212
                            "4" -> 2131231443
                            "7" -> 2131231107
                            else -> 2131231158
                        }
                    )
                }

                "PAYPAL" -> {
                    selectorBinding.icCardType.show()
                    selectorBinding.icCardType.setImageResource(2131231318)
                }

                "VENMO" -> {
                    selectorBinding.icCardType.show()
                    selectorBinding.icCardType.setImageResource(2131231437)
                }

                "GOOGLE_PAY" -> {
                    selectorBinding.icCardType.show()
                    selectorBinding.icCardType.setImageResource(2131231067)
                }

                "APPLE_PAY" -> {
                    selectorBinding.icCardType.show()
                    selectorBinding.icCardType.setImageResource(2131231045)
                }

                else -> selectorBinding.icCardType.gone()
            }
            selectorBinding.tvPaymentMethodName.text= this.selectedPaymentMethod?.maskedAccount.safeText()
            selectorBinding.tvPaymentMethodDetail.text = this.selectedPaymentMethod?.description.safeText()
            // A null defaulted flag counts as not default, so the badge is hidden.
            selectorBinding.tvDefault.visibility = if (this.selectedPaymentMethod?.defaulted == true) View.VISIBLE else View.GONE
            selectorBinding.tvPaymentMethodDetail.show()
            return
        }
        // Detail and icon are hidden because no particular method is described yet.
        if (!this.paymentMethods.isEmpty()) {
            setPaymentMethodEnabled(false)
            selectorBinding.rlPaymentMethod.show()
            selectorBinding.tvPaymentMethodName.text = getLabel(2131952810, 2131952811)
            selectorBinding.tvPaymentMethodDetail.hide()
            selectorBinding.icCardType.hide()
            return
        }
        // Reached only when no method is selected and the list is empty.
        setPaymentMethodEnabled(true)
    }

    fun trackAutoPayEvent(action: String, label: String) {
        // The category and sub-category are fixed. Only the action and label vary per call, and
        // the value comes from autoPayData.
        logAnalyticsEvent(
            "Billing",
            "Auto Payment",
            action,
            label,
            autoPayData?.eventValue.safeText(),
            1
        )
    }

    // The step's state under the names its click listener uses (PaymentMethodClickListener).
    /** Opens the add-method screen; its result comes back through ResultDispatcher kind 2. */
    val addPaymentMethodLauncher get() = activityResultLauncher2

    /** The open payment method list, dismissed once a method is picked. */
    var paymentMethodDialog: BaseDialog?
        get() = dialog
        set(value) {
            // onPaymentMethodSelected dismisses the dialog stored here.
            dialog = value
        }

    /** The chosen number of days before the due date. */
    val selectedDayOption: OptionItem? get() = selectedOption

    /** 1 for the full amount (no amount to check), 2 for a fixed amount. */
    val flowType: Int get() = selectedOptionType

    /**
     * Exposes the same PaymentViewModel instance that observeViewModel subscribes to.
     */
    val viewModel: PaymentViewModel get() = bankViewModel

    companion object {
        /**
         * JvmStatic makes this callable from Java as a static method on AutoPayFragment2; it only
         * forwards to trackAutoPayEvent on the given fragment.
         */
        @JvmStatic
        fun logBillingEvent(fragment: AutoPayFragment2, action: String, label: String) =
            fragment.trackAutoPayEvent(action, label)
    }
}
