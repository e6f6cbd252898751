package app.guestuser.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.app.Activity
import app.gallery.adapter.AlbumAdapter
import app.util.UiHelper
import com.pelnelio.scm.module.message.model.Attachment
import app.callback3.ContactValue
import app.card.CardType
import app.validation.Validator
import app.callback3.ClickListener
import payment.method.ui.CardFormBinding
import widgets.ButtonBarBinding
import com.pelnelio.scm.application.widget.SCMButton
import androidx.lifecycle.ViewModelProvider
import app.billing.module.BillingHistoryData
import app.callbacks2.CallbackAdapter
import app.common2.BundleUtils
import app.error2.ApiErrorDetails
import app.font.FormField
import app.payment.PaymentMethod
import app.payment.model.ScheduledPaymentItem
import app.payment.viewmodel2.PaymentMethodViewModel
import app.ui.tfa.TwoFactorSetupFragment
import app.util.AppUtils
import app.util.SessionManager
import app.util5.SelectedAccountHolder
import billing.history.BillingHistoryFragment
import billing.payment.BillingFragment2
import billing.payment.CurrentBillFragment
import billing.payment.MakePaymentFragment
import billing.payment.MakePaymentFragment2
import billing.payment.ScheduledPaymentsFragment
import app.payment.listener.PaymentMethodListener
import model.AlbumItem
import navigation.ModuleHost
import payment.method.ui.AddPaymentMethodFragment
import payment.method.ui.PaymentDetailsFragment
import payment.method.ui.PaymentInfoFragment
import payment.method.ui.PaymentMethodListFragment

/*
 * The members DispatchClickListener's branches call, under the names it calls them, on the screens
 * and models its callers hand it (each hands on to the member that does the work).
 */

/** The request tag of a failed call: what a retry sends again. */
val ApiErrorDetails.action: String? get() = tag

/** The chosen role's name shown in the role field of the invite form. */
fun FormField.setTagValue(value: String) = setDisplayedText(value)

/** The screen that built the adapter delegate's callback (its delegate). */
val CallbackAdapter.owner: Any? get() = delegate

/** The host activity as the module navigator of a screen (null when it opens no modules). */
fun Fragment.getModuleNavigator(): ModuleHost? = activity as? ModuleHost

fun ModuleHost.navigate(bundle: Bundle?, moduleId: String) = openModule(bundle, moduleId)

// kinds 1, 2: the saved payment methods screen
fun PaymentInfoFragment.onErrorAction(action: String) = handleAction(action)

var PaymentInfoFragment.selectedProfile: PaymentMethod?
    get() = selectedPaymentMethod
    set(value) {
        selectedPaymentMethod = value
    }

fun PaymentInfoFragment.getViewModel(): PaymentMethodViewModel = getPaymentViewModel()

// kind 3: the payment method list (retry = load the profiles again)
fun PaymentMethodListFragment.onErrorAction(action: String) {
    if (action == "GET_PAYMENT_PROFILE_LIST") populateAdapter()
}

// kind 8: the list's host (its parent fragment or the payment method activity)
val PaymentMethodListFragment.navigator get() = listener

// kind 5: the card form
fun AddPaymentMethodFragment.Companion.onErrorAction(fragment: AddPaymentMethodFragment, action: String) =
    fragment.retryRequest(action)

// kind 6: the wallet form (its view model is the fragment's own PaymentMethodViewModel)
fun PaymentDetailsFragment.updatePaymentProfile() {
    val method = paymentMethod ?: return
    val account = SelectedAccountHolder.getActiveAccount() ?: return
    showProgress()
    ViewModelProvider(this)[PaymentMethodViewModel::class.java].getPaymentService().addWalletProfile(
        method,
        SelectedAccountHolder.propertyAddressOf(account),
        AppUtils.nullToEmpty(SessionManager.getTokenInfo()?.accessToken)
    )
}

fun PaymentDetailsFragment.addWalletProfile() = updatePaymentProfile()

// kind 8: a saved method picked in selection mode goes back to the screen that asked for it
fun PaymentMethodListener.editProfile(method: PaymentMethod) = finishWithPaymentMethod(method)

// kind 10: the album rows
val AlbumAdapter.activity: FragmentActivity get() = context as FragmentActivity
val AlbumItem.bucketId: Long get() = id
val AlbumItem.name: String get() = title

// kinds 12 to 17: the retry of a failed request, by its tag
fun TwoFactorSetupFragment.onErrorAction(action: String?) = handleApiResponse(action)
fun CurrentBillFragment.onErrorAction(action: String?) = dispatchAction(action)
fun BillingFragment2.onErrorAction(action: String?) = dispatchAction(action)
fun MakePaymentFragment.onErrorAction(action: String?) = onApiEvent(action)
fun MakePaymentFragment2.validateUserAccount() = submitZipVerification()
fun MakePaymentFragment2.showCurrentBillDetail() = submitAccountVerification()

