/*
 * View holder keeping its ModuleView beside the row's view.
 */
package app.adapterdelegate

import android.view.View
import app.recycler.BaseViewHolder

class ModuleViewHolder(view: View, val module: ModuleView) :
    BaseViewHolder<View>(view) {
}
