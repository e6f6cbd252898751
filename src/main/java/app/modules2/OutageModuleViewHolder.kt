/*
 * View holder that carries its OutageModule together with the row view.
 */
package app.modules2

import android.view.View
import app.account.password.BaseViewHolder

class OutageModuleViewHolder(
    view: View,
    val module: OutageModule
) : BaseViewHolder(view)
