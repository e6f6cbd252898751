/*
 * Row holder that pairs an item view with a ZipCodeFieldFragment instance.
 */
package adapter.delegates

import app.account.password.BaseViewHolder
import android.view.View

class SpinnerViewHolder(view: View, val module: ZipCodeFieldFragment) : BaseViewHolder(view)
