package app.billing.home

import android.view.View
import app.account.password.BaseViewHolder

/**
 * Holds the ItemModule that drives this row's inflated view.
 */
class ItemModuleViewHolder(
    view: View, val module: ItemModule
) : BaseViewHolder(view)
