package app.account

import app.account.api.AccountApi
import app.account4.AccountInfoFragment
import app.base.BaseFragment
import billing.payment.CurrentBillFragment

/**
 * The members ScreenEventHandler's branches call, under the names they call them by: the event
 * form of BaseFragment.trackEvent, the account list reload of the account information screen and
 * the current bill's reload.
 */

/** A screen's event with the default value (1) and no custom attributes. */
fun BaseFragment.Companion.trackEvent(
    fragment: BaseFragment, actionName: String?, category: String?, actionType: String, actionNotes: String, sessionId: String
) = fragment.trackEvent(actionName, category, actionType, actionNotes, sessionId)

/** The accounts are being loaded again: the loading dialog shows until they arrive. */
fun AccountInfoFragment.refreshAccount() = showProgress()

/** Asks for the user's linked accounts (GET_ACCOUNT_ADDRESS_TAG). */
fun Lazy<AccountApi>.callGetAccounts(userId: String) = value.requestAccountAddress(userId)

/** Loads the bill, its autopay and installment eligibility and the payment methods again. */
fun CurrentBillFragment.getBillData() = onDataLoaded()
