package app.billing.module

import android.view.View
import app.adapter.BaseViewHolder

/**
 * Row holder for scheduled payments, carrying the module it binds to.
 */
class ScheduledPaymentsHolder(view: View, val module: BaseProfileViewHolder) : BaseViewHolder(view)
