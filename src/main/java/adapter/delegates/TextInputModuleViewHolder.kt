/*
 * A view holder that keeps an EmailFieldFragment beside its item view.
 */
package adapter.delegates

import android.view.View
import app.account.password.BaseViewHolder

class TextInputModuleViewHolder(v: View, val module: EmailFieldFragment): BaseViewHolder(v)
