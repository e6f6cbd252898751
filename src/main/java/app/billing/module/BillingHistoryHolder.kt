package app.billing.module

import adapter.BaseViewHolder
import android.view.View

/**
 * View holder that carries the BillingHistoryModule bound to this row's view.
 */
class BillingHistoryHolder(view: View, val module: BillingHistoryModule) : BaseViewHolder(view)
