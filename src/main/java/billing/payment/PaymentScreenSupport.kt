package billing.payment

import android.app.Activity
import android.content.Context
import android.view.View
import app.account2.CustomerAccount
import app.model3.FieldType
import app.payment.viewmodel.BillingHistoryViewModel
import app.registration.RegistrationViewModel
import app.util.AppUtils
import app.util.UiHelper

/*
 * The names the bill payment screens of this package call on shared classes, mapped onto what those
 * classes hold.
 */

/** The account number of a customer account (its service account number). */
internal val CustomerAccount.accountNumber: String get() = serviceAccountNumber

/** The pay-a-bill account check (mode 0 of the account validation); the answer arrives on validatedAccountData. */
internal fun RegistrationViewModel.validateAccount(accountNumber: String, type: FieldType, value: String) =
    RegistrationViewModel.lookupByIdentity(this, accountNumber, type, value, 0)

internal fun RegistrationViewModel.lookupByIdentity(accountNumber: String, type: FieldType, value: String) =
    validateAccount(accountNumber, type, value)

internal val RegistrationViewModel.validateAccountData get() = validatedAccountData
internal val RegistrationViewModel.validatedAccountLiveData get() = validatedAccountData

/** The theme's primary colour as a "#rrggbb" text. */
internal fun UiHelper.getPrimaryColorHex(): String = getThemeColor()

/** The cancellation answer of a scheduled payment and the request errors, as the scheduled payments list observes them. */
internal val BillingHistoryViewModel.cancelFuturePaymentResult get() = cancelFuturePayment
internal val BillingHistoryViewModel.apiError get() = errorData

/** The buttons of a confirmation dialog shown by [showAlertDialog]: [tag] is the dialog's tag. */
interface AlertCallBack {
    fun negativeBtnCallBack(dialog: Any?, tag: Int)
    fun positiveBtnCallBack(dialog: Any?, tag: Int)
    fun neutralBtnCallBack(dialog: Any?, tag: Int)
    fun negativeBtnCallBack(dialog: Any?)
    fun positiveBtnCallBack(dialog: Any?)
}

/** How a confirmation dialog lays out its title and message. */
data class DialogConfig(val isTitleCentered: Boolean = false, val isSubMessageCentered: Boolean = false)

/**
 * A confirmation dialog with two buttons ([btnText]: positive, negative) whose taps go to
 * [alertCallBack] with [tag]; shown only in an activity context.
 */
internal fun UiHelper.showAlertDialog(
    title: String, message: String, context: Context, isCancelable: Boolean,
    alertCallBack: AlertCallBack, btnText: Array<String>, tag: Int, dialogConfig: DialogConfig
) {
    val activity = context as? Activity ?: return
    showAlertDialog(
        message, activity, title, isCancelable,
        positiveText = btnText.getOrNull(0),
        positiveListener = View.OnClickListener { alertCallBack.positiveBtnCallBack(it, tag) },
        negativeText = btnText.getOrNull(1),
        negativeListener = View.OnClickListener { alertCallBack.negativeBtnCallBack(it, tag) }
    )
}

/** Tells [callback] that its dialog was closed by the negative button. */
internal fun UiHelper.dismissCallBack(context: Context, callback: AlertCallBack, tag: Int, closed: Boolean) {
    if (closed) callback.negativeBtnCallBack(context)
}

/** The account of a scheduled payment row: its number and the amount scheduled. */
class PayAccountDetail(val accountNumber: String, val amount: Double)

/** The billing service's account balance check of a guest payment (answered as VERIFY_ACCOUNT). */
internal const val ACCOUNT_BALANCE_URL = "https://billing-prod.example/billingService/api/1/bill/balance"

/**
 * Checks the account a guest pays for and asks for its balance: [tokenDetail] (from the account
 * validation) authorises the request and [utilityId] names the utility, as for the current bill
 * of a guest; the answer arrives on PaymentViewModel.accountResponseLiveData.
 */
internal fun app.network2.BillingRequests.verifyAccount(accountNumber: String, tokenDetail: app.common.TokenDetail, utilityId: String) {
    val payload = HashMap<String, Any?>()
    payload["accountNumber"] = accountNumber
    val headers = HashMap<String, Any?>()
    if (!app.util.SessionManager.isLoggedIn()) {
        headers["Authorization"] = AppUtils.buildAuthHeader(tokenDetail.accessToken)
        if (AppUtils.isNotNullOrEmpty(utilityId)) headers["uid"] = utilityId
    }
    sendPost(ACCOUNT_BALANCE_URL, "VERIFY_ACCOUNT", payload, headers = headers)
}
