/*
 * A view holder that keeps a PhoneFieldFragment beside its item view.
 */
package adapter.delegates

import android.view.View
import app.account.password.BaseViewHolder

class SpinnerModuleViewHolder(v: View, val module: PhoneFieldFragment): BaseViewHolder(v)
