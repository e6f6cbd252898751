/*
 * A view holder that keeps its row view together with the OrderRequest module it shows.
 */
package app.account4

import android.view.View
import app.account.password.BaseViewHolder

class ModuleViewHolder(view: View, val module: OrderRequest) : BaseViewHolder(view)
