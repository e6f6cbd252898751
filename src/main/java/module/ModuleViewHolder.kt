/*
 * View holder pairing an item view with its UsageModule.
 */
package module

import app.account.password.BaseViewHolder
import android.view.View

class ModuleViewHolder(
    itemView: View,
    val module : UsageModule
) : BaseViewHolder(itemView)