// kinds 14, 23: the current bill's scheduled payment and its bill
fun CurrentBillFragment.onPaymentSelected() = cancelFuturePayment()
val CurrentBillFragment.currentBillDetail get() = currentBill

// kinds 18, 19: the scheduled payments list
var ScheduledPaymentsFragment.scheduledPayment: ScheduledPaymentItem?
    get() = selectedAccount
    set(value) {
        selectedAccount = value
    }

fun ScheduledPaymentsFragment.cancelFuturePayment() = loadScheduledPayments()

// kind 22: the billing history rows
fun BillingHistoryFragment.logAnalyticsEvent(actionName: String, eventType: Int, screenName: String) =
    trackEvent(actionName, eventType, screenName)

/** The bill summary arguments of the pay-bill module. */
fun BundleUtils.Companion.create(bill: app.payment.model.AccountResponse?, isDashboard: Boolean): Bundle =
    createBillBundle(bill, isDashboard)

// kind 21: the help image of the account number opens as an attachment
fun UiHelper.showAttachment(activity: Activity, attachment: Attachment) = openAttachment(attachment)

// kind 4: the card form's Next (the fields validated together; the form's own fields)
fun AddPaymentMethodFragment.isEditMode(): Boolean = isSavedCard()
val AddPaymentMethodFragment.cardHolderNameView get() = cardHolderNameField
val AddPaymentMethodFragment.cardNumberView get() = cardNumberField
val AddPaymentMethodFragment.expiryDateView get() = expiryDateField
val AddPaymentMethodFragment.addressView get() = addressField
val AddPaymentMethodFragment.cityView get() = cityField
val AddPaymentMethodFragment.stateView get() = stateField
val AddPaymentMethodFragment.zipCodeView get() = zipCodeField

/** The card form has no nickname, country or phone field: these are null on it. */
val AddPaymentMethodFragment.nicknameView: FormField? get() = null
val AddPaymentMethodFragment.countryView: FormField? get() = null
val AddPaymentMethodFragment.phoneView: FormField? get() = null

/** The brand whose number pattern the entered card number matches. */
val AddPaymentMethodFragment.cardType: CardType?
    get() {
        val number = cardNumberField?.getUnmaskedText().orEmpty().replace(" ", "")
        return CardType.values().firstOrNull { Regex(it.pattern).matches(number) }
    }

/** The field's validation state: what the form validator checks. */
val FormField.formItem: ContactValue get() = errorHandler
val ContactValue.rules: ArrayList<Validator> get() = validators
fun FormField.setRules(rules: List<Validator>) = setValidators(rules)

/** The card form's button row. */
val CardFormBinding.buttonLayout: ButtonBarBinding
    get() = ButtonBarBinding(checkField.root, checkField.btnNext as SCMButton, checkField.btnCancel as SCMButton)

/** The validator's answer for the card form: all fields pass -> the card is saved (or updated). */
class CardFormValidated(private val fragment: AddPaymentMethodFragment) : ClickListener {
    override fun onItemsChanged(arrayList: ArrayList<*>?) {
        if (fragment.isEditMode()) fragment.updatePaymentProfile() else fragment.submitAddCard()
    }

    override fun onItemsAdded(arrayList: ArrayList<*>?) {}
}

/** Validates [fields] (the ContactValue of each form field) and answers the callback. */
fun app.binding.DialogBuilder.validate(fields: List<Any?>) = setValidations(fields.map { it as ContactValue? })

/** A guest (not signed in) gives the billing address; a signed-in user may use the account's. */
fun SessionManager.isRestricted(): Boolean = !isLoggedIn()

/** The "same as the service address" row of the card form. */
val CardFormBinding.addressOptionLayout: CardFormBinding.BillingAddress get() = spinnerField
val CardFormBinding.BillingAddress.checkBox get() = deviceField

/** Whether the saved method's expiry date has passed. */
val PaymentMethod.isExpired: Boolean get() = isExpired()

// kind 21: the attachment form of the account number help (its image is the tooltip's drawable)
fun Attachment.setFileType(type: Int) = setAttachmentType(type)
fun Attachment.setFilePath(path: String) = setAttachmentUrl(path)
fun Attachment.setFileName(name: String) = setAttachmentLabel(name)

/** The account number help image (the drawable the tooltip shows) as a resource URL. */
val app.util.Utility.helpImageUrl: String
    get() = android.content.ContentResolver.SCHEME_ANDROID_RESOURCE + "://com.pelnelio.scm/" + 2131230902
