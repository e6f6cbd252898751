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
