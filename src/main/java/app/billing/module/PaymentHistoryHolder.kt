/*
 * View holder pairing a payment history row with its PaymentHistoryModule.
 */
package app.billing.module

import app.account.password.BaseViewHolder
import android.view.View

class PaymentHistoryHolder(view: View, val module: PaymentHistoryModule) : BaseViewHolder(view)
