/*
 * View holder pairing a payment method row with its PaymentMethodModule.
 */
package app.billing.module

import app.account.password.BaseViewHolder
import android.view.View

class PaymentMethodHolder(view: View, val module: PaymentMethodModule) : BaseViewHolder(view)
