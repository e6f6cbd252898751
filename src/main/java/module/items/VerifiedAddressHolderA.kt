package module.items

import app.account.password.BaseViewHolder
import android.view.View

/**
 * ViewHolder Module
 * Used for Recycler Views
 */
class VerifiedAddressHolderA(view: View, val module: BudgetBilling) : BaseViewHolder(view)
