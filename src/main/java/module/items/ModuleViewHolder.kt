/*
 * View holder that keeps its IndexPayload module with the row view.
 */
package module.items

import app.account.password.BaseViewHolder
import android.view.View

class ModuleViewHolder(itemView: View, val module: IndexPayload) :
    BaseViewHolder(itemView)
