/*
 * Row holder that pairs an inflated account view with its module.
 */
package app.module.adapter

import app.account.password.BaseViewHolder
import android.view.View

class AccountSelectionViewHolder(itemView: View, @JvmField val module: AccountSelectionModule) : BaseViewHolder(itemView)
