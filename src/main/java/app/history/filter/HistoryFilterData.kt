/*
 * Holds one history filter's title, icon text and billing history type.
 */
package app.history.filter

import app.payment.model.BillingHistoryType

data class HistoryFilterData(
    val title: String,
    val icon: String,
    val historyType: BillingHistoryType
)
