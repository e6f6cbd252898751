/*
 * Current-bill row: account data plus notification flags, two of which drive the discount list.
 */
package app.billing.module

import adapter.AdapterItem
import app.payment.model.AccountResponse

data class CurrentBillData(
    val data: AccountResponse,
    val showAppNotification: Boolean = false,
    val showBudgetBillNotification: Boolean,
    val showCardExpiryNotification: Boolean = false
) : AdapterItem
