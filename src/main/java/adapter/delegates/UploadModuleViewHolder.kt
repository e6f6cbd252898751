/*
 * A view holder that keeps a CountryFieldFragment beside its item view.
 */
package adapter.delegates

import android.view.View
import app.account.password.BaseViewHolder

class UploadModuleViewHolder(v: View, val module: CountryFieldFragment): BaseViewHolder(v)
