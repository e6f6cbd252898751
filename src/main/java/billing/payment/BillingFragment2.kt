/*
 * Runs a multi-step bill payment wizard: it swaps child fragments for account verification (guests
 * only), payment entry and review, and keeps a stepper view in line with stepIndex. Values the
 * child steps collect build up in the shared paymentState object, which the review screen, the
 * request builders and the success dialog all read. At confirmation, fillPaymentDetails fills any
 * empty billing fields and then picks one of four submit routines by login state, saved token GUID
 * and schedule date. Responses and errors come back through the LiveData observers registered in
 * observeViewModel, and showPaymentResult then closes the processing overlay and opens the success
 * sheet. onCreate must run before the first goToNextStep so that stepIndex starts one below
 * firstStep.
 */
package billing.payment

import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.account5.AccountViewModel
import app.banner2.ResultObserver
import app.base.BaseFragment
import app.base.PaymentFlowListener
import app.base.ToolbarConfig
import app.binding.StepChangeListener
import app.util.AppUtils.formatCurrency
import app.callback.MultiCallback
import app.common.ChannelRole
import app.common.ChannelType
import app.common2.ClickListener
import app.format.NumberFormatter as NumberFormats
import app.json.toJsonArray
import callbacks.ModalController
import app.network2.ServiceUrls
import app.notifications.FunctionObserver
import app.payment.AchType
import app.payment.Address
import app.payment.model.AccountBalance
import app.payment.model.AutoPayHelper
import app.payment.model.PaperlessOption
import app.payment.model.SavedPaymentData
import app.payment.viewmodel.PaymentViewModel
import app.payment.viewmodel2.PaymentMethodViewModel
import app.rating.RatingStatus
import app.registration.RegistrationViewModel
import app.result.EventBus
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.formatDate
import app.util5.SelectedAccountHolder
import audit.AuditLogger
import accountselector.ReviewCallback
import accountselector.ReviewDetailsFragment
import net.DialogBuilder
import remoteconfig.RemoteConfig as FirebaseRemoteConfig
import billing.payment.MakePaymentFragment2 as PayBillVerifyAccountFragment
import billing.payment.MakePaymentFragment as AuthPayBillStepOneFragment
import com.pelnelio.scm.application.GlobalAccess
import com.vikas442.stepper.Stepper
import kotlinx.coroutines.runBlocking
import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.modes.GCMBlockCipher
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.ParametersWithIV
import payment.parser.ApiEvents
import review.ReviewItem
import transaction.status.FullScreenDialogFragment
import transaction.status.PaymentSuccessFragment
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.NumberFormat
import java.util.Date
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

/**
 * Host fragment for the in-app bill payment wizard.
 *
 * Manages a multi-step flow (steps 1 → 2 for logged-in users, 0 → 1 → 2 for guest users):
 *  - Step 0: Verify account (guest users only)
 *  - Step 1: Payment details
 *  - Step 2: Review & confirm before submitting
 *
 * Once confirmed the payment is submitted and the result is displayed in a success dialog.
 * It also drives paperless enrollment and rating requests.
 */
