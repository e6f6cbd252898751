package app.billing.module

import adapter.BaseViewHolder
import android.view.View

/**
 * View holder that keeps the CurrentBillModule driving this current-bill row.
 */
class CurrentBillHolder(view: View, val module: CurrentBillModule) : BaseViewHolder(view)
