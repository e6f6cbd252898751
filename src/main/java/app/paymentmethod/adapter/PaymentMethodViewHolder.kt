/*
 * Row holder that carries the `MyAdapterDelegateModule` that binds it.
 */
package app.paymentmethod.adapter

import android.view.View
import app.account.password.BaseViewHolder

class PaymentMethodViewHolder(
    parent: View,
    val module: MyAdapterDelegateModule
) : BaseViewHolder(parent)
