/*
 * Row holder that pairs an item view with a MaskedFieldFragment instance.
 */
package adapter.delegates

import app.account.password.BaseViewHolder
import android.view.View

class AutocompleteViewHolder(view: View, val module: MaskedFieldFragment) : BaseViewHolder(view)
