/*
 * Runs the make-a-payment screen. It shows the balance, bill period, due date, schedule date and
 * payment method, and runs the server checks that come before a payment, for a logged-in user or
 * for a guest whose account was validated. onViewCreated reads the current bill from the
 * arguments, syncs it with the stepper's SavedPaymentData in billData, fills the views, and asks
 * for saved profiles when logged in. prepareBillData copies amount, method, names and date into
 * billData and then requests the amount limits; proceedToNextStep then requests the convenience
 * fee, and serviceType records which of the two was sent last. Results and errors return through
 * the LiveData observers that observeViewModel registers. Most methods dereference binding with
 * !!, so they may only run between onCreateView and onDestroyView.
 */
package billing.payment

import app.account5.AccountViewModel
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import payment.parser.ApiEvents
import app.util.AppContextHolder
import app.base.BaseDialog
import app.base.BaseFragment
import base.FragmentResultCallback
import app.base.ToolbarConfig
import callbacks.ModalController
import callbacks.PaymentMethodViewOptionListener
import com.google.gson.Gson
import com.pelnelio.scm.application.GlobalAccess
import app.payment.model.AccountResponse
import app.payment.model.SavedPaymentData
import app.compat.ColorResolver
import contracts.ResultContract
import callbacks.PaymentCallbacks
import top.defaults.drawabletoolbox.DrawableBuilder
import androidx.core.content.ContextCompat
import app.format.NumberFormatter
import java.util.Calendar
import java.util.Date
import app.banner2.ResultObserver
import paymentmodule.DataViewListener
import app.payment.viewmodel.PaymentViewModel
import app.notifications.FunctionObserver
import app.payment.PaymentMethod
import app.payment.viewmodel2.PaymentMethodViewModel
import app.registration.RegistrationViewModel
import resources.ResourceUtils
import app.util.Utility as AccountUtils
import app.util.AppUtils
import app.util.DateUtils
import app.util.SessionManager
import app.util.UiHelper
import app.model3.FieldType as ValidationType

/**
 * The fragment itself is passed to its click listeners and result observers, so they act on the
 * same fields (billData, amountDue, selectedPaymentMethod) that the methods here read and write.
 */
