/*
 * View holder that carries its StepChangeModule together with the row view.
 */
package app.modules2

import android.view.View
import app.account.password.BaseViewHolder

class StepChangeModuleViewHolder(
    view: View,
    val module: StepChangeModule
) : BaseViewHolder(view)
