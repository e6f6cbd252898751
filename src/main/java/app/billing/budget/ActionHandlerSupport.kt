package app.billing.budget

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentManager
import app.util.UiHelper

/** Pops the top of the back stack (the decompiled name). */
internal fun FragmentManager.S() = popBackStack()

/** A snackbar on [activity] in the decompiled call's form (the trailing Ints are its mode and default mask). */
internal fun UiHelper.showSnackbar(
    activity: Activity, message: String, duration: Int, actionText: String, listener: View.OnClickListener?,
    mode: Int, mask: Int
) = showActivitySnackbar(activity, message, duration, actionText, listener)

/** The account the info screen shows (ActionHandler kind 3 reads its account and customer numbers). */
internal val app.account4.AccountInfoFragment.accountDetails: app.account2.CustomerAccount?
    get() = serviceAddress

/** After an account change (the unlink's undo): reload the user's accounts and their tags. */
internal fun app.account4.AccountInfoFragment.onAccountUpdated() {
    val loginData = app.util.SessionManager.getLoginData() ?: return
    getBillingViewModel().loadAccountAddressTags(loginData.userId)
}

private val resetSuccessFlags = java.util.WeakHashMap<app.account.password.ResetPasswordFragment, Boolean>()

/** Set by whoever completes the password reset; ActionHandler kind 4 shows the success snackbar when true. */
internal var app.account.password.ResetPasswordFragment.shouldShowSuccess: Boolean
    get() = resetSuccessFlags[this] ?: false
    set(value) {
        resetSuccessFlags[this] = value
    }
