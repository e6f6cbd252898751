/*
 * View holder tying an item view to the PlanDetailsModule given with it.
 */
package app.registration.delegates

import app.account.password.BaseViewHolder
import android.view.View

class PlanDetailsViewHolder(
        view: View,
        val module: PlanDetailsModule
) : BaseViewHolder(view)
