/*
 * Row holder that pairs an item view with a PasswordFieldFragment instance.
 */
package adapter.delegates

import app.account.password.BaseViewHolder
import android.view.View

class PhoneViewHolder(view: View, val module: PasswordFieldFragment) : BaseViewHolder(view)
