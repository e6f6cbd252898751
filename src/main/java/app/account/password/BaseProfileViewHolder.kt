package app.account.password

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The base of ProfileAdapter's row holders.
 */
abstract class BaseProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

/**
 * A profile row that only shows its view (the title and switch rows).
 */
class SimpleViewHolder(itemView: View) : BaseProfileViewHolder(itemView)
