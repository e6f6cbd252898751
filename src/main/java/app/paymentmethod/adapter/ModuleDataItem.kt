/*
 * A list row that wraps one `PaymentMethod` for the adapter.
 */
package app.paymentmethod.adapter

import adapter.AdapterItem
import app.payment.PaymentMethod

data class ModuleDataItem(val data: PaymentMethod) : AdapterItem {
    override fun toString(): String = "ModuleData(data=$data)"
}
