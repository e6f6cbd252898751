/*
 * A view holder that keeps the PrimaryModule bound to its item view.
 */
package app.guestuser.adapter

import android.view.View
import app.account.password.BaseViewHolder

internal class ModuleViewHolder(itemView: View, val module: PrimaryModule) :
    BaseViewHolder(itemView)
