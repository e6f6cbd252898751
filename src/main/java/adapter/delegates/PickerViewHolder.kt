/*
 * A view holder that keeps a ZipFieldFragment beside its item view.
 */
package adapter.delegates

import android.view.View
import app.account.password.BaseViewHolder

class PickerViewHolder(v: View, val module: ZipFieldFragment): BaseViewHolder(v)