class MakePaymentFragment : BaseFragment(), PaymentMethodViewOptionListener, DataViewListener, PaymentCallbacks,
    ContactInformationListener {

    var viewType: Int = 1

    /**
     * Last type passed to updateAmountDue; the value 3 also stores the amount in selectedAmount.
     */
    var paymentType = 1

    /**
     * Amount the payment is for. It is set from the bill in onViewCreated and by updateAmountDue,
     * and prepareBillData copies it into billData.amount. It is forced to 0.0 when the bill shows
     * nothing positive, and prepareBillData then refuses to continue.
     */
    private var amountDue: Double = 0.0
    /**
     * Changes only when updateAmountDue gets type 3, so it keeps the user's own amount even after
     * amountDue is later set with another type.
     */
    var selectedAmount: Double = 0.0

    /**
     * Set in onAttach from changePageCallback and exposed read-only as navigator.
     */
    var callbacks: ModalController? = null
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! outside that window
     * throws NullPointerException.
     */
    var binding: MakePaymentBinding? = null

    /**
     * Stays null until onPaymentMethodSelected runs. It decides which of the three layouts
     * updatePaymentMethodUi shows, and prepareBillData stops with a snackbar while it is null.
     */
    var selectedPaymentMethod: PaymentMethod? = null
    /**
     * Four separate fragment-scoped view models; observeViewModel hooks each one's errorLiveData
     * to one shared error observer.
     */
    val paymentViewModel: PaymentViewModel by viewModels()
    private val accountViewModel: AccountViewModel by viewModels()
    val profileViewModel: PaymentMethodViewModel by viewModels()
    private val billingViewModel: RegistrationViewModel by viewModels()
    /**
     * Only its emptiness is read here. It decides whether the row asks the user to choose a saved
     * method or to add a new one, and whether the end icon shows.
     */
    val paymentMethods = arrayListOf<PaymentMethod>()

    /**
     * Fallback names. prepareBillData uses firstName only when the session first name is empty,
     * and lastName only when the session user is missing. For guests, onViewCreated shows both.
     */
    var firstName: String = ""
    var lastName: String = ""
    /**
     * Fixed at construction to the current instant; shown in the next-payment row and copied into
     * billData.createdDate.
     */
    var paymentDate: Date = Date()
    /**
     * Dismissed once a method is picked in onPaymentMethodSelected.
     */
    var paymentListener: BaseDialog? = null

    /**
     * Registered in a property initializer because the AndroidX Activity Result API requires
     * registerForActivityResult before the fragment is CREATED; a later call throws
     * IllegalStateException.
     */
    val paymentLauncher =
        registerForActivityResult(ResultContract(5), FragmentResultCallback(this, 13))

    /**
     * currentBillData is the bill, taken either from the arguments or from billData.currentBill.
     * billData is the stepper's payment request, from which every request reads its amount, card
     * and account.
     */
    var currentBillData: AccountResponse? = null
    var billData: SavedPaymentData? = null

    /**
     * Computed once, on first read (the pay button label in onViewCreated), by
     * AutoPayEnabledInitializer.INSTANCE.
     */
    private val isAutoPayEnabled: Boolean by lazy(AutoPayEnabledInitializer.INSTANCE)

    /**
     * Shared listener instances, told apart only by the number passed with the fragment.
     * setPaymentMethodEnabled moves this first one between the row and its add label.
     */
    private val paymentMethodViewClickListener = PaymentClickListener(this, 1)
    private val scheduleClickListener = PaymentClickListener(this, 2)
    private val paymentAmountClickListener = PaymentClickListener(this, 3)
    private val contactClickListener = PaymentClickListener(this, 4)

    /**
     * Captures changePageCallback at attach time, before any view code runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = changePageCallback
    }

    /**
     * Returns true only when all three conditions hold: the due date, parsed as MM-dd-yyyy, lies
     * after the current instant; the bill has a non-empty bill number; and the due date is not
     * today. It returns false without currentBillData. Each call reads the clock again.
     */
    fun isScheduleAllowed(): Boolean {
        var isValidDate = false
        // Null when currentBillData is null, and the == true test below treats null as false.
        val isFutureDate: Boolean? = currentBillData?.let { paymentInfo ->
            val now = Date()
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = DateUtils.parseDate(AppUtils.toStringValue(paymentInfo.dueDate), "MM-dd-yyyy")
            calendar.add(Calendar.DATE, 0)
            now.before(calendar.time)
        }
        if (isFutureDate == true) {
            // scheduling is not offered when the due date is today
            if (AppUtils.isNotNullAndNotEmpty(currentBillData?.billNumber)) {
                val isDueToday: Boolean? = currentBillData?.let { paymentInfo ->
                    val dueDateCalendar: Calendar = Calendar.getInstance()
                    dueDateCalendar.time = DateUtils.parseDate(AppUtils.toStringValue(paymentInfo.dueDate), "MM-dd-yyyy")
                    dueDateCalendar.add(Calendar.DATE, 0)
                    DateUtils.isSameDay(dueDateCalendar.time, Date())
                }
                if (isDueToday != true) {
                    isValidDate = true
                }
            }
        }
        return isValidDate
    }

    /**
     * With enable true, the whole row is the click target for adding a method and the
     * chosen-method block is hidden. With false, the row stops taking clicks, the chosen-method
     * block shows, and only the add label takes the click, marked by a tinted end drawable.
     * Setting one listener and clearing the other leaves a single click target.
     */
    fun setPaymentMethodEnabled(enable: Boolean) {
        with(binding!!.paymentMethodLayout) {
            if (enable) {
                //enable add new payment method
                root.isClickable = true
                tvAddPaymentMethod.isClickable = false
                AppUtils.enableView(root)
                AppUtils.show(itvRightArrowPaymentMethod)
                tvAddPaymentMethod.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                AppUtils.gone(rlPaymentMethod)
                tvAddPaymentMethod.setOnClickListener(null) // reset onClickListener
                // Assigned after AppUtils.enableView, so when the payment method is locked the row
                // ends up disabled whatever that call did to isEnabled.
                root.isEnabled = billData?.isPaymentMethodLocked != true
                root.setOnClickListener(paymentMethodViewClickListener)
            } else {
                AppUtils.gone(itvRightArrowPaymentMethod)

                // getDrawable returns null when the drawable cannot be loaded; the label's
                // compound drawables are then left as they were.
                val vector = ContextCompat.getDrawable(requireContext(), 2131231043)
                if (vector != null) {
                    vector.setTintMode(PorterDuff.Mode.SRC_ATOP)
                    vector.setTint(ColorResolver.getColor(AppContextHolder.getContext(), 2131099730))
                    tvAddPaymentMethod.setCompoundDrawablesWithIntrinsicBounds(null, null, vector, null)
                }
                //disable add new payment method
                root.isClickable = false
                tvAddPaymentMethod.isClickable = true
                AppUtils.disableView(root)
                AppUtils.show(rlPaymentMethod)
                // Same lock rule as in the enabled branch, applied after disableView.
                root.isEnabled = billData?.isPaymentMethodLocked != true
                root.setOnClickListener(null)
                tvAddPaymentMethod.setOnClickListener(paymentMethodViewClickListener)
            }
        }
    }

    /**
     * Sets serviceType to 2 before anything else, even when no request goes out. Logged-in users
     * send their customer id, the flag true and an empty customer number. Guests need token
     * details and a card on billData, and send the access token, false and their customer number.
     * Without a card, nothing is sent and no loader shows.
     */
    fun requestConvenienceFee() {
        serviceType = 2
        if (SessionManager.isLoggedIn()) {
            billData?.card?.let { method ->
                showLoader()
                paymentViewModel.fetchConvenienceFee(
                    method.subType,
                    AccountUtils.getSelectedAccount()?.accountType ?: 1,
                    method.methodTypeId,
                    AppUtils.toDoubleOrZero(billData?.amount),
                    AppUtils.toStringValue(SessionManager.getCustomerInfo()?.id),
                    true,
                    ""
                )
            }
        } else {
            billData?.validatedAccount?.getTokenDetails()?.let { customer ->
                billData?.card?.let { paymentMethod ->
                    showLoader()
                    paymentViewModel.fetchConvenienceFee(
                        paymentMethod.subType,
                        billData?.validatedAccount?.getAccountTypeCode() ?: 1,
                        paymentMethod.methodTypeId,
                        AppUtils.toDoubleOrZero(billData?.amount),
                        AppUtils.toStringValue(customer.accessToken),
                        false,
                        billData?.validatedAccount?.getCustomerNumber().orEmpty()
                    )
                }
            }
        }
    }

    /**
     * Sends nothing for guests or when there is no user session; the list arrives through
     * paymentProfileData.
     */
    fun requestPaymentProfileList() {
        if (SessionManager.isLoggedIn() && SessionManager.getUserSession() != null) {
            showLoader()
            profileViewModel.loadPaymentProfiles(SessionManager.getUserSession()?.userId.toString())
        }
    }

    /**
     * Sets serviceType to 1 even when nothing is sent. Logged-in requests use the selected account
     * number and the customer id. Guests need billData, its card, its validated account and the
     * token details all present; if any is missing, there is no request and no loader. The amount
     * is sent formatted, as 0.0 when billData has none.
     */
    fun requestMinMaxAmount() {
        serviceType = 1
        if (SessionManager.isLoggedIn()) {
            billData?.card?.let { paymentMethod ->
                showLoader()
                paymentViewModel.fetchMinMaxAmount(
                    paymentMethod.methodTypeId,
                    AccountUtils.getAccountTypeCode(),
                    AppUtils.formatAmount(billData?.amount ?: 0.0),
                    AppUtils.toStringValue(AccountUtils.getSelectedAccount()?.accountNumber),
                    AppUtils.toStringValue(SessionManager.getCustomerInfo()?.id),
                    ""
                )
            }
        } else {
            billData?.let { bill ->
                bill.card?.let { paymentMethod ->
                    bill.validatedAccount?.let { account ->
                        account.getTokenDetails()?.let { customer ->
                            showLoader()
                            paymentViewModel.fetchMinMaxAmount(
                                paymentMethod.methodTypeId,
                                AppUtils.toIntValue(8, account.getAccountTypeCode()),
                                AppUtils.formatAmount(billData?.amount ?: 0.0),
                                AppUtils.toStringValue(account.getAccountNumber()),
                                AppUtils.toStringValue(customer.accessToken),
                                account.getCustomerNumber().orEmpty()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores amount and type, then rewrites the balance row. A positive amount becomes the
     * currency symbol plus its absolute value, formatted by NumberFormatter.getNumberFormat(2, 2).
     * Zero or a negative amount sets the hint instead of the text.
     */
    fun updateAmountDue(type: Int, amount: Double) {
        // type 3 keeps the amount the user picked
        if (type == 3) {
            selectedAmount = amount
        }
        amountDue = amount
        paymentType = type
        val amountLayout = binding!!.clAccountBalanceLayout
        val currentAmount = amountDue
        if (currentAmount > 0.0) {
            val format = NumberFormatter.getNumberFormat(2, 2)
            val formatted = AccountUtils.getCurrencySymbol() + format.format(Math.abs(currentAmount))
            amountLayout.valueText.text = if (currentAmount < 0.0) formatted + " CR" else formatted
        } else {
            amountLayout.valueText.hint = getMultilingualString(2131952824, 2131952827)
        }
    }

    /**
     * Re-sends a request by its event name: four names are string literals and one is
     * ApiEvents.PAYMENT_OPTIONS. null or any other value does nothing.
     */
    fun onApiEvent(event: String?) {
        when (event) {
            "GET_CONVENIENCE_FEE" -> requestConvenienceFee()
            "GET_PAYMENT_PROFILE_LIST" -> requestPaymentProfileList()
            // The only branch that shows the loader itself; the other branches leave it to request
            // methods that skip it when they send nothing.
            ApiEvents.PAYMENT_OPTIONS -> {
                showLoader()
                profileViewModel.fetchPaymentOptions()
            }
            "GET_MIN_MAX_AMOUNT" -> requestMinMaxAmount()
            "VALIDATE_USER_ACCOUNT" -> validateUserAccount()
        }
    }

    /**
     * Three states. A method is chosen: its icon, title and detail show. Nothing is chosen but
     * saved methods exist: a prompt to pick one shows. There are no saved methods: the row
     * switches to add-a-method mode.
     */
    fun updatePaymentMethodUi() {
        with(binding!!.paymentMethodLayout) {
            // For payment method layout..
            if (selectedPaymentMethod != null) {
                setPaymentMethodEnabled(false)
                // icon for the selected payment type
                when (selectedPaymentMethod?.type) {
                    "PAYPAL" -> {
                        AppUtils.show(icCardType)
                        icCardType.setImageResource(2131231318)
                    }
                    "GOOGLE_PAY" -> {
                        AppUtils.show(icCardType)
                        icCardType.setImageResource(2131231067)
                    }
                    "BANK" -> {
                        AppUtils.show(icCardType)
                        icCardType.setImageResource(2131231050)
                    }
                    "CARD" -> {
                        AppUtils.show(icCardType)
                        // Card icons depend on subType; any subType other than the five listed,
                        // including null, gets the last icon.
                        icCardType.setImageResource(
                            when (selectedPaymentMethod?.subType) {
                                "1" -> 2131230889
                                "2" -> 2131230977
                                "3" -> 2131231212
                                "4" -> 2131231443
                                "7" -> 2131231107
                                else -> 2131231158
                            }
                        )
                    }
                    "VENMO" -> {
                        AppUtils.show(icCardType)
                        icCardType.setImageResource(2131231437)
                    }
                    "APPLE_PAY" -> {
                        AppUtils.show(icCardType)
                        icCardType.setImageResource(2131231045)
                    }
                    else -> {
                        AppUtils.hide(icCardType)
                    }
                }
                tvPaymentMethod.text = AppUtils.toStringValue(selectedPaymentMethod?.displayTitle())
                tvPaymentMethodDetail.text = AppUtils.toStringValue(selectedPaymentMethod?.displayDetail())
                // A null showSubText counts as false and hides the badge.
                tvSubPaymentMethod.visibility = if (selectedPaymentMethod?.showSubText == true) View.VISIBLE else View.GONE

                AppUtils.show(tvPaymentMethodDetail)

                endIcon.visibility = if (paymentMethods.isEmpty()) View.GONE else View.VISIBLE
            } else {
                // Nothing chosen yet: the detail line and card icon are hidden and the title asks
                // for a choice.
                if (paymentMethods.isNotEmpty()) {
                    setPaymentMethodEnabled(false)
                    AppUtils.show(rlPaymentMethod)
                    tvPaymentMethod.text = getMultilingualString(2131952810, 2131952811)
                    AppUtils.show(endIcon)
                    AppUtils.gone(tvPaymentMethodDetail)
                    AppUtils.gone(icCardType)
                } else {
                    //asking enable payment method
                    setPaymentMethodEnabled(true)
                }
            }
        }
    }

    /**
     * Sends only when billData has a non-empty account number and the validated account has a
     * postal code. The account is checked by ZIP code, and the answer arrives through
     * validateAccountData.
     */
    fun validateUserAccount() {
        billData?.takeIf { bill ->
            bill.accountNumber.isNotEmpty() && !bill.validatedAccount?.getPostalCode().isNullOrEmpty()
        }?.let { bill ->
            showLoader()
            billingViewModel.validateAccount(
                AppUtils.toStringValue(bill.accountNumber),
                ValidationType.ZIP_CODE,
                AppUtils.toStringValue(bill.validatedAccount?.getPostalCode())
            )
        }
    }

    /**
     * Checks run in order: no chosen method gives one snackbar, an amount of exactly 0.0 gives
     * another, and otherwise the data is copied and the limits are requested. 0.0 is the value
     * onViewCreated stores when the bill has nothing positive due.
     */
    fun prepareBillData() {
        when {
            selectedPaymentMethod == null -> {
                view?.let { view ->
                    UiHelper.showSnackbarAction(
                        view,
                        getMultilingualString(2131952825, 2131952826),
                        -1,
                        getString(2131956315),
                        0,
                        null,
                        null,
                        2
                    )
                }
            }
            amountDue == 0.0 -> {
                view?.let { view ->
                    UiHelper.showSnackbarAction(
                        view,
                        getMultilingualString(2131952783, 2131952784),
                        -1,
                        getString(2131956315),
                        0,
                        null,
                        null,
                        2
                    )
                }
            }
            else -> {
                // If stepperData is not a SavedPaymentData, billData keeps what it already held,
                // and the limits request below uses that.
                if (stepperData is SavedPaymentData) {
                    billData = stepperData as SavedPaymentData
                    // Logged-in payments take the selected account's number; guests keep the
                    // account number already in billData.
                    if (SessionManager.isLoggedIn()) {
                        billData?.accountNumber =
                            AppUtils.toStringValue(AccountUtils.getSelectedAccount()?.accountNumber)
                    }
                    // A non-empty session first name wins; otherwise the fragment's firstName is
                    // formatted.
                    billData?.firstName = AppUtils.toStringValue(SessionManager.getFirstName())
                        .takeIf { AppUtils.isNotNullAndNotEmpty(it) } ?: AppUtils.formatName(firstName)
                    // The elvis only reacts to null, so an empty last name from the session user
                    // still replaces the fragment's lastName.
                    billData?.lastName = SessionManager.getUserSession()?.lastName ?: lastName
                    billData?.amount = amountDue
                    billData?.card = selectedPaymentMethod
                    billData?.createdDate = paymentDate
                }
                // This must follow the copy above, since it reads billData.amount and
                // billData.card.
                requestMinMaxAmount()
            }
        }
    }

    override fun getTitle(): String {
        return getMultilingualString(2131952794, 2131952795)
    }

    /**
     * Each data stream gets its own PaymentStateObserver, numbered 0 to 4 in the order listed and
     * wrapped in a FunctionObserver built with 27. All use the fragment as lifecycle owner, so
     * they stop when the fragment is destroyed, not the view.
     */
    override fun observeViewModel() {
        paymentViewModel.minMaxAmount.observe(this, FunctionObserver(27, PaymentStateObserver(this, 0)))
        billingViewModel.validateAccountData.observe(this, FunctionObserver(27, PaymentStateObserver(this, 1)))
        paymentViewModel.convenienceFee.observe(this, FunctionObserver(27, PaymentStateObserver(this, 2)))
        profileViewModel.paymentProfileData.observe(this, FunctionObserver(27, PaymentStateObserver(this, 3)))
        profileViewModel.paymentOptionsData.observe(this, FunctionObserver(27, PaymentStateObserver(this, 4)))

        // one error observer shared by all view models
        val errorObserver = ResultObserver(this, 4)
        paymentViewModel.errorLiveData.observe(this, errorObserver)
        accountViewModel.errorLiveData.observe(this, errorObserver)
        profileViewModel.errorLiveData.observe(this, errorObserver)
        billingViewModel.errorLiveData.observe(this, errorObserver)
    }

    /**
     * Stores the choice, logs an analytics event, redraws the payment method row, sets the end
     * icon's text and closes the picker dialog if one is held.
     */
    override fun onPaymentMethodSelected(item: PaymentMethod) {
        selectedPaymentMethod = item
        // Its only effect is the !! check, which throws NullPointerException when
        // GlobalAccess.instance is null, before the selection is tracked.
        GlobalAccess.instance!!
        trackEvent(
            "Billing",
            "Make A Payment",
            "Make a Payment Selected",
            "choose a payment Method",
            SessionManager.getEventLabel()
        )
        updatePaymentMethodUi()
        binding!!.paymentMethodLayout.endIcon.setText(2131956300)
        paymentListener?.dismiss()
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {
        return null
    }

    /**
     * The binding created here is cleared again in onDestroyView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newBinding = MakePaymentBinding.inflate(inflater, container, false)
        binding = newBinding
        return newBinding.root
    }

    /**
     * Steps in order: read the bill, sync it with billData, toggle guest-only rows, set up the
     * schedule row, set labels, fill values, attach listeners, then load profiles or enter
     * add-method mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = arguments
        // The argument holds the bill as JSON, which Gson turns into a fresh AccountResponse.
        if (arguments != null && arguments.containsKey(CURRENT_BILL_DATA)) {
            currentBillData = Gson().fromJson(arguments.getString(CURRENT_BILL_DATA, "{}"), AccountResponse::class.java)
        }

        // For logged-in users, the argument bill is stored into billData. For guests, the bill is
        // read back from billData instead, replacing any argument value.
        if (stepperData is SavedPaymentData) {
            billData = stepperData as SavedPaymentData
            if (SessionManager.isLoggedIn()) {
                billData?.currentBill = currentBillData
            } else {
                currentBillData = billData?.currentBill
            }
        }

        with(binding!!) {
            // Source, location, amount-due and contact rows show only for guests.
            if (!SessionManager.isLoggedIn()) {
                AppUtils.show(clSourceNameLayout.root)
                AppUtils.show(clLocationNumberLayout.root)
                AppUtils.show(clAmountDueLayout.root)
                AppUtils.show(clContactInformation)
            } else {
                AppUtils.gone(clSourceNameLayout.root)
                AppUtils.gone(clLocationNumberLayout.root)
                AppUtils.gone(clAmountDueLayout.root)
                AppUtils.gone(clContactInformation)
            }
        }

        with(binding!!) {
            AppUtils.setMargins(paymentMethodLayout.rlPaymentMethod)
            // The schedule row is enabled only for a logged-in user, when scheduling is allowed
            // and the schedule feature flag is on.
            if (SessionManager.isLoggedIn() && isScheduleAllowed()) {
                if (AccountUtils.isFeatureEnabled("Billing.MakeAPayment.ScheduleAndCancelAPayment")) {
                    AppUtils.enableView(clNextPayment.root)
                }
            }

            val scheduleLayout: View? = clNextPayment.root
            // The same three conditions also choose between the primary-colored title with the
            // extra label shown and the theme-colored title with that label hidden.
            if (isScheduleAllowed() &&
                AccountUtils.isFeatureEnabled("Billing.MakeAPayment.ScheduleAndCancelAPayment") &&
                SessionManager.isLoggedIn()
            ) {
                scheduleLayout?.findViewById<TextView>(2131363927)
                    ?.setTextColor(Color.parseColor(UiHelper.getPrimaryColorHex()))
                scheduleLayout?.findViewById<TextView>(2131362736)?.let { AppUtils.show(it) }
                scheduleLayout?.let { AppUtils.enableView(it) }
            } else {
                scheduleLayout?.findViewById<TextView>(2131363927)?.let { title ->
                    val context = scheduleLayout.context
                    val value = TypedValue()
                    context.theme.resolveAttribute(2130969815, value, true)
                    // white when the theme attribute is not a color
                    title.setTextColor(
                        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) value.data else -1
                    )
                }
                // INVISIBLE, unlike gone, keeps the view's space in the layout.
                scheduleLayout?.findViewById<TextView>(2131362736)?.visibility = View.INVISIBLE
            }

            AppUtils.enableView(clAccountBalanceLayout.root)
            accountPaymentButtons.btnSaveAccount.isEnabled = true

            // Badge background for the sub-text label, sized from a dimension resource and filled
            // with a color resource.
            val style = DrawableBuilder(5)
            style.setDimension(ResourceUtils.getDimension(2131165830).toInt())
            style.config.color = ColorResolver.getColor(AppContextHolder.getContext(), 2131099745)
            paymentMethodLayout.tvSubPaymentMethod.background = style.build()
            paymentMethodLayout.tvSubPaymentMethod.text = getMultilingualString(2131953268, 2131953269)
        }

        with(binding!!) {
            accountPaymentButtons.btnSaveAccount.text = getMultilingualString(2131953500, 2131953502)
            clLocationNumberLayout.labelText.text = getMultilingualString(2131952760, 2131952761)
            clAmountDueLayout.labelText.text = getMultilingualString(2131952708, 2131952709)
            clNextPayment.labelText.text = getMultilingualString(2131952788, 2131952789)
            clSourceNameLayout.labelText.text = getMultilingualString(2131953171, 2131953174)
            clPaymentWindow.labelText.text = getMultilingualText(2131952724, 2131952725)
            clDueDate.labelText.text = getMultilingualText(2131952741, 2131952742)
            clAccountBalanceLayout.labelText.text = getMultilingualString(2131952778, 2131952785)
            paymentMethodLayout.tvPaymentMethodLabel.text = getMultilingualString(2131952798, 2131952799)
            paymentMethodLayout.tvAddPaymentMethod.text = getMultilingualString(2131952762, 2131952763)
            tvFirstNameLabel.text = getMultilingualString(2131952806, 2131952807)
            tvLastNameLabel.text = getMultilingualString(2131952746, 2131952747)

            val payBtn = accountPaymentButtons.btnPayNow
            // The pay button label has one text when auto-pay is enabled and another when it is
            // not.
            if (isAutoPayEnabled) {
                payBtn.text = getMultilingualString(2131952301, 2131952302)
            } else {
                payBtn.text = getMultilingualString(2131953214, 2131953216)
            }
        }

        with(binding!!) {
            if (!SessionManager.isLoggedIn()) {
                // Guest values are filled only once the account has been validated.
                if (billData?.validatedAccount != null) {
                    tvFirstName.text = firstName
                    tvLastName.text = lastName
                    clAmountDueLayout.valueText.text =
                        UiHelper.formatCurrency(AppUtils.formatAmount(billData?.currentBill?.amountDue ?: 0.0))
                    clLocationNumberLayout.valueText.text =
                        AppUtils.toStringValue(billData?.validatedAccount?.getServiceAddress()?.premiseNumber)
                    // The !! cannot fail here, since validatedAccount was checked non-null a few
                    // lines above in the same call.
                    clSourceNameLayout.valueText.text = (billData?.validatedAccount)!!.getAccountNumber()
                }
            }

            // The schedule row takes clicks only under the same conditions that enabled it;
            // otherwise its arrow is hidden but keeps its space.
            if (SessionManager.isLoggedIn() && isScheduleAllowed()) {
                clNextPayment.root.setOnClickListener(scheduleClickListener)
                AppUtils.show(clNextPayment.itvRightArrow)
            } else {
                clNextPayment.itvRightArrow.visibility = View.INVISIBLE
            }

            // Example: a bill showing -15.0 sets the hint and leaves amountDue at 0.0, so
            // prepareBillData stops. A bill showing 20.0 fills the balance text and sets amountDue
            // to 20.0.
            val dueAmount = AppUtils.toDoubleOrZero(currentBillData?.amountDue)
            amountDue = dueAmount
            if (dueAmount > 0.0) {
                val format = NumberFormatter.getNumberFormat(2, 2)
                val formatted = AccountUtils.getCurrencySymbol() + format.format(Math.abs(dueAmount))
                clAccountBalanceLayout.valueText.text = if (dueAmount < 0.0) formatted + " CR" else formatted
            } else {
                clAccountBalanceLayout.valueText.hint = getMultilingualString(2131952824, 2131952827)
                // Resets the negative value just stored by the assignment above.
                amountDue = 0.0
            }

            clNextPayment.valueText.text = DateUtils.formatDate(paymentDate, "MMMM dd, yyyy", false)

            // The bill period shows only when a start date and a bill number are present;
            // otherwise a fallback text shows.
            currentBillData?.let { bill ->
                clPaymentWindow.valueText.text =
                    if (bill.billPeriodStartDate.length > 0 && AppUtils.isNotNullAndNotEmpty(bill.billNumber))
                        DateUtils.convertDate(bill.billPeriodStartDate, "MM-dd-yyyy", "MMMM dd, yyyy", false) +
                            " - " +
                            DateUtils.convertDate(bill.billPeriodEndDate, "MM-dd-yyyy", "MMMM dd, yyyy", false)
                    else getMultilingualString(2131952766, 2131952771)

                // An empty due date, or one of eight zeros, counts as missing and gets a fallback
                // text.
                clDueDate.valueText.text =
                    if (currentBillData!!.dueDate.length > 0 && currentBillData!!.dueDate != "00000000")
                        DateUtils.convertDate(currentBillData!!.dueDate, "MM-dd-yyyy", "MMMM dd, yyyy", false)
                    else getMultilingualString(2131953490, 2131953491)
            }

            // Guests never see the payment window or due date rows.
            if (!SessionManager.isLoggedIn()) {
                AppUtils.gone(clPaymentWindow.root)
                AppUtils.gone(clDueDate.root)
            }
        }

        with(binding!!) {
            // A non-clickable arrow does not consume touches, so taps reach the row's own
            // listener.
            clAccountBalanceLayout.itvRightArrow.isClickable = false
            clNextPayment.itvRightArrow.isClickable = false
            // The save, pay and chosen-method listeners are created here with numbers 5 to 7.
            accountPaymentButtons.btnSaveAccount.setOnClickListener(PaymentClickListener(this@MakePaymentFragment, 5))
            accountPaymentButtons.btnPayNow.setOnClickListener(PaymentClickListener(this@MakePaymentFragment, 6))
            clContactInformation.setOnClickListener(contactClickListener)
            clAccountBalanceLayout.root.setOnClickListener(paymentAmountClickListener)
            paymentMethodLayout.rlPaymentMethod.setOnClickListener(PaymentClickListener(this@MakePaymentFragment, 7))
        }

        // Logged-in users load saved profiles, whose result updates the row. Guests have none, so
        // the row goes straight to add-a-method mode.
        if (SessionManager.isLoggedIn())
            requestPaymentProfileList()
        else
            setPaymentMethodEnabled(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view is not kept; later binding!! calls throw
        // until onCreateView runs again.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        GlobalAccess.instance!!
    }

    /**
     * Case-insensitive id match. With nothing chosen, Kotlin's String?.equals on a null receiver
     * returns true only if item.paymentId is null too.
     */
    override fun isPaymentMethodSelected(item: PaymentMethod): Boolean {
        return selectedPaymentMethod?.paymentId.equals(item.paymentId, ignoreCase = true)
    }

    /** The guest's contact details (ContactInformationDialogFragment): shown in the contact row, sent with the payment. */
    var phoneNumber: String = ""
    var emailId: String = ""

    /** The payment date, as the date picker names it. */
    val selectedDate: Date get() = paymentDate

    /** The payment being prepared, as the date picker names it. */
    val paymentRequest: SavedPaymentData? get() = billData

    /**
     * Keeps the values in the fragment fields, copies them into billData when one exists and shows
     * them in the two name views. Those views are reached with safe calls, so an update after
     * onDestroyView only changes the fields.
     */
    override fun onContactInformationUpdated(phoneNumber: String, email: String) {
        this.phoneNumber = phoneNumber
        emailId = email
        firstName = phoneNumber
        lastName = email
        billData?.description = phoneNumber
        billData?.email = email
        binding?.tvFirstName?.text = phoneNumber
        binding?.tvLastName?.text = email
    }

    /** Shows the chosen payment method again after the selection changed. */
    fun refreshPaymentMethods() = updatePaymentMethodUi()

    // The payment checks as the result observers (PaymentStateObserver) name them: the limits
    // (1), then the convenience fee (2); serviceType is the check last sent, which a refreshed token
    // or a validated account sends again.
    var serviceType: Int = 0
    /**
     * Read-only views of internal state for the click listeners and observers that hold this
     * fragment.
     */
    val payBillData: SavedPaymentData? get() = billData
    val paymentAmount: Double get() = amountDue
    val navigator: ModalController? get() = callbacks

    /**
     * Aliases for the request methods above; each one sets serviceType exactly as the method it
     * calls.
     */
    fun fetchAmountLimit() = requestMinMaxAmount()

    fun fetchPaymentDetails() = requestConvenienceFee()

    /** The amount is within the limits: the convenience fee comes next. */
    fun proceedToNextStep() = requestConvenienceFee()

    fun updatePaymentMethods() = updatePaymentMethodUi()

    companion object {
        // Argument key whose value is the current bill as JSON; onViewCreated parses it.
        const val CURRENT_BILL_DATA = "KEY_CURRENT_BILL_DATA"
    }
}
