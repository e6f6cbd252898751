package app.billing.budget

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentManager
import app.account2.CustomerAccount
import app.account4.AccountInfoFragment
import app.util.UiHelper

/** Pops the top entry of the back stack (the link-account screen's return to its target). */
internal fun FragmentManager.S() = popBackStack()

/** The account whose details the screen shows (its service address record). */
internal val AccountInfoFragment.accountDetails: CustomerAccount?
    get() = serviceAddress

/** The account's details changed: the screen redraws them. */
internal fun AccountInfoFragment.onAccountUpdated() = showItems(buildDetailItems())

/**
 * The snackbar of a screen: [message] for [duration] with one action button, in [showMode];
 * [defaults] is the bit mask of the arguments left at their defaults (the second button, the layout).
 */
internal fun UiHelper.showSnackbar(
    activity: Activity,
    message: String,
    duration: Int,
    actionText: String?,
    actionListener: View.OnClickListener?,
    showMode: Int,
    @Suppress("UNUSED_PARAMETER") defaults: Int,
) = showSnackbar(activity.findViewById<View>(android.R.id.content)!!, message, duration, actionText, actionListener, null, null, showMode, 2131558893)
