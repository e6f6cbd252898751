/*
 * A view holder that keeps an AddressFieldFragment beside its item view.
 */
package adapter.delegates

import android.view.View
import app.account.password.BaseViewHolder

class SwitchModuleViewHolder(v: View, val module: AddressFieldFragment): BaseViewHolder(v)
