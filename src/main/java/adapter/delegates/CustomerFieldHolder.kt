package adapter.delegates

import android.view.View
import app.adapterdelegate.BaseViewHolder

/**
 * Only adds a reference to module; no other behaviour beyond BaseViewHolder.
 */
class CustomerFieldHolder(view: View, val module: CustomerFieldFragment) : BaseViewHolder(view)
