package app.registration.delegates

import V6.BaseViewHolder
import android.view.View

/**
 * Exposes the given PlanDetailsModule as this holder's module.
 */
class PlanDetailsViewHolder(
        view: View,
        override val module: PlanDetailsModule
) : BaseViewHolder(view)
