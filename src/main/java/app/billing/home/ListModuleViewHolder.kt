package app.billing.home

import android.view.View
import app.account.password.BaseViewHolder

/**
 * Holds the ListModule that drives this row's inflated view.
 */
class ListModuleViewHolder(
    view: View, val module: ListModule
) : BaseViewHolder(view)
