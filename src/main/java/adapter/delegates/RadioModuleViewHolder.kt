/*
 * A view holder that keeps a MapMarkerModule beside its item view.
 */
package adapter.delegates

import android.view.View
import app.account.password.BaseViewHolder

class RadioModuleViewHolder(v: View, val module: MapMarkerModule): BaseViewHolder(v)
