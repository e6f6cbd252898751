/*
 * Row holder that carries the `PaymentMethodModule` that binds it.
 */
package app.paymentmethod.adapter

import android.view.View
import app.account.password.BaseViewHolder

class SecondaryModuleViewHolder(
    parent: View,
    val module: PaymentMethodModule
) : BaseViewHolder(parent)
