/*
 * Row holder that pairs an item view with an AddressSelectionModule instance.
 */
package adapter.delegates

import app.account.password.BaseViewHolder
import android.view.View

class DateViewHolder(view: View, val module: AddressSelectionModule) : BaseViewHolder(view)
