/*
 * Row holder that pairs an item view with a PhoneNumberFieldFragment instance.
 */
package adapter.delegates

import app.account.password.BaseViewHolder
import android.view.View

class CheckViewHolder(view: View, val module: PhoneNumberFieldFragment) : BaseViewHolder(view)
