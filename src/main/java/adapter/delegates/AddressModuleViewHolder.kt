/*
 * A view holder that keeps a StateFieldFragment beside its item view.
 */
package adapter.delegates

import android.view.View
import app.account.password.BaseViewHolder

class AddressModuleViewHolder(v: View, val module: StateFieldFragment): BaseViewHolder(v)
