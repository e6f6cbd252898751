package app.paymentmethod.adapter

import adapter.AdapterItem

/**
 * Module data for AddPaymentMethodAdapterDelegate.
 */
data class ModuleData(
    var data: String
) : AdapterItem
