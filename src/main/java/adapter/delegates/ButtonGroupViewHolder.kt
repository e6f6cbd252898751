/*
 * A view holder that keeps a ChooserFragment beside its item view.
 */
package adapter.delegates

import android.view.View
import app.account.password.BaseViewHolder

class ButtonGroupViewHolder(v: View, val module: ChooserFragment): BaseViewHolder(v)
