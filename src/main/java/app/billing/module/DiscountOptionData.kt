/*
 * Row for one discount option, keyed by optionId; the other fields default to empty.
 */
package app.billing.module

import adapter.AdapterItem

data class DiscountOptionData(
    val optionId: String,
    val discountTypeLabel: String = "",
    val receivingDiscountHeader: String = "",
    val infoText: String = "",
    val amount: Double? = 0.0
) : AdapterItem
