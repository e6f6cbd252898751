/*
 * View holder that carries its OutageCountModule together with the row view.
 */
package app.modules2

import android.view.View
import app.account.password.BaseViewHolder

class OutageCountModuleViewHolder(
    view: View,
    val module: OutageCountModule
) : BaseViewHolder(view)
