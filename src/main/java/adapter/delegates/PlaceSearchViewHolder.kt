/*
 * Row holder that pairs an item view with an SsnFieldFragment instance.
 */
package adapter.delegates

import app.account.password.BaseViewHolder
import android.view.View

class PlaceSearchViewHolder(view: View, val module: SsnFieldFragment) : BaseViewHolder(view)
