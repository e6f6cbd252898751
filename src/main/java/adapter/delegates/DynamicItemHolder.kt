/*
 * View holder that keeps its AddressFormFragment alongside the item view.
 */
package adapter.delegates

import app.account.password.BaseViewHolder
import android.view.View

class DynamicItemHolder(itemView: View, val module: AddressFormFragment) :
    BaseViewHolder(itemView)
