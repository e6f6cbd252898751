/*
 * Adapter item that wraps one customer account so a list adapter can show it.
 */
package app.account4

import app.account2.CustomerAccount
import adapter.AdapterItem

data class ModuleData(
    var serviceAddress: CustomerAccount
) : AdapterItem
