package module.items

import adapter.core.BaseViewHolder
import android.view.View

/**
 * ViewHolder Module
 * Used for Recycler Views
 */
class VerifiedAddressHolderA(view: View, val module: BudgetBilling) : BaseViewHolder(view)
