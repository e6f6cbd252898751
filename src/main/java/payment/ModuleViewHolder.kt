/*
 * Pairs an item view with the PaymentModule given at construction, adding nothing else.
 */
package payment

import android.view.View
import app.account.password.BaseViewHolder

class ModuleViewHolder(itemView: View, val module: PaymentModule): BaseViewHolder(itemView) {
}
