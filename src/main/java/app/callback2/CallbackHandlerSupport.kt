package app.callback2

import android.location.Location
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationResult
import com.google.android.material.textfield.TextInputLayout

/*
 * The library members CallbackHandler reads under their short names, on the public API of
 * androidx's menus and RecyclerView, Play services' LocationResult and Material's TextInputLayout.
 */

/** The parent menu of a submenu. */
internal val SubMenuBuilder.Q: MenuBuilder get() = parentMenu as MenuBuilder

/** The item a submenu hangs from. */
internal val SubMenuBuilder.R: android.view.MenuItem? get() = item

/** The menu at the root of a menu tree. */
internal fun MenuBuilder.k(): MenuBuilder = rootMenu

/** Closes the menu (and with [closeAllMenus] its parents). */
internal fun MenuBuilder.c(closeAllMenus: Boolean) = close(closeAllMenus)

/** The locations of a location result, oldest first. */
internal val LocationResult.a: List<Location> get() = locations

/** Adds a row decoration to the list. */
internal fun RecyclerView.i(decoration: RecyclerView.ItemDecoration) = addItemDecoration(decoration)

/** A list layout in [orientation] (1 vertical, 0 horizontal). */
internal fun LinearLayoutManager(orientation: Int) =
    androidx.recyclerview.widget.LinearLayoutManager(null, orientation, false)

/** The error state of a text field: [q] is true while the field shows an error. */
internal val TextInputLayout.A: TextInputLayout get() = this
internal val TextInputLayout.q: Boolean get() = isErrorEnabled && error != null

/** A snackbar with a subtitle line (the toast style [toastType]), in the long form of the app's snackbars. */
internal fun app.util.AppUtils.showSnackbar(
    view: android.view.View, message: String, duration: Int, subtitle: String?, iconColor: Int,
    iconText: String?, iconHolder: Any?, toastType: Int
) = app.util.UiHelper.showSnackbarAction(view, message, duration, subtitle, iconColor, iconText, iconHolder, toastType, 0)

/** A new request parcel of a remote service, headed by its interface descriptor. */
internal fun A4.a_2.O(): android.os.Parcel = android.os.Parcel.obtain().apply { writeInterfaceToken(c) }

/** Sends [data] with [code] and returns the reply (exception header read; the caller recycles it). */
internal fun A4.a_2.N(data: android.os.Parcel, code: Int): android.os.Parcel {
    val reply = android.os.Parcel.obtain()
    try {
        b.transact(code, data, reply, 0)
        reply.readException()
        return reply
    } catch (e: RuntimeException) {
        reply.recycle()
        throw e
    } finally {
        data.recycle()
    }
}

/** Whether this is the user's default account. */
internal fun app.account2.CustomerAccount.isDefaultAccount(): Boolean = defaultAccount

/** The account number the utility knows the account by (its service account number). */
internal fun app.account2.CustomerAccount.utilityAccountNumber(): String = serviceAccountNumber

internal fun app.account2.CustomerAccount.customerNumber(): String = customerNumber

/** The state's code. */
internal fun com.pelnelio.scm.module.common.model.SCMState.stateCode(): String = stateCode

/** The guest being edited (null for a new invitation). */
internal val app.account.guest.GuestUserFragment2.enrollment get() = guestUser

/** Saves the edited guest. */
internal fun app.account.guest.GuestUserFragment2.updateEnrollment() = updateGuestUser()

/** Sends the new invitation. */
internal fun app.account.guest.GuestUserFragment2.submitEnrollment() = inviteGuestUser()

/** The state (code) of the account's service address. */
internal fun app.account2.CustomerAccount.stateCode(): String = state

/*
 * The bank payment method form (BankAccountFragment) under the names of CallbackHandler's bank
 * branches. Nothing builds a CallbackHandler for that form now (the screen checks and submits it
 * itself), so these only give those first-commit lines the form's own members.
 */
internal typealias BankForm = payment.method.ui.BankAccountFragment

internal val BankForm.accountHolderField: app.font.FormField? get() = accountHolderNameField
internal val BankForm.nicknameField: app.font.FormField? get() = bankNicknameField
internal val BankForm.accountNumberField: app.font.FormField? get() = bankAccountNumberField
internal val BankForm.accountTypeOption: com.pelnelio.scm.application.chooser.OptionItem? get() = selectedAccountType

/** The bank form has no e-mail, phone, description or card number field. */
internal val BankForm.emailField: app.font.FormField? get() = null
internal val BankForm.phoneField: app.font.FormField? get() = null
internal val BankForm.confirmEmailField: app.font.FormField? get() = null
internal val BankForm.descriptionField: app.font.FormField? get() = null
internal val BankForm.cardNumberField: app.font.FormField? get() = null

internal fun BankForm.isLoggedInUser(): Boolean = isLoggedIn

