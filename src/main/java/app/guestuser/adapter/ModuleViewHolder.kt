package app.guestuser.adapter

import android.view.View
import app.adapter.BaseViewHolder

/**
 * View holder that keeps the PrimaryModule it was created with.
 */
internal class ModuleViewHolder(itemView: View, val module: PrimaryModule) :
    BaseViewHolder(itemView)
