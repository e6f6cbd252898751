/*
 * Adapter row that carries one PaymentDetails for the billing history list.
 */
package app.billing.module

import adapter.AdapterItem
import app.payment.model.PaymentDetails

data class BillingHistoryData(
    var billingHistory: PaymentDetails
) : AdapterItem