/** A saved method is being edited when the form holds its payment token. */
internal val BankForm.isEditMode: Boolean get() = hasPaymentToken
internal val BankForm.screenType: Int get() = mode
internal val BankForm.actionType: Int get() = subAction

/** Saves the form's method as a payment profile (new or edited). */
internal fun BankForm.addPaymentMethod() = savePaymentProfile()
internal fun BankForm.updatePaymentMethod() = savePaymentProfile()

/** Hands the method back to the screen that asked for it. */
internal fun BankForm.submitPaymentMethod(method: app.payment.PaymentMethod) = returnPaymentMethod(method)

/** Logs the confirmation of the account holder's new bank method. */
internal fun BankForm.showConfirmation(accountHolderName: String) =
    showPaymentInfoMessage(accountHolderName, 1, "Bank account confirmation")

/** The bank form's buttons (its button bar; Next is the primary button) and check boxes. */
internal val payment.method.ui.BankFormBinding.layoutButtons: BankFormButtons get() = BankFormButtons(buttonBar)

/** The bank form's button bar with its Next (primary) button as the app's button type. */
internal class BankFormButtons(private val bar: payments.ButtonBinding) {
    val btnNext: com.pelnelio.scm.application.widget.SCMButton
        get() = bar.btnPrimary as com.pelnelio.scm.application.widget.SCMButton
}
internal val payment.method.ui.BankFormBinding.chkDefaultPayment: android.widget.CheckBox get() = cbMakeDefaultMethod
internal val payment.method.ui.BankFormBinding.chkAutoPay: android.widget.CheckBox get() = cbMakeDefaultMethod
internal val payment.method.ui.BankFormBinding.chkSavePayment: android.widget.CheckBox get() = cbSaveForFuture

/** Scrolls the form so that the field at position [x] (and [y]) comes into view. */
internal fun android.view.View.v(x: Int, y: Int) {
    val content = (this as? android.view.ViewGroup)?.getChildAt(0) as? android.view.ViewGroup
    val target = content?.getChildAt(x) ?: return
    (this as? androidx.core.widget.NestedScrollView)?.smoothScrollTo(0, target.top + y) ?: scrollTo(0, target.top + y)
}

/** A form field's layout and its text. */
internal val app.font.FormField.inputLayout: com.google.android.material.textfield.TextInputLayout? get() = layout
internal fun app.font.FormField.inputText(): String = getValue()

/** An option's id. */
internal fun com.pelnelio.scm.application.chooser.OptionItem.itemId(): String = getOptionId()

/** The address of a validated account. */
internal fun com.pelnelio.scm.module.registration.model.ValidatedAccount.addressDetails(): app.payment.model.Address? = getServiceAddress()

/*
 * The bank method request's fields that the payment method model has no field for are kept in
 * its JSON (raw); the bank details fill its routing and account numbers and billing address.
 */
private fun app.payment.PaymentMethod.json(): org.json.JSONObject = raw ?: org.json.JSONObject().also { raw = it }

internal var app.payment.PaymentMethod.utilityAccountNumber: String
    get() = json().optString("utilityAccountNumber")
    set(value) { json().put("utilityAccountNumber", value) }
internal var app.payment.PaymentMethod.customerNumber: String
    get() = json().optString("customerNumber")
    set(value) { json().put("customerNumber", value) }
internal var app.payment.PaymentMethod.email: String
    get() = json().optString("email")
    set(value) { json().put("email", value) }
internal var app.payment.PaymentMethod.notificationEmail: String
    get() = json().optString("notificationEmail")
    set(value) { json().put("notificationEmail", value) }
internal var app.payment.PaymentMethod.descriptionText: String
    get() = json().optString("description")
    set(value) { json().put("description", value) }
internal var app.payment.PaymentMethod.paymentMode: Int
    get() = json().optInt("paymentMode")
    set(value) { json().put("paymentMode", value) }
internal var app.payment.PaymentMethod.saveForFuture: Boolean
    get() = json().optBoolean("saveForFuture")
    set(value) { json().put("saveForFuture", value) }
internal var app.payment.PaymentMethod.bankDetails: app.payment.BankDetails?
    get() = app.payment.BankDetails().also {
        it.routingNumber = routingNumber
        it.accountNumber = bankAccountNumber
        billingAddress?.let { address ->
            it.street = address.addressLine1
            it.city = address.city
            it.state = address.state
            it.zipCode = address.postalCode
            it.country = address.country
        }
    }
    set(value) {
        if (value == null) return
        routingNumber = value.routingNumber
        bankAccountNumber = value.accountNumber
        val address = billingAddress ?: app.payment.Address().also { billingAddress = it }
        address.addressLine1 = value.street
        address.city = value.city
        address.state = value.state
        address.postalCode = value.zipCode
        address.country = value.country
    }
