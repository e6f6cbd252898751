package app.paymentmethod.adapter

import delegate.AdapterItem

/**
 * Module data for AddPaymentMethodAdapterDelegate.
 */
data class ModuleData(
    var data: String
) : AdapterItem
