/*
 * Row holder that pairs an item view with a LocationMarkerFactory instance.
 */
package adapter.delegates

import app.account.password.BaseViewHolder
import android.view.View

class SwitchViewHolder(view: View, val module: LocationMarkerFactory) : BaseViewHolder(view)
