/*
 * A view holder that keeps a DateFieldFragment beside its item view.
 */
package adapter.delegates

import android.view.View
import app.account.password.BaseViewHolder

class DocumentModuleViewHolder(v: View, val module: DateFieldFragment): BaseViewHolder(v)
