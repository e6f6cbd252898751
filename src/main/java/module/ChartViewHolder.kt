/*
 * View holder pairing an item view with its ChartModule.
 */
package module

import app.account.password.BaseViewHolder
import android.view.View

class ChartViewHolder(
    itemView: View,
    val module : ChartModule
) : BaseViewHolder(itemView)
