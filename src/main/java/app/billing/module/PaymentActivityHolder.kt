package app.billing.module

import adapter.BaseViewHolder
import android.view.View

/**
 * View holder that keeps the PaymentActivityModule for a scheduled payment row.
 */
class PaymentActivityHolder(view: View, val module: PaymentActivityModule) : BaseViewHolder(view)
