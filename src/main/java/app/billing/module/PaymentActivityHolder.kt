/*
 * View holder pairing a payment activity row with its PaymentActivityModule.
 */
package app.billing.module

import app.account.password.BaseViewHolder
import android.view.View

class PaymentActivityHolder(view: View, val module: PaymentActivityModule) : BaseViewHolder(view)
