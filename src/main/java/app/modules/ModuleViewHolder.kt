/*
 * Pairs an item view with a ModuleItem on top of BaseViewHolder.
 */
package app.modules

import app.account.password.BaseViewHolder
import android.view.View

class ModuleViewHolder(view: View, val module: ModuleItem) : BaseViewHolder(view) {
}
