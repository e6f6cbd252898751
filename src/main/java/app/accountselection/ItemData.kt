package app.accountselection

import adapter.AdapterItem

/**
 * The Green Button row of an account's details: the account whose usage data it downloads.
 */
class ItemData(val accountNumber: String) : AdapterItem
