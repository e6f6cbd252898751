/*
 * A view holder that keeps the SecondaryModule bound to its item view.
 */
package app.guestuser.adapter

import android.view.View
import app.account.password.BaseViewHolder

internal class SecondaryModuleViewHolder(itemView: View, val module: SecondaryModule) :
    BaseViewHolder(itemView)
