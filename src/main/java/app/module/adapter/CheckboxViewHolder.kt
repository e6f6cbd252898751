package app.module.adapter

import adapter.base.BaseViewHolder
import android.view.View

/**
 * Holds the view and the checkbox module used to bind it.
 */
class CheckboxViewHolder(itemView: View, @JvmField val module: CheckboxModule) : BaseViewHolder(itemView)
