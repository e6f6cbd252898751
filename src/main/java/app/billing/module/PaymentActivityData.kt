/*
 * Payment activity row: one scheduled payment plus a map of payment methods.
 */
package app.billing.module

import adapter.AdapterItem
import app.payment.model.ScheduledPaymentItem

data class PaymentActivityData(
    var paymentActivity: ScheduledPaymentItem,
    var paymentMethodList: Map<String, Any>
) : AdapterItem