class BillingFragment2 : BaseFragment(), ModalController, ReviewCallback, PaymentFlowListener,
    TokenDetailsCallback {

    /**
     * Result of the last payment attempt, read by showPaymentResult to decide whether a
     * non-scheduled success sheet can be shown; resetPaymentState clears it before each new
     * attempt so an older result is never shown for a new one.
     */
    var bill: AccountBalance? = null

    /** View binding for this fragment's layout. */
    var binding: PayBillBinding? = null

    /**
     * Owns both repositories the submit methods post through (receiptRepository for new payments
     * and ratings, repository for scheduled and tokenized ones) and the response LiveData observed
     * in observeViewModel.
     */
    val paymentViewModel by viewModels<PaymentViewModel>()

    /** ViewModel for managing saved payment tokens. */
    val tokenViewModel by viewModels<PaymentMethodViewModel>()

    /**
     * Observed for validatedAccountData (handler kind 7) and for errors; registrationLazy also
     * exposes it.
     */
    val cardViewModel by viewModels<RegistrationViewModel>()

    /** ViewModel for paperless billing enrollment. */
    val paperlessViewModel by viewModels<AccountViewModel>()

    val rateAttempt = RatingStatus()

    /** The currently displayed step index. */
    var stepIndex: Int = 1
    /** The index of the first step to navigate to (1 for logged-in users, 0 for guests). */
    var firstStep: Int = 1
    /** The highest step number shown in the stepper. */
    var lastStep: Int = 2
    var lastStepIndex: Int = -1

    /** Holds all the accumulated in-session payment fields collected across steps. */
    val paymentState = SavedPaymentData()

    /** Whether the payment date review row distinguishes scheduled payments. */
    val reviewEnabled = lazy(ScheduledPaymentFlag)

    /**
     * Intercepts the device back-button.
     * If the user is beyond the first step, navigates back one step instead of
     * popping the fragment; otherwise records a cancelled payment event.
     *
     * @return `true` to consume the event (stay in fragment), `false` to let it propagate.
     */
    override fun shouldInterceptBack(): Boolean {
        // Uses <= rather than == so the value before any step has loaded (firstStep - 1) also
        // counts as the first step; for a guest at stepIndex 0 the cancel is logged and false lets
        // the host handle back, while at stepIndex 1 the wizard steps back to 0 instead.
        if (stepIndex <= firstStep) {
            trackCancelledPayment()
            return false
        }
        // Going back one step here, rather than letting the fragment pop, keeps paymentState and
        // the stepper intact for the earlier step.
        navigateBack()
        return true
    }

    /**
     * The analytics category depends on login state because a guest's first step is account
     * verification, not payment details; every event here carries paymentState.note, the session
     * id set in onCreate, so all events of one wizard run can be joined.
     */
    fun trackCancelledPayment() {
        if (SessionManager.isLoggedIn()) {
            trackEvent(
                "Billing", "Make A Payment", "",
                "Cancelled payment details of Make A Payment screen", paymentState.note
            )
        } else {
            trackEvent(
                "Account", "Login", "Cancelled Verify Account details of Make a Payment",
                "Cancel Verify Account", paymentState.note
            )
        }
    }

    /**
     * Opens the help page; moving forward through the wizard happens in goToNextStep, not here.
     */
    override fun onStepNext() {
        UiHelper.openHelpPage(requireContext())
    }

    /**
     * Returns the same paymentState instance the fragment holds, so child steps that write to it
     * change the state that later submission reads.
     */
    override fun getStepperData(): Any? {
        return paymentState
    }

    /**
     * The review step's confirm action arrives here and starts submission.
     */
    override fun onStepStart() {
        fillPaymentDetails()
    }

    // Pre-fills empty billing address fields on the card from the logged-in user's
    // or the validated account's data, then submits the payment request.  For
    // tokenized (saved-token) payments a different API endpoint is called.
    fun fillPaymentDetails() {
        // When no card has been chosen, billing is a throwaway Address: the write-back below has
        // no target and the when falls to its else branch, so nothing is sent and no overlay
        // appears.
        val cardObj = paymentState.card
        val billing = cardObj?.billingAddress ?: Address()
        val currentAcct = FormDataUtils.getCurrentAccount()

        // Each billing field is filled only when empty, so a value the user typed always wins;
        // logged-in users fall back to login data for names and the current account for the
        // address, while guests fall back to the verified account.
        if (AppUtils.isEmpty(billing.firstName)) {
            val fallback = if (SessionManager.isLoggedIn())
                AppUtils.nullToEmpty(SessionManager.getLoginData()?.firstName)
            else
                AppUtils.nullToEmpty(paymentState.validatedAccount?.getFirstName())
            billing.firstName = fallback
        }
        if (AppUtils.isEmpty(billing.lastName)) {
            val fallback = if (SessionManager.isLoggedIn())
                AppUtils.nullToEmpty(SessionManager.getLoginData()?.lastName)
            else
                AppUtils.nullToEmpty(paymentState.validatedAccount?.getLastName())
            billing.lastName = fallback
        }
        // Address lines, city, state and zip for logged-in users come from the current account's
        // record, not from login data, so only the name fields use SessionManager.getLoginData().
        if (AppUtils.isEmpty(billing.addressLine1)) {
            val fallback = if (SessionManager.isLoggedIn())
                AppUtils.nullToEmpty(currentAcct?.address1)
            else
                AppUtils.nullToEmpty(paymentState.validatedAccount?.getServiceAddress()?.address1)
            billing.addressLine1 = fallback
        }
        if (AppUtils.isEmpty(billing.addressLine2)) {
            val fallback = if (SessionManager.isLoggedIn())
                AppUtils.nullToEmpty(currentAcct?.address2)
            else
                AppUtils.nullToEmpty(paymentState.validatedAccount?.getServiceAddress()?.address2)
            billing.addressLine2 = fallback
        }
        if (AppUtils.isEmpty(billing.city)) {
            val fallback = if (SessionManager.isLoggedIn())
                AppUtils.nullToEmpty(currentAcct?.city)
            else
                AppUtils.nullToEmpty(paymentState.validatedAccount?.getServiceAddress()?.city)
            billing.city = fallback
        }
        if (AppUtils.isEmpty(billing.state)) {
            val fallback = if (SessionManager.isLoggedIn())
                AppUtils.nullToEmpty(currentAcct?.state)
            else
                AppUtils.nullToEmpty(paymentState.validatedAccount?.getServiceAddress()?.state)
            billing.state = fallback
        }
        if (AppUtils.isEmpty(billing.zip)) {
            val fallback = if (SessionManager.isLoggedIn())
                AppUtils.nullToEmpty(currentAcct?.zipCode)
            else
                AppUtils.nullToEmpty(paymentState.validatedAccount?.getServiceAddress()?.postalCode)
            billing.zip = fallback
        }
        // The country is cut to its first two characters and defaults to US when empty; for
        // example "USA" becomes "US", and a null country becomes "" through nullToEmpty and then
        // "US".
        if (AppUtils.isEmpty(billing.countryAbbr)) {
            val fallback = if (SessionManager.isLoggedIn()) {
                val c = AppUtils.nullToEmpty(currentAcct?.country)
                c.take(2).ifEmpty { "US" }
            } else {
                val c = AppUtils.nullToEmpty(paymentState.validatedAccount?.getServiceAddress()?.country)
                c.take(2).ifEmpty { "US" }
            }
            billing.countryAbbr = fallback
        }
        // Request builders read countryCode rather than countryAbbr, so copying it here keeps both
        // equal whichever one was filled.
        billing.countryCode = billing.countryAbbr

        // For personal checking or savings accounts whose first name is still empty after the
        // fallbacks, the last name is used for both; for example an empty first name and "Smith"
        // become "Smith" and "Smith".
        if (paymentState.card?.type == "BANK" && AppUtils.isEmpty(billing.firstName)) {
            val achT = paymentState.card?.achType
            if (achT == AchType.PERSONAL_CHECKING || achT == AchType.PERSONAL_SAVING) {
                billing.firstName = billing.lastName
            }
        }

        // Needed when the card had no billingAddress and a new Address was made above; when an
        // address already existed this assigns the same object back.
        paymentState.card?.billingAddress = billing

        // Only these six type strings lead to a request; any other value skips both the request
        // and the processing overlay.
        when (paymentState.card?.type) {
            "PAYPAL", "GOOGLE_PAY", "BANK", "CARD", "VENMO", "APPLE_PAY" -> {
                if (SessionManager.isLoggedIn()) {
                    // A payment counts as scheduled only when both a date is set and isDefault is
                    // true; a date with isDefault false is sent as an immediate payment.
                    val scheduled = paymentState.createdDate != null && paymentState.isDefault
                    // Four routes: saved token plus scheduled uses submitScheduledPayment, saved
                    // token alone uses submitTokenizedPayment, scheduled without a token uses
                    // submitWithPaymentToken, and neither uses submitPaymentRequest; only the
                    // first can return early, leaving no overlay waiting for a reply that will
                    // never come.
                    if (AppUtils.hasValue(paymentState.card?.paymentTokenGuid)) {
                        // Saved-token path: call the scheduled or tokenized payment API directly
                        if (scheduled) { if (!submitScheduledPayment()) return } else submitTokenizedPayment()
                    } else {
                        if (scheduled) submitWithPaymentToken() else submitPaymentRequest()
                    }
                    // Show the confirmation overlay while the payment API call is in flight
                    val fm = childFragmentManager
                    // Looking up the tag first stops a second overlay from stacking if
                    // confirmation fires twice; showPaymentResult and onDestroy look up the same
                    // tag to close it.
                    if (fm.findFragmentByTag("PaymentConfirmationDialogFragment") == null) {
                        FullScreenDialogFragment().show(fm, "PaymentConfirmationDialogFragment")
                    }
                } else {
                    // A guest payment goes out only when the verified account carries token
                    // details, since the guest request builders take their bearer header from
                    // those; otherwise nothing is sent and no overlay is shown.
                    val v = paymentState.validatedAccount
                    if (v != null && v.getTokenDetails() != null) {
                        submitPaymentRequest()
                        val fm = childFragmentManager
                        if (fm.findFragmentByTag("PaymentConfirmationDialogFragment") == null) {
                            FullScreenDialogFragment().show(fm, "PaymentConfirmationDialogFragment")
                        }
                    }
                }
            }
            else -> { /* Unknown card type — no payment API call */ }
        }
    }

    // Builds the list of key/value [ReviewItem] pairs shown in the payment success dialog.
    // When [reviewEnabled] is set, the payment date label depends on whether the payment is scheduled.
    fun buildReviewItems(currentBill: AccountBalance?): ArrayList<ReviewItem> {
        // Only BANK cards switch the payment-method row to the bank label resource; every other
        // type uses the card label.
        val currentCardObj = paymentState.card
        val currentCardIsBank = (currentCardObj?.type == "BANK")

        // The lazy flag is computed on first access and then reused; both branches build the same
        // rows in the same order, and differ only in that the disabled branch always uses the
        // non-scheduled date label.
        return if (reviewEnabled.value) {
            // Row order: account number, service address, balance, fee, total, payment date,
            // transaction number (non-scheduled only) and payment method; the account values come
            // from the current account when logged in and from the verified account for guests.
            ArrayList<ReviewItem>().apply {
                // Account number row
                add(
                    ReviewItem(
                        getString(2131956411),
                        formatResourceStrings(2131953169, 2131953170),
                        AppUtils.nullToEmpty(
                            if (SessionManager.isLoggedIn()) FormDataUtils.getCurrentAccount()
                                ?.accountNumber
                            else paymentState.validatedAccount?.getAccountNumber())
                    )
                )
                // Account address row
                add(
                    ReviewItem(
                        getString(2131956372),
                        formatResourceStrings(2131952830, 2131952831),
                        AppUtils.nullToEmpty(
                            if (SessionManager.isLoggedIn())
                                FormDataUtils.getCurrentAccount()?.toString()
                            else
                                paymentState.validatedAccount?.getServiceAddress()?.toString()
                        )
                    )
                )
                // Current balance
                add(
                    ReviewItem(
                        getString(2131956322),
                        formatResourceStrings(2131952718, 2131952719),
                        formatCurrency(AppUtils.orZero(paymentState.bankInfo?.balance))
                    )
                )
                // Convenience fee
                add(
                    ReviewItem(
                        getString(2131956322),
                        formatResourceStrings(2131952842, 2131952843),
                        formatCurrency(AppUtils.orZero(paymentState.accountInfo?.fee))
                    )
                )
                // Total due = fee + amount
                add(
                    ReviewItem(
                        getString(2131956322),
                        formatResourceStrings(2131952778, 2131952785),
                        formatCurrency(
                            AppUtils.orZero(paymentState.accountInfo?.fee) + paymentState.amount
                        )
                    )
                )
                // Payment date (or today if not set)
                add(
                    ReviewItem(
                        getString(2131956399),
                        if (paymentState.isDefault)
                            formatResourceStrings(2131952822, 2131952823)
                        else
                            formatResourceStrings(2131952838, 2131952839),
                        formatDate(
                            paymentState.createdDate ?: Date(),
                            "MMMM dd, yyyy",
                            false
                        )
                    )
                )
                // Transaction number (omitted for scheduled payments)
                if (!paymentState.isDefault)
                    // showPaymentResult passes a null bill only when isDefault is true, and that
                    // case skips this row, so the transaction id comes from a real bill whenever
                    // the row appears.
                    add(
                        ReviewItem(
                            getString(2131956457),
                            formatResourceStrings(2131952844, 2131952845),
                            AppUtils.nullToEmpty(currentBill?.transactionId)
                        )
                    )
                // Payment method row
                add(
                    ReviewItem(
                        getString(
                            if (currentCardIsBank)
                                2131956400
                            else
                                2131956401
                        ),
                        AppUtils.nullToEmpty(
                            paymentState.card?.typeName
                        ),
                        AppUtils.nullToEmpty(paymentState.card?.getDisplayLabel(false))
                    )
                )
            }
        } else {
            // Same rows as the branch above, except that the payment date label never depends on
            // isDefault.
            ArrayList<ReviewItem>().apply {
                add(
                    ReviewItem(
                        getString(2131956411),
                        formatResourceStrings(2131953169, 2131953170),
                        AppUtils.nullToEmpty(
                            if (SessionManager.isLoggedIn()) FormDataUtils.getCurrentAccount()
                                ?.accountNumber
                            else paymentState.validatedAccount?.getAccountNumber()
                        )
                    )
                )
                // Logged-in users see the current account's toString() as the address, and guests
                // the verified account's service address.
                add(
                    ReviewItem(
                        getString(2131956372),
                        formatResourceStrings(2131952830, 2131952831),
                        AppUtils.nullToEmpty(
                            if (SessionManager.isLoggedIn())
                                FormDataUtils.getCurrentAccount()?.toString()
                            else
                                paymentState.validatedAccount?.getServiceAddress()?.toString()
                        )
                    )
                )
                // orZero turns a missing bankInfo or balance into zero, so the row shows a zero
                // amount rather than being left out.
                add(
                    ReviewItem(
                        getString(2131956322),
                        formatResourceStrings(2131952718, 2131952719),
                        formatCurrency(AppUtils.orZero(paymentState.bankInfo?.balance))
                    )
                )
                add(
                    ReviewItem(
                        getString(2131956322),
                        formatResourceStrings(2131952842, 2131952843),
                        formatCurrency(AppUtils.orZero(paymentState.accountInfo?.fee))
                    )
                )
                // Total is fee plus amount; for example a fee of 2.5 and an amount of 100.0 give
                // 102.5 before currency formatting, and a missing fee counts as 0.
                add(
                    ReviewItem(
                        getString(2131956322),
                        formatResourceStrings(2131952778, 2131952785),
                        formatCurrency(
                            AppUtils.orZero(paymentState.accountInfo?.fee) + paymentState.amount
                        )
                    )
                )
                // With no createdDate the row shows today's date, formatted as month name,
                // two-digit day and four-digit year.
                add(
                    ReviewItem(
                        getString(2131956399),
                        formatResourceStrings(2131952838, 2131952839),
                        formatDate(
                            paymentState.createdDate ?: Date(),
                            "MMMM dd, yyyy",
                            false
                        )
                    )
                )
                // Omitted when isDefault is true, matching the branch above.
                if (!paymentState.isDefault)
                    add(
                        ReviewItem(
                            getString(2131956457),
                            formatResourceStrings(2131952844, 2131952845),
                            AppUtils.nullToEmpty(currentBill?.transactionId)
                        )
                    )
                // The middle value is the card's typeName and the last is its display label; both
                // become empty strings when no card is set.
                add(
                    ReviewItem(
                        getString(
                            if (currentCardIsBank)
                                2131956400
                            else
                                2131956401
                        ),
                        AppUtils.nullToEmpty(
                            paymentState.card?.typeName
                        ),
                        AppUtils.nullToEmpty(paymentState.card?.getDisplayLabel(false))
                    )
                )
            }
        }
    }

    // Builds a profile request from the selected account and the logged-in user's data and
    // hands the new bank, card or wallet (PAYPAL, GOOGLE_PAY, VENMO) payment method to the view model.
    fun submitWithPaymentToken() {
        // Each branch builds a profile request from SelectedAccountHolder's current account, fills
        // it from login data and passes the session access token; nothing is sent when no account
        // is selected.
        when (paymentState.card?.type) {
            "BANK" -> {
                // Returning on a null card here is also what makes the card!! below hold.
                paymentState.card ?: return
                val wa = SelectedAccountHolder.getCurrentAccount()
                wa?.let {
                    val request = SelectedAccountHolder.createProfileRequest(it)
                    request.customerName = SessionManager.getLoginData()?.fullName ?: ""
                    request.displayName = SessionManager.getLoginData()?.fullName ?: ""
                    request.firstName = SessionManager.getLoginData()?.firstName ?: ""
                    request.lastName = SessionManager.getLoginData()?.lastName ?: ""
                    request.email = SessionManager.getLoginData()?.email ?: ""
                    request.updateAccountType(it.accountType.toString())
                    request.updatePhone(AppUtils.nullToEmpty(SessionManager.getUserId()))
                    // The bank branch sets the account type from accountType.toString(), while the
                    // card branch uses accountTypeText.
                    paymentViewModel.submitBankPayment(
                        paymentState.card!!, request,
                        paymentToken = AppUtils.nullToEmpty(SessionManager.getTokenInfo()?.accessToken)
                    )
                }
            }
            "CARD" -> {
                paymentState.card ?: return
                val wa = SelectedAccountHolder.getCurrentAccount()
                wa?.let {
                    val request = SelectedAccountHolder.createProfileRequest(it)
                    request.customerName = SessionManager.getLoginData()?.fullName ?: ""
                    request.displayName = SessionManager.getLoginData()?.fullName ?: ""
                    request.firstName = SessionManager.getLoginData()?.firstName ?: ""
                    request.lastName = SessionManager.getLoginData()?.lastName ?: ""
                    // Only the card branch copies the billing zip into the profile request; the
                    // bank and wallet branches leave zipCode as createProfileRequest set it.
                    request.zipCode = paymentState.card?.billingAddress?.zip.toString()
                    request.email = SessionManager.getLoginData()?.email ?: ""
                    request.updateAccountType(it.accountTypeText)
                    request.updatePhone(AppUtils.nullToEmpty(SessionManager.getUserId()))
                    paymentViewModel.submitCardPayment(
                        paymentState.card!!, request,
                        paymentToken = AppUtils.nullToEmpty(SessionManager.getTokenInfo()?.accessToken)
                    )
                }
            }
            "PAYPAL", "GOOGLE_PAY", "VENMO" -> {
                // Unlike the bank and card branches, wallet types also require a login before a
                // request is built.
                if (SessionManager.isLoggedIn() && paymentState.card != null) {
                    val wa = SelectedAccountHolder.getCurrentAccount()
                    wa?.let {
                        val request = SelectedAccountHolder.createProfileRequest(it)
                        request.customerName = SessionManager.getLoginData()?.fullName ?: ""
                        request.displayName = SessionManager.getLoginData()?.fullName ?: ""
                        request.firstName = SessionManager.getLoginData()?.firstName ?: ""
                        request.lastName = SessionManager.getLoginData()?.lastName ?: ""
                        request.email = SessionManager.getLoginData()?.email ?: ""
                        request.updateAccountType(it.accountType.toString())
                        request.updatePhone(AppUtils.nullToEmpty(SessionManager.getUserId()))
                        // Clears the previous result before sending so a later showPaymentResult
                        // cannot pick up an earlier payment's bill.
                        resetPaymentState()
                        paymentViewModel.submitTokenPayment(
                            paymentState.card!!, request,
                            paymentToken = AppUtils.nullToEmpty(SessionManager.getTokenInfo()?.accessToken)
                        )
                    }
                }
            }
            else -> {
                // Unknown payment type — nothing to submit
            }
        }
    }

    // Posts a new card, bank or wallet (PAYPAL, GOOGLE_PAY, VENMO) payment, chosen by the card type.
    fun submitPaymentRequest() {
        // Each branch posts through receiptRepository with a tag that matches a key in
        // dispatchAction, so a retry of that tag comes back into this method and rebuilds the body
        // from the current paymentState.
        when (paymentState.card?.type) {
            "CARD" -> {
                paymentState.card ?: return
                val rt = paymentViewModel.receiptRepository
                val current = paymentState.validatedAccount
                // The verified account's token details and utility id matter mainly for guests:
                // the token becomes the bearer header and the utility id the uid header.
                val tkInfo = current?.getTokenDetails()
                val currentBill = paymentState.validatedAccount?.getUtilityId().toString()

                // Build the request data map required by the card payment API
                val jsonData = HashMap<String, Any?>().apply {
                    put("accountNumber", paymentState.accountNumber)
                    // Name fallback: logged-in users send their full name, otherwise the formatted
                    // cardholder name; guests send the verified account's customer name, otherwise
                    // the cardholder name.
                    put(
                        "CustomerName",
                        if (SessionManager.isLoggedIn()) {
                            AppUtils.nullToEmpty(
                                SessionManager.getLoginData()?.fullName
                            ).ifEmpty { AppUtils.formatDefault(paymentState.card?.cardholderName) }
                        } else {
                            AppUtils.nullToEmpty(paymentState.validatedAccount?.getCustomerName())
                                .ifEmpty { AppUtils.formatDefault(paymentState.card?.cardholderName) }
                        }
                    )
                    put(
                        "customerNumber",
                        if (SessionManager.isLoggedIn()) {
                            AppUtils.nullToEmpty(FormDataUtils.getCurrentAccount()?.customerNumber)
                        } else {
                            AppUtils.nullToEmpty(paymentState.validatedAccount?.getCustomerNumber())
                        }
                    )
                    // The name and address fields are read from the billing address that
                    // fillPaymentDetails completed just before this call.
                    put("FirstName", "${paymentState.card?.billingAddress?.firstName}")
                    put("LastName", "${paymentState.card?.billingAddress?.lastName}")
                    put("addressLine1", "${paymentState.card?.billingAddress?.addressLine1}")
                    put("addressLine2", "${paymentState.card?.billingAddress?.addressLine2}")
                    put("city", "${paymentState.card?.billingAddress?.city}")
                    put("state", "${paymentState.card?.billingAddress?.state}")
                    put("zip", "${paymentState.card?.billingAddress?.zip}")
                    // "US" is used only when the billing address or its countryCode is missing;
                    // fillPaymentDetails normally leaves a two-letter code there.
                    put(
                        "countryCode",
                        paymentState.card?.billingAddress?.countryCode ?: "US"
                    )
                    put("paymentMethodType", paymentState.card?.methodTypeId)
                    put("email", paymentState.email)
                    // The phone value is read from paymentState.description, as in every request
                    // builder here.
                    put("phone", paymentState.description)
                    // Sensitive card fields — these must never be logged
                    put("ccAccountNum", paymentState.card?.cardNumber)
                    put("ccExp", paymentState.card?.expiryDate)
                    put("cardCVV", paymentState.card?.cvv)
                    put("ChannelType", "ANDROID")
                    if (!TextUtils.isEmpty(SessionManager.getLoginData()?.uuid)) {
                        put("uuid", "${SessionManager.getLoginData()?.uuid}")
                    }
                    // The card's isLinked flag drives saveProfileAfterPayment and isVerified
                    // drives setDefaultPayment; the bank and wallet builders map them the same
                    // way.
                    put("saveProfileAfterPayment", paymentState.card?.isLinked)
                    put("setDefaultPayment", paymentState.card?.isVerified)
                    put("isLoggedIn", SessionManager.isLoggedIn())
                    put("AccountUtilityId", FormDataUtils.getUserId())
                    // Account type falls back to 1 when neither the current account nor the
                    // verified account gives one.
                    put(
                        "accounType",
                        if (SessionManager.isLoggedIn())
                            FormDataUtils.getCurrentAccount()?.accountType ?: 1
                        else
                            paymentState.validatedAccount?.getAccountTypeCode() ?: 1
                    )
                    // Amount is formatted as a plain decimal string (no commas or currency symbol)
                    put("amount", AppUtils.formatPlainAmount(paymentState.amount))
                    // With no accountInfo the fee is sent as the literal "0.00"; otherwise it goes
                    // through the same plain-amount formatting as the amount.
                    put(
                        "ConvenienceFee",
                        paymentState.accountInfo?.let { AppUtils.formatPlainAmount(it.fee) } ?: "0.00"
                    )
                    put("isAutoPay", AutoPayHelper.autoPayEnabled)
                    put("isLoggedIn", SessionManager.isLoggedIn())
                    // An empty or null subType is sent as 0; any other value must be numeric text,
                    // since parseInt throws NumberFormatException otherwise.
                    put(
                        "paymentMethodSubType",
                        Integer.parseInt(
                            if (!TextUtils.isEmpty(paymentState.card?.subType))
                                paymentState.card?.subType
                            else "0"
                        )
                    )
                    // bpNumber comes from the card's tokenId here, and the tokenized builder takes
                    // it from the account's customer number instead.
                    put("bpNumber", paymentState.card?.tokenId ?: "")
                    put("languageCode", FormDataUtils.getLanguageCode())
                    // isDuplicatePayment carries paymentState.saved, which navigateBack resets to
                    // false whenever the user returns to the details step.
                    put("isDuplicatePayment", paymentState.saved)
                    put("serviceAccountNumber", paymentState.accountNumber)
                    put("personalFirstName", "${paymentState.card?.billingAddress?.firstName}")
                    put("personalLastName", "${paymentState.card?.billingAddress?.lastName}")
                }

                // The card request carries a bearer token whenever the verified account has token
                // details, and a uid only for guests with a utility id.
                val headers = HashMap<String, Any?>().apply {
                    if (tkInfo != null) {
                        put("Authorization", "Bearer ${AppUtils.nullToEmpty(tkInfo.accessToken)}")
                    }
                    if (!SessionManager.isLoggedIn() && AppUtils.hasValue(currentBill)) {
                        put("uid", currentBill)
                    }
                }
                // Key spellings differ between the card, bank and wallet builders (for example
                // CustomerName versus customerName, ChannelType versus channeltype), so a key
                // should be copied only from the branch it belongs to.
                rt.sendPost(
                    url = ApiEvents.CARD_PAYMENT_URL,
                    tag = "MAKE_NEW_CARD_PAYMENT",
                    jsonParams = jsonData,
                    headers = headers
                )
            }
            "BANK" -> {
                // The bank body has no card number, expiry or CVV; it sends the account and
                // routing numbers, bank name and ACH type instead.
                paymentState.card ?: return
                val rt = paymentViewModel.receiptRepository
                val current = paymentState.validatedAccount
                val tkInfo = current?.getTokenDetails()
                val currentBill = paymentState.validatedAccount?.getUtilityId().toString()

                val jsonData = HashMap<String, Any?>().apply {
                    put("accountNumber", paymentState.accountNumber)
                    put("bpNumber", paymentState.card?.tokenId)
                    put("isLoggedIn", SessionManager.isLoggedIn())
                    // Bank payments read the same saveProfileAfterPayment and setDefaultPayment
                    // flags from the card as card payments do.
                    put("saveProfileAfterPayment", paymentState.card?.isLinked)
                    put("setDefaultPayment", paymentState.card?.isVerified)
                    put(
                        "customerName",
                        if (SessionManager.isLoggedIn()) {
                            AppUtils.nullToEmpty(
                                SessionManager.getLoginData()?.fullName
                            ).ifEmpty {
                                AppUtils.formatDefault(paymentState.card?.accountHolderName)
                            }
                        } else {
                            AppUtils.nullToEmpty(paymentState.validatedAccount?.getCustomerName())
                                .ifEmpty {
                                    AppUtils.formatDefault(paymentState.card?.accountHolderName)
                                }
                        }
                    )
                    // A missing ACH type is sent as 0, and the ownership type and business name
                    // are fixed values in this branch.
                    put("achType", paymentState.card?.achType?.value ?: 0)
                    put("ownershipType", 1)
                    put("businessName", "")
                    put(
                        "countryCode",
                        paymentState.card?.billingAddress?.countryCode ?: "US"
                    )
                    put("bankAccountNum", paymentState.card?.bankAccountNumber)
                    put("routingNumber", paymentState.card?.routingNumber)
                    put("email", paymentState.email)
                    put("phone", paymentState.description)
                    put("channeltype", "ANDROID")
                    if (!TextUtils.isEmpty(SessionManager.getLoginData()?.uuid)) {
                        put("uuid", "${SessionManager.getLoginData()?.uuid}")
                    }
                    put("amount", AppUtils.formatPlainAmount(paymentState.amount))
                    put(
                        "convenienceFee",
                        paymentState.accountInfo?.let { AppUtils.formatPlainAmount(it.fee) } ?: "0.00"
                    )
                    put("accountUtilityID", FormDataUtils.getUserId())
                    put("bankName", paymentState.card?.bankName)
                    put(
                        "accounType",
                        if (SessionManager.isLoggedIn()) {
                            FormDataUtils.getCurrentAccount()?.accountType ?: 1
                        } else {
                            paymentState.validatedAccount?.getAccountTypeCode() ?: 1
                        }
                    )
                    put("addressLine1", "${paymentState.card?.billingAddress?.addressLine1}")
                    put("addressLine2", "${paymentState.card?.billingAddress?.addressLine2}")
                    put("city", "${paymentState.card?.billingAddress?.city}")
                    put("state", "${paymentState.card?.billingAddress?.state}")
                    put("zip", "${paymentState.card?.billingAddress?.zip}")
                    put("firstName", "${paymentState.card?.billingAddress?.firstName}")
                    put("lastName", "${paymentState.card?.billingAddress?.lastName}")
                    // Bank payments always send isAutoPay false, while the card and wallet
                    // branches read AutoPayHelper.autoPayEnabled.
                    put("isAutoPay", false)
                    put("languageCode", FormDataUtils.getLanguageCode())
                    put("isDuplicatePayment", paymentState.saved)
                    put("serviceAccountNumber", paymentState.accountNumber)
                    put("paymentMethodType", paymentState.card?.methodTypeId)
                    put("personalFirstName", "${paymentState.card?.billingAddress?.firstName}")
                    put("personalLastName", "${paymentState.card?.billingAddress?.lastName}")
                    put(
                        "customerNumber",
                        if (SessionManager.isLoggedIn()) {
                            AppUtils.nullToEmpty(FormDataUtils.getCurrentAccount()?.customerNumber)
                        } else {
                            AppUtils.nullToEmpty(paymentState.validatedAccount?.getCustomerNumber())
                        }
                    )
                }

                val headers = HashMap<String, Any?>().apply {
                    // Unlike the card branch, the bank bearer header is added only for guests, so
                    // a logged-in bank payment carries neither Authorization nor uid.
                    if (!SessionManager.isLoggedIn() && tkInfo != null) {
                        put("Authorization", "Bearer ${tkInfo.accessToken}")
                    }
                    if (!SessionManager.isLoggedIn() && AppUtils.hasValue(currentBill)) {
                        put("uid", AppUtils.nullToEmpty(currentBill))
                    }
                }
                rt.sendPost(
                    url = ApiEvents.BANK_PAYMENT_URL,
                    tag = "MAKE_NEW_BANK_PAYMENT",
                    jsonParams = jsonData,
                    headers = headers
                )
            }
            "PAYPAL", "GOOGLE_PAY", "VENMO" -> {
                // The wallet body identifies the method by customerRefNum and bpNumber rather than
                // raw card or bank numbers.
                if (paymentState.card != null) {
                    val rt = paymentViewModel.receiptRepository
                    val current = paymentState.validatedAccount
                    val tkInfo = current?.getTokenDetails()
                    val currentBill = paymentState.validatedAccount?.getUtilityId().toString()

                    val jsonData = HashMap<String, Any?>().apply {
                        put("AccountNumber", paymentState.accountNumber)
                        put("languageCode", FormDataUtils.getLanguageCode())
                        put("companyCode", "")
                        // customerRefNum is read from the card as is, with no empty-string
                        // fallback.
                        put("customerRefNum", paymentState.card?.customerRefNum)
                        if (!TextUtils.isEmpty(SessionManager.getLoginData()?.uuid)) {
                            put("UUID", "${SessionManager.getLoginData()?.uuid}")
                        }
                        put("channeltype", "ANDROID")
                        put(
                            "accounType",
                            if (SessionManager.isLoggedIn()) {
                                FormDataUtils.getCurrentAccount()?.accountType ?: 1
                            } else {
                                paymentState.validatedAccount?.getAccountTypeCode() ?: 1
                            }
                        )
                        put("accountUtilityID", FormDataUtils.getUserId())
                        put("paymentMethodType", paymentState.card?.methodTypeId)
                        put("isLoggedIn", SessionManager.isLoggedIn())
                        put("isAutoPay", AutoPayHelper.autoPayEnabled)
                        put(
                            "customerName",
                            if (SessionManager.isLoggedIn()) {
                                AppUtils.nullToEmpty(
                                    SessionManager.getLoginData()?.fullName
                                ).ifEmpty {
                                    "${paymentState.card?.billingAddress?.firstName} ${paymentState.card?.billingAddress?.lastName}"
                                }
                            } else {
                                AppUtils.nullToEmpty(paymentState.validatedAccount?.getCustomerName())
                                    .ifEmpty {
                                        "${paymentState.card?.billingAddress?.firstName} ${paymentState.card?.billingAddress?.lastName}"
                                    }
                            }
                        )
                        put("firstName", "${paymentState.card?.billingAddress?.firstName}")
                        put("lastName", "${paymentState.card?.billingAddress?.lastName}")
                        put("addressLine1", "${paymentState.card?.billingAddress?.addressLine1}")
                        put("addressLine2", "${paymentState.card?.billingAddress?.addressLine2}")
                        put("city", "${paymentState.card?.billingAddress?.city}")
                        put("state", "${paymentState.card?.billingAddress?.state}")
                        put("zip", "${paymentState.card?.billingAddress?.zip}")
                        put(
                            "countryCode",
                            "${paymentState.card?.billingAddress?.countryCode}"
                        )
                        // Logged-in users send the login email and user id as contact details,
                        // while guests send the email and description typed into the flow.
                        if (SessionManager.isLoggedIn()) {
                            put("email", "${SessionManager.getLoginData()?.email}")
                            put("phone", SessionManager.getUserId())
                        } else {
                            put("email", paymentState.email)
                            put("phone", paymentState.description)
                        }
                        put("saveProfileAfterPayment", paymentState.card?.isLinked)
                        put("setDefaultPayment", paymentState.card?.isVerified)
                        put("retryTrace", "")
                        // requestTime is the current time written as yyyy-MM-dd'T'HH:mm:ss.SSS
                        // followed by a literal Z.
                        put(
                            "requestTime",
                            formatDate(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", false)
                        )
                        put("languageCode", FormDataUtils.getLanguageCode())
                        put("amount", AppUtils.formatPlainAmount(paymentState.amount))
                        put(
                            "ConvenienceFee",
                            paymentState.accountInfo?.let { AppUtils.formatPlainAmount(it.fee) } ?: "0.00"
                        )
                        // An absent tokenId becomes an empty bpNumber rather than null.
                        put("bpNumber", paymentState.card?.tokenId ?: "")
                        put("isDuplicatePayment", paymentState.saved)
                        put("serviceAccountNumber", paymentState.accountNumber)
                        put("personalFirstName", "${paymentState.card?.billingAddress?.firstName}")
                        put("personalLastName", "${paymentState.card?.billingAddress?.lastName}")
                        put(
                            "customerNumber",
                            if (SessionManager.isLoggedIn()) {
                                AppUtils.nullToEmpty(FormDataUtils.getCurrentAccount()?.customerNumber)
                            } else {
                                AppUtils.nullToEmpty(paymentState.validatedAccount?.getCustomerNumber())
                            }
                        )
                    }

                    val headers = HashMap<String, Any?>().apply {
                        put("X-InputCheckSum", "${get("X-Signature")}")
                        if (tkInfo != null) {
                            put("Authorization", "Bearer ${AppUtils.nullToEmpty(tkInfo.accessToken)}")
                        }
                        if (!SessionManager.isLoggedIn() && AppUtils.hasValue(currentBill)) {
                            put("uid", currentBill)
                        }
                    }
                    // The wallet tag MAKE_NEW_WALLET_PAYMENT also routes a retry back to this
                    // method through dispatchAction.
                    rt.sendPost(
                        url = ApiEvents.WALLET_PAYMENT_URL,
                        tag = "MAKE_NEW_WALLET_PAYMENT",
                        jsonParams = jsonData,
                        headers = headers
                    )
                }
            }
        }
    }

    // Submits a scheduled payment for the logged-in user's current account. Returns false when
    // nothing was sent, so no processing overlay waits for a reply.
    fun submitScheduledPayment(): Boolean {
        // Returning false with no current account tells fillPaymentDetails to skip the overlay;
        // the retry path in dispatchAction ignores the result.
        val account = FormDataUtils.getCurrentAccount() ?: return false

        val obj = JSONObject().apply {
            put("uuid", SessionManager.getLoginData()?.uuid ?: "")
            put("accountNumber", account.accountNumber)
            // Encrypt the amount string with AES when payment security is enabled remotely
            var amt = paymentState.amount.toString()
            val pa = paymentState.paymentAddress
            // A remote boolean chooses between the plain amount text (for example 50.0 is sent as
            // "50.0") and its encrypted, Base64-encoded form.
            if (FirebaseRemoteConfig.getInstance().getBoolean("IS_PAYMENT_SECURITY_ENABLED")) {
                val keyHex = AppUtils.nullToEmpty(pa?.tokenKey)
                // Reads the key as hex, two characters per byte, for example "0a1f" gives bytes
                // 0x0a and 0x1f; an odd last character is dropped because the array holds length /
                // 2 bytes and the loop stops before a lone character.
                val keyBytes = ByteArray(keyHex.length / 2)
                var i = 0
                while (i < keyHex.length - 1) {
                    keyBytes[i / 2] =
                        ((Character.digit(keyHex[i], 16) shl 4) + Character.digit(keyHex[i + 1], 16)).toByte()
                    i += 2
                }
                // The IV text is converted to hex char by char, then decoded back to bytes
                val ivText = AppUtils.nullToEmpty(pa?.token)
                // Each character of the IV text becomes its hex code point, which the loop below
                // decodes back in pairs; for characters from 0x10 to 0xFF this returns the
                // character's own byte, for example "AB" becomes "4142" and then 0x41, 0x42.
                val hexBuffer = StringBuffer()
                for (c in ivText.toCharArray()) {
                    hexBuffer.append(Integer.toHexString(c.code))
                }
                val ivHex = hexBuffer.toString()
                val nonceBytes = ByteArray(ivHex.length / 2)
                i = 0
                while (i < ivHex.length - 1) {
                    nonceBytes[i / 2] =
                        ((Character.digit(ivHex[i], 16) shl 4) + Character.digit(ivHex[i + 1], 16)).toByte()
                    i += 2
                }
                // Any failure from here, including a key that does not decode to a length AES
                // accepts, which makes init throw, is caught below; the user sees an alert and
                // nothing is posted.
                var encryptedText: String
                try {
                    val plain = amt.toByteArray(StandardCharsets.UTF_8)
                    // AES in GCM mode; getOutputSize allows for the authentication tag,
                    // processBytes returns how many bytes it wrote, and doFinal writes the rest
                    // plus the tag from that offset, so result holds the whole ciphertext and tag.
                    val cipher = GCMBlockCipher(AESEngine())
                    cipher.init(true, ParametersWithIV(KeyParameter(keyBytes), nonceBytes))
                    val result = ByteArray(cipher.getOutputSize(plain.size))
                    cipher.doFinal(result, cipher.processBytes(plain, 0, plain.size, result, 0))
                    // Base64.DEFAULT wraps lines and ends with a newline, which is why trailing
                    // line breaks are trimmed below.
                    encryptedText = Base64.encodeToString(result, Base64.DEFAULT)
                } catch (e: Exception) {
                    e.printStackTrace()
                    UiHelper.showAlertDialog(formatResourceStrings(com.pelnelio.scm.R.string.notifications_recipients_update_failed_message, com.pelnelio.scm.R.string.msg_error_message), requireActivity())
                    return false
                }
                GlobalAccess.instance!!
                // Trims only trailing CR and LF; the UTF-8 byte round trip leaves the ASCII Base64
                // text as it is, so any line breaks inside longer output remain.
                amt = encryptedText.toString().trimEnd('\n', '\r')
                    .toByteArray(Charset.forName("UTF-8"))
                    .toString(Charset.forName("UTF-8"))
            }

            // Whether it holds plain text or ciphertext, amount is sent as a string.
            put("amount", amt)
            put("paymentToken", paymentState.card?.paymentTokenGuid ?: "")
            // Requires createdDate to be set; fillPaymentDetails checks this before calling, but a
            // SCHEDULED_PAY retry through dispatchAction relies on the date still being there.
            put("scheduleDate",
                formatDate(paymentState.createdDate!!, "yyyy-MM-dd", false))
            // The nested extension object carries the logged-in user's full name under
            // customAttribute5, or null when there is no login data.
            put("extension", JSONObject().apply {
                put("customAttribute5",
                    SessionManager.getLoginData()?.fullName)
            })
        }

        val headers = HashMap<String, Any?>().apply {
            put(
                "Authorization",
                "Bearer ${AppUtils.nullToEmpty(SessionManager.getTokenInfo()?.accessToken)}"
            )
        }

        // The body is one accountData array holding the single payment object, and the
        // Authorization header uses the session access token, not a verified-account token.
        paymentViewModel.repository.sendPost(
            url = ServiceUrls.schedulePayPayUrl,
            tag = "SCHEDULED_PAY",
            jsonParams = HashMap<String, Any?>().apply {
                put("accountData", JSONArray().apply { put(obj) })
            },
            headers = headers
        )
        return true
    }

    // Submits a payment using an already-tokenized payment method (saved token GUID).
    fun submitTokenizedPayment() {
        // Without a current account nothing is sent, and the caller still shows the processing
        // overlay.
        val account = FormDataUtils.getCurrentAccount() ?: return
        val acct = FormDataUtils.getCurrentAccount()

        val jsonData = HashMap<String, Any?>().apply {
            // The saved token GUID stands in for card or bank details, so this body carries no
            // account numbers, CVV or expiry.
            put(
                "paymentTokenGuid",
                AppUtils.nullToEmpty(paymentState.card?.paymentTokenGuid)
            )
            put(
                "uuid",
                SessionManager.getLoginData()?.uuid ?: ""
            )
            put("accountNumber", account.accountNumber)
            put("channeltype", "ANDROID")
            put("accounType", acct?.accountType ?: 1)
            put("amount", AppUtils.formatPlainAmount(paymentState.amount))
            // orZero makes a missing fee format the same way as a zero fee.
            put("convenienceFee", AppUtils.formatPlainAmount(AppUtils.orZero(paymentState.accountInfo?.fee)))
            put("accountUtilityID", FormDataUtils.getUserId())
            put("paymentMethodType", paymentState.card?.methodTypeId ?: 0)
            put(
                "customerName",
                AppUtils.nullToEmpty(
                    SessionManager.getLoginData()?.fullName
                ).ifEmpty {
                    AppUtils.nullToEmpty(paymentState.card?.customerName)
                }
            )
            // First and last names fall back to the account's own names when login data has none.
            put(
                "firstName",
                AppUtils.nullToEmpty(
                    SessionManager.getLoginData()?.firstName
                ).ifEmpty {
                    account.firstName
                }
            )
            put(
                "lastName",
                AppUtils.nullToEmpty(
                    SessionManager.getLoginData()?.lastName
                ).ifEmpty {
                    account.lastName
                }
            )
            put("addressLine1", AppUtils.nullToEmpty(account.address1))
            put("addressLine2", AppUtils.nullToEmpty(account.address2))
            put("city", AppUtils.nullToEmpty(account.city))
            put("state", AppUtils.nullToEmpty(account.state))
            put("zip", AppUtils.nullToEmpty(account.zipCode))
            // Takes the first two characters of the account's country and uses "US" when that is
            // empty, as fillPaymentDetails does.
            put(
                "countryCode",
                AppUtils.nullToEmpty(
                    account.country.take(2)
                ).ifEmpty { "US" }
            )
            put("email", paymentState.email)
            put("phone", paymentState.description)
            put("isDuplicatePayment", paymentState.saved)
            put("serviceAccountNumber", account.accountNumber)
            // Here bpNumber is the account's customer number, and languageCode is the fixed
            // "EN_US" rather than FormDataUtils.getLanguageCode() as in the other builders.
            put("bpNumber", AppUtils.nullToEmpty(acct?.customerNumber))
            put("languageCode", "EN_US")
        }

        val headers = HashMap<String, Any?>().apply {
            put(
                "Authorization",
                "Bearer ${AppUtils.nullToEmpty(SessionManager.getTokenInfo()?.accessToken)}"
            )
        }

        // The tag POST_TOKENIZED_PAYMENT lets dispatchAction route a retry back to this method.
        paymentViewModel.repository.sendPost(
            url = ServiceUrls.tokenizePaymentUrl,
            tag = "POST_TOKENIZED_PAYMENT",
            jsonParams = jsonData,
            headers = headers
        )
    }

    // Called when the user presses back within the payment flow.
    // Decrements the step index, logs the analytics navigation event, and either pops
    // a child backstack entry or leaves the fragment.
    /** The payment's state, for the result sheet's receipt (a guest's token is on its verified account). */
    override val accountHolder: SavedPaymentData? get() = paymentState

    // The payment's state and helpers as the shared error observer (app.banner2.ResultObserver
    // kind 3) names them.
    val accountInfo: SavedPaymentData get() = paymentState

    /** Which payment to send again once a guest's account is verified again (2 a new payment). */
    var selectedPaymentType: Int = -1

    /**
     * Reading the getter reads cardViewModel, which creates the fragment-scoped view model if
     * needed, and wraps it in an already-initialized Lazy.
     */
    val registrationLazy: Lazy<RegistrationViewModel> get() = lazyOf(cardViewModel)

    /** The success sheet's controller for the payment [bill]. */
    fun buildSuccessAction(bill: AccountBalance?): ClickListener = ClickListener(paymentState.isDefault, bill, this)

    /** The account the payment is for (the selected one; an empty one for a guest). */
    fun getDefaultAccount(): app.account2.CustomerAccount = FormDataUtils.getCurrentAccount() ?: app.account2.CustomerAccount()

    /** Drops the result of the last payment attempt before a new one is sent. */
    fun resetPaymentState() {
        // Called before each new attempt so showPaymentResult never finds a stale bill.
        bill = null
    }

    /**
     * Decrements before logging and navigating; for example a logged-in user on review (2) drops
     * to 1, has the duplicate flag cleared and the event logged, then the review fragment is
     * popped and the stepper redrawn.
     */
    fun navigateBack() {
        stepIndex--
        when {
            // Both halves test stepIndex == 1, so this case fires at step 1 whether or not the
            // user is logged in.
            stepIndex == 1 && SessionManager.isLoggedIn()
                    || stepIndex == 1 && !SessionManager.isLoggedIn() -> {
                // Clearing saved means a payment confirmed after returning to the details step is
                // sent with isDuplicatePayment false.
                paymentState.saved = false
                trackEvent(
                    "Billing", "Make A Payment", "Payment Details",
                    "Back to payment details screen of make a payment", paymentState.note
                )
            }
            // Only guests can reach step 0, the account verification screen.
            stepIndex == 0 && !SessionManager.isLoggedIn() -> trackEvent(
                "Billing",
                "Make A Payment",
                "Verify Account",
                "Verify Account Screen of Make Payment",
                paymentState.note
            )
        }

        // With nothing left on the child back stack the wizard is left through goBack, and the
        // cancel is logged first.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
            updateStepper()
        } else {
            trackCancelledPayment()
            goBack()
        }
    }

    // Finishes the host activity, logs the redirect when opened from the dashboard,
    // and fires an EventBus(6) so the parent flow can react.
    fun finishAndRedirect() {
        // The analytics event and the EventBus message go out after finish() is requested;
        // finish() only schedules the activity's end, so both still run.
        activity?.finish()
        // Only when the caller passed KEY_IS_DASHBOARD as true; a missing argument counts as
        // false.
        if (arguments?.getBoolean("KEY_IS_DASHBOARD", false) == true)
            trackEvent(
                "Billing", "Make A Payment",
                "Payment Confirmed",
                "Redirected to Current Bill", paymentState.note
            )
        // The event number 6 is sent whether or not the dashboard flag was set.
        EventBus.sendEvent(6)
    }

    /**
     * Re-runs the request identified by [actionType]:
     *  - `POST_TOKENIZED_PAYMENT` — tokenized payment
     *  - `MAKE_NEW_CARD_PAYMENT / BANK / WALLET` — new payment submission
     *  - `GET_PAYMENT_TOKEN` — refresh the payment token
     *  - `CIS_UPDATE_PAPERLESS / UPDATE_PAPERLESS` — paperless billing enrollment
     *  - `ADD_*_PROFILE` — save a new payment method to the profile
     *  - `SCHEDULED_PAY` — payment scheduling
     */
    fun dispatchAction(actionType: String?) {
        // Keys match the tags the request methods post with; a null or unknown actionType does
        // nothing.
        when (actionType) {
            "ADD_WALLET_PROFILE",
            "ADD_CARD_PROFILE",
            "ADD_BANK_PROFILE" -> {
                submitWithPaymentToken()
            }
            "UPDATE_PAPERLESS" -> {
                updatePaperless()
            }
            "POST_TOKENIZED_PAYMENT" -> {
                submitTokenizedPayment()
            }
            "GET_PAYMENT_TOKEN" -> {
                // The previous result is cleared before the token refresh so a stale bill cannot
                // be shown afterwards.
                resetPaymentState()
                tokenViewModel.refreshPaymentToken()
            }
            "MAKE_NEW_CARD_PAYMENT",
            "MAKE_NEW_BANK_PAYMENT",
            "MAKE_NEW_WALLET_PAYMENT" -> {
                submitPaymentRequest()
            }
            "SCHEDULED_PAY" -> {
                // The Boolean result is ignored here; a false means nothing was posted for this
                // retry.
                submitScheduledPayment()
            }
            "CIS_UPDATE_PAPERLESS" -> {
                // Paperless changes here apply only to logged-in users; guests return at once.
                if (!SessionManager.isLoggedIn())
                    return

                // Select the default account, or the last one when none is marked default
                if (SelectedAccountHolder.selectedAccount == null) {
                    // runBlocking holds the calling thread until the account list is loaded; an
                    // empty list leaves the selection null and nothing is sent.
                    val accl = runBlocking { SessionManager.getAccounts() }
                    SelectedAccountHolder.selectedAccount =
                        accl.firstOrNull { it.defaultAccount } ?: accl.lastOrNull()
                }

                val wa = SelectedAccountHolder.selectedAccount
                wa?.let {
                    // paymentState.isEnabled maps to status 1, otherwise 0.
                    val status = if (paymentState.isEnabled) 1 else 0
                    paperlessViewModel.updatePaperlessCIS(
                        it.accountNumber,
                        it.customerNumber,
                        status
                    )
                }
            }
        }
    }

    /**
     * Sends the given RatingStatus, not the rateAttempt field, with every value turned to text;
     * the user id is the login uuid.
     */
    fun submitRating(ratingStatus: RatingStatus) {
        val rpt = paymentViewModel.receiptRepository
        val currentBill = SessionManager.getLoginData()?.uuid.toString()
        val sum = ratingStatus.rateAppAttempt.toString()
        val number = ratingStatus.isCustomerRated

        rpt.sendPost(
            url = ApiEvents.SET_RATING_URL,
            tag = "SET_RATING",
            jsonParams = HashMap<String, Any?>().apply {
                put("UserID", currentBill)
                put("RateAppAttempt", sum)
                put("IsCustomerRated", number.toString())
            })
    }

    // Displays the [PaymentSuccessFragment] dialog after a successful payment.
    // The dialog content differs between a scheduled payment and a one-time payment.
    fun showSuccessDialog(
        bill: AccountBalance?,
        showPrintDialog: Boolean
    ) {
        // No context means the fragment is detached, so no dialog can be shown.
        context ?: return

        // Build the subtitle message
        val msg: String = if (paymentState.isDefault) {
            // Scheduled-style payments replace {Amount} and {emailAddress} in the template; a
            // negative amount is shown by its absolute value with " CR" appended, for example
            // -25.5 gets the CR suffix while 25.5 does not.
            val template = formatResourceStrings(2131952820, 2131952821)
            val amount = paymentState.amount
            val format: NumberFormat = NumberFormats.create(2, 2)
            val currencySymbol = FormDataUtils.getCurrencySymbol()
            val fullAmt = "${currencySymbol}${format.format(abs(amount))}"
            // Both placeholders are replaced case-sensitively, so the template must spell them
            // exactly as written here.
            template
                .replace("{Amount}", if (amount < 0.0) "$fullAmt CR" else fullAmt, false)
                .replace(
                    "{emailAddress}",
                    AppUtils.nullToEmpty(SessionManager.getLoginData()?.email),
                    false
                )
        } else {
            // The non-scheduled message is a fixed resource string with no substitutions.
            formatResourceStrings(2131952786, 2131952787)
        }

        val dialogBuilder = DialogBuilder().apply {
            // The rows reuse buildReviewItems with the same bill, so the transaction row matches
            // the transactionID set below.
            items = buildReviewItems(bill)
            title = if (paymentState.isDefault) {
                formatResourceStrings(2131952802, 2131952803)
            } else {
                formatResourceStrings(2131952804, 2131952805)
            }
            status = AppUtils.formatDefault(bill?.paymentStatus)
            description = msg
            transactionID = AppUtils.nullToEmpty(bill?.transactionId)
            // The confirmation number is the verified account's utility id turned to text.
            confirmationNumber = paymentState.validatedAccount?.getUtilityId().toString()
            // isAutoPay is the inverse of isDefault, not the value of
            // AutoPayHelper.autoPayEnabled.
            isAutoPay = !paymentState.isDefault
            // The toolbar title is taken from the same config getBottomSheetConfig builds for the
            // fragment.
            this.setToolbarTitle(AppUtils.nullToEmpty(getBottomSheetConfig().title))
        }
        val bundle = dialogBuilder.build()
        val fm = childFragmentManager
        // showPrintDialog comes from showPaymentResult, which passes true only in the isDefault
        // case.
        val listener = ClickListener(showPrintDialog, bill, this@BillingFragment2)

        // The sheet is added to childFragmentManager, so it belongs to this fragment rather than
        // the activity.
        PaymentSuccessFragment().apply {
            arguments = bundle
            printHelper = listener
        }.show(fm, "PaymentSuccessDialogFragment")
    }

    // Dismisses the payment-processing overlay and shows the success dialog.
    fun showPaymentResult() {
        val fm = childFragmentManager
        // The cast assumes that anything under this tag was added by fillPaymentDetails, which
        // always uses FullScreenDialogFragment.
        val pathN = fm.findFragmentByTag("PaymentConfirmationDialogFragment")
        pathN?.let {
            (it as FullScreenDialogFragment).dismissDialog()
        }
        // With isDefault set, the sheet opens with no bill and with the print option; otherwise it
        // opens only once a bill has arrived.
        if (paymentState.isDefault) {
            showSuccessDialog(null, true)
        } else {
            bill?.let { showSuccessDialog(it, false) }
        }
    }

    /**
     * Uses the same account choice as the CIS_UPDATE_PAPERLESS branch of dispatchAction, but sends
     * the login uuid and a PaperlessOption instead of the customer number and an integer status.
     */
    fun updatePaperless() {
        if (!SessionManager.isLoggedIn())
            return

        // Select the default account, or the last one when none is marked default
        if (SelectedAccountHolder.selectedAccount == null) {
            // Blocks until the stored accounts are loaded, then prefers a default account and
            // falls back to the last one.
            val accl = runBlocking { SessionManager.getAccounts() }
            SelectedAccountHolder.selectedAccount =
                accl.firstOrNull { it.defaultAccount } ?: accl.lastOrNull()
        }

        val wa = SelectedAccountHolder.selectedAccount
        wa?.let {
            // ENROLLED or UN_ENROLLED follows paymentState.isEnabled.
            paperlessViewModel.updatePaperlessOption(
                it.accountNumber,
                AppUtils.nullToEmpty(SessionManager.getLoginData()?.uuid),
                if (paymentState.isEnabled) PaperlessOption.ENROLLED else PaperlessOption.UN_ENROLLED
            )
        }
    }

    /**
     * Once the screen's labels are in (MultiCallback kind 28): [refreshList] sets the stepper's
     * number of steps, [refreshSummary] its current step, [loadData] shows the first step;
     * [savedData] is the payment being made.
     */
    fun refreshList() {
        // binding!! requires the view to exist, that is, a call between onCreateView and
        // onDestroy; lastStep is 2 for logged-in users and 3 for guests.
        binding!!.secondary.stepper.setMaxStepNumber(Ab.l_2.h(lastStep))
    }

    /**
     * Redraws the stepper from stepIndex through updateStepper.
     */
    fun refreshSummary() = updateStepper()

    /**
     * The first call moves stepIndex from firstStep - 1 to firstStep and loads that step's
     * fragment.
     */
    fun loadData() = goToNextStep()

    /**
     * Returns the same object as paymentState, accountHolder and accountInfo.
     */
    val savedData: SavedPaymentData get() = paymentState

    /**
     * Worked cases: a guest at index 0 shows 1 and at index 2 shows 3; a logged-in user at index 2
     * shows 2; before any step the value is firstStep - 1, so both show 0.
     */
    fun updateStepper() {
        // Guests start at step 0, so the displayed step is one ahead of the index
        val step = if (firstStep < 1) stepIndex + 1 else stepIndex
        // Caps the displayed number at lastStep so an index past the last step never exceeds the
        // stepper's maximum.
        val current = if (step > lastStep) lastStep else step
        binding!!.secondary.stepper.setCurrentStepNumber(
            Ab.l_2.h(current)
        )
    }

    override fun goToNextStep() {
        // Pre-increments and then loads the fragment for the new index; indexes outside 0 to 2
        // load nothing but still redraw the stepper below.
        when (++stepIndex) {
            0 -> {
                FormDataUtils.replaceFragment(
                    childFragmentManager,
                    PayBillVerifyAccountFragment().apply {
                        // The verify step gets an empty Bundle rather than a copy of this
                        // fragment's arguments.
                        arguments = Bundle()
                    },
                    "PayBillVerifyAccountFragment",
                    false,
                    false
                )
            }
            1 -> {
                val args = arguments
                val stepOne = AuthPayBillStepOneFragment()
                val stepArgs = Bundle()
                if (args != null) {
                    // Copying into a new Bundle gives the details step the same extras the host
                    // received without sharing the host's own Bundle.
                    stepArgs.putAll(args)
                }
                stepOne.arguments = stepArgs
                FormDataUtils.replaceFragment(
                    childFragmentManager,
                    stepOne,
                    "AuthPayBillStepOneFragment",
                    true,
                    true
                )
            }
            2 -> {
                // These review rows differ from buildReviewItems: guests see phone and email but
                // no account number, both layouts show the date before the amounts differently,
                // and an empty typeName falls back to a resource string.
                val bankAccount = (paymentState.card?.type == "BANK")
                val user = SessionManager.isLoggedIn()
                val review = ArrayList<ReviewItem>().apply {
                    // Logged-in rows take account data from the current account, and guest rows
                    // from the verified account and the contact details typed in.
                    if (user) {
                        //  1. Account number
                        add(ReviewItem(
                            getString(2131956411),
                            formatResourceStrings(2131953169, 2131953170),
                            AppUtils.nullToEmpty(FormDataUtils.getCurrentAccount()?.accountNumber)
                        ))
                        //  2. Account address
                        add(ReviewItem(
                            getString(2131956372),
                            formatResourceStrings(2131952830, 2131952831),
                            AppUtils.nullToEmpty(FormDataUtils.getCurrentAccount()?.toString())
                        ))
                        //  3. Current balance
                        add(ReviewItem(
                            getString(2131956322),
                            formatResourceStrings(2131952718, 2131952719),
                            formatCurrency(AppUtils.orZero(paymentState.bankInfo?.balance))
                        ))
                        //  4. Convenience fee
                        add(ReviewItem(
                            getString(2131956322),
                            formatResourceStrings(2131952842, 2131952843),
                            formatCurrency(AppUtils.orZero(paymentState.accountInfo?.fee))
                        ))
                        //  5. Total due
                        add(ReviewItem(
                            getString(2131956322),
                            formatResourceStrings(2131952778, 2131952785),
                            formatCurrency(AppUtils.orZero(paymentState.accountInfo?.fee) + paymentState.amount)
                        ))
                        //  6. Payment date (today if not set)
                        add(ReviewItem(
                            getString(2131956399),
                            formatResourceStrings(2131952788, 2131952789),
                            formatDate(paymentState.createdDate ?: Date(), "MMMM dd, yyyy", false)
                        ))
                        //  7. Payment method label
                        add(ReviewItem(
                            getString(
                                if (bankAccount) 2131956400
                                else 2131956401
                            ),
                            AppUtils.nullToEmpty(paymentState.card?.typeName)
                                .ifEmpty { formatResourceStrings(2131952798, 2131952799) },
                            paymentState.card?.getDisplayLabel(false) ?: ""
                        ))
                    } else {
                        //  1. Phone
                        add(ReviewItem(
                            getString(2131956406),
                            formatResourceStrings(2131952806, 2131952807),
                            paymentState.description
                        ))
                        //  2. Email
                        add(ReviewItem(
                            getString(2131956252),
                            formatResourceStrings(2131952746, 2131952747),
                            paymentState.email
                        ))
                        //  3. Account address
                        add(ReviewItem(
                            getString(2131956372),
                            formatResourceStrings(2131952830, 2131952831),
                            AppUtils.nullToEmpty(paymentState.validatedAccount?.getServiceAddress()?.toString())
                        ))
                        //  4. Payment date (today if not set)
                        add(ReviewItem(
                            getString(2131956399),
                            formatResourceStrings(2131952788, 2131952789),
                            formatDate(paymentState.createdDate ?: Date(), "MMMM dd, yyyy", false)
                        ))
                        //  5. Current balance
                        add(ReviewItem(
                            getString(2131956322),
                            formatResourceStrings(2131952718, 2131952719),
                            formatCurrency(AppUtils.orZero(paymentState.bankInfo?.balance))
                        ))
                        //  6. Convenience fee
                        add(ReviewItem(
                            getString(2131956322),
                            formatResourceStrings(2131952842, 2131952843),
                            formatCurrency(AppUtils.orZero(paymentState.accountInfo?.fee))
                        ))
                        //  7. Total due
                        add(ReviewItem(
                            getString(2131956322),
                            formatResourceStrings(2131952778, 2131952785),
                            formatCurrency(AppUtils.orZero(paymentState.accountInfo?.fee) + paymentState.amount)
                        ))
                        //  8. Payment method label
                        add(ReviewItem(
                            getString(
                                if (bankAccount) 2131956400
                                else 2131956401
                            ),
                            AppUtils.nullToEmpty(paymentState.card?.typeName)
                                .ifEmpty { formatResourceStrings(2131952798, 2131952799) },
                            paymentState.card?.getDisplayLabel(false) ?: ""
                        ))
                    }
                }
                val reviewFragment = ReviewDetailsFragment().apply {
                    arguments = Bundle().apply {
                        // The items go as a JSON string, while paymentState goes as a Parcelable,
                        // which putParcelable requires SavedPaymentData to be.
                        putString("com.pelnelio.scm.REVIEW_TYPE", "PAY_BILL")
                        putString("com.pelnelio.scm.REVIEW_ITEMS", review.toJsonArray())
                        // Hand the full paymentState to the review screen.
                        putParcelable("com.pelnelio.scm.REVIEW_EXTRA_DATA", paymentState)
                    }
                }
                FormDataUtils.replaceFragment(
                    childFragmentManager,
                    reviewFragment,
                    "ReviewDetailsFragment",
                    true,
                    true
                )
                // Logged when the review screen is opened, not when the payment is confirmed.
                trackEvent(
                    "Billing",
                    "Make A Payment",
                    "Review & Confirm",
                    "Proceed to review & confirm screen of make a Payment",
                    paymentState.note
                )
            }
        }
        updateStepper()
    }

    override fun onStepDone() {
        TODO("Not yet implemented")
    }

    /**
     * The stepper's back and the toolbar back both share navigateBack with the device back key.
     */
    override fun onStepBack() {
        navigateBack()
    }

    /**
     * Same path as onStepBack, so step tracking and analytics stay the same whichever back control
     * is used.
     */
    override fun onBackClicked() {
        navigateBack()
    }

    /**
     * Eight result streams each get a PaymentResultHandler with its own kind from 0 to 7, all
     * wrapped as FunctionObserver kind 28; the fragment is the lifecycle owner, so delivery stops
     * when it is destroyed.
     */
    override fun observeViewModel() {
        tokenViewModel.userPaymentTag.observe(this, FunctionObserver(28, PaymentResultHandler(this, 0)))
        paymentViewModel.paymentResponse.observe(this, FunctionObserver(28, PaymentResultHandler(this, 1)))
        paymentViewModel.scheduledPay.observe(this, FunctionObserver(28, PaymentResultHandler(this, 2)))
        paymentViewModel.addPaymentMethodResponse.observe(this, FunctionObserver(28, PaymentResultHandler(this, 3)))
        paperlessViewModel.paperlessUpdated.observe(this, FunctionObserver(28, PaymentResultHandler(this, 4)))
        paperlessViewModel.cisPaperlessUpdated.observe(this, FunctionObserver(28, PaymentResultHandler(this, 5)))
        tokenViewModel.paymentToken.observe(this, FunctionObserver(28, PaymentResultHandler(this, 6)))
        cardViewModel.validatedAccountData.observe(this, FunctionObserver(28, PaymentResultHandler(this, 7)))

        // One ResultObserver instance, kind 3, handles the error streams of all four view models.
        val errorObserver = ResultObserver(this, 3)
        paymentViewModel.errorLiveData.observe(this, errorObserver)
        paperlessViewModel.errorLiveData.observe(this, errorObserver)
        tokenViewModel.errorLiveData.observe(this, errorObserver)
        cardViewModel.errorLiveData.observe(this, errorObserver)
    }

    /**
     * showSuccessDialog also reads this config for its toolbar title.
     */
    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(
            title = formatResourceStrings(2131952758, 2131952759)
        ).apply { this.textSize = 0f }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh session id per fragment instance; every analytics call here passes it as the
        // last argument.
        paymentState.note = SessionManager.generateSessionId()
        // Guests get an extra verification step, so the range becomes 0 to 3 instead of 1 to 2.
        if (!SessionManager.isLoggedIn()) {
            firstStep = 0
            lastStep = 3
        }
        // Starting one below firstStep lets the first goToNextStep land exactly on firstStep, for
        // example 0 to 1 for a logged-in user and -1 to 0 for a guest.
        stepIndex = firstStep - 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept until onDestroy; refreshList and updateStepper depend on it being
        // non-null.
        val newBinding = PayBillBinding.inflateBinding(inflater, container)
        binding = newBinding
        return newBinding.root
    }

    /**
     * The processing overlay is closed by tag so it does not outlive the wizard; the binding is
     * then cleared, after which the stepper methods cannot be called.
     */
    override fun onDestroy() {
        super.onDestroy()
        val fm = childFragmentManager
        fm.findFragmentByTag("PaymentConfirmationDialogFragment")?.let {
            (it as FullScreenDialogFragment).dismissDialog()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        trackEvent(
            "Billing",
            "Make A Payment",
            "",
            "Navigating to Make a payment",
            paymentState.note
        )

        // maxSteps is derived from lastStep and reused by the step-change listener below.
        val maxSteps = Ab.l_2.g(lastStep)
        val currentStep = sa.d_2.ONE
        val fm = childFragmentManager
        // The stepper may be absent from the inflated layout, in which case every stepper setup
        // call is skipped.
        val stepper = view.findViewById<Stepper>(2131363497)
        stepper?.let {
            it.setMaxStepNumber(maxSteps)
            it.setCurrentStepNumber(currentStep)
            it.setLifeCycleChangeListener(fm)
            it.setFragmentBackStackChangeListener(fm)
        }
        // The listener gets the child fragment manager, the root view, the same maxSteps and the
        // value 6.
        stepper?.setStepChangedListener(
            StepChangeListener(fm, view, maxSteps, 6)
        )
        // Clears any bill before the first step loads.
        resetPaymentState()
        // Requests the modules for the billing make-payment channel and the common channel,
        // reporting through a MultiCallback built on this fragment with kind 28.
        AuditLogger.fetchModules(
            mainViewModel,
            listOf(
                Pair(ChannelType.Billing, ChannelRole.MakePayment),
                Pair(ChannelType.Common, ChannelRole.None)
            ),
            MultiCallback(this, 28)
        )
    }

}
