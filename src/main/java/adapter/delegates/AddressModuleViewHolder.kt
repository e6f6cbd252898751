package adapter.delegates

import android.view.View
import adapter.BaseViewHolder

/**
 * Binds an item view to its state field fragment.
 */
class AddressModuleViewHolder(v: View, val module: StateFieldFragment): BaseViewHolder(v)
