package accountselector

import app.account2.CustomerAccount

/**
 * The screen that opens the account dropdown sheet: it gives the accounts to list and the one
 * selected, hears which account was chosen, and when the sheet is shown and when it closes.
 */
interface AccountDropdownCallback {
    fun getAccountList(): List<CustomerAccount>

    fun getSelectedAccount(): CustomerAccount?

    fun onAccountSelected(account: CustomerAccount)

    fun onViewReady() {}

    fun onDismissed() {}
}
