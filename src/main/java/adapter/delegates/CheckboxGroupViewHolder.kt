/*
 * A view holder that keeps a CheckboxGroupModule beside its item view.
 */
package adapter.delegates

import android.view.View
import app.account.password.BaseViewHolder

class CheckboxGroupViewHolder(v: View, val module: CheckboxGroupModule): BaseViewHolder(v)
