/*
 * Row holder that pairs an inflated info view with its module.
 */
package app.module.adapter

import app.account.password.BaseViewHolder
import android.view.View

class InfoViewHolder(itemView: View, @JvmField val module: InfoModule) : BaseViewHolder(itemView)
