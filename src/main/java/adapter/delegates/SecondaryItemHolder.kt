/*
 * View holder that keeps its AccountInfo2 alongside the item view.
 */
package adapter.delegates

import account.model.AccountInfo2
import app.account.password.BaseViewHolder
import android.view.View

class SecondaryItemHolder(itemView: View, val module: AccountInfo2) : BaseViewHolder(itemView)
