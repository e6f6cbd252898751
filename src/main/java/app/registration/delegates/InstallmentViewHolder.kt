/*
 * View holder tying an item view to the InstallmentModule given with it.
 */
package app.registration.delegates

import app.account.password.BaseViewHolder
import android.view.View

class InstallmentViewHolder(
        view: View,
        val module: InstallmentModule
) : BaseViewHolder(view)
