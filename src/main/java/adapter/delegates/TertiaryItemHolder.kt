/*
 * View holder that keeps its NameFieldFragment alongside the item view.
 */
package adapter.delegates

import app.account.password.BaseViewHolder
import android.view.View

class TertiaryItemHolder(itemView: View, val module: NameFieldFragment) : BaseViewHolder(itemView)
