/*
 * Row holder that pairs an inflated checkbox view with its module.
 */
package app.module.adapter

import app.account.password.BaseViewHolder
import android.view.View

class CheckboxViewHolder(itemView: View, @JvmField val module: CheckboxModule) : BaseViewHolder(itemView)
