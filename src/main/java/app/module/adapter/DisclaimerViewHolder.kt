/*
 * Row holder that pairs an inflated disclaimer view with its module.
 */
package app.module.adapter

import app.account.password.BaseViewHolder
import android.view.View

class DisclaimerViewHolder(itemView: View, @JvmField val module: DisclaimerModule) : BaseViewHolder(itemView)
