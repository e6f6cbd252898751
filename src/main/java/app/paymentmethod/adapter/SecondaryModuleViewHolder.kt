package app.paymentmethod.adapter

import android.view.View
import delegate.BaseViewHolder

/**
 * Pairs a row view with a PaymentMethodModule.
 */
class SecondaryModuleViewHolder(
    parent: View,
    val module: PaymentMethodModule
) : BaseViewHolder(parent)
