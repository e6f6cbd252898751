package adapter.delegates

import android.view.View
import adapter.BaseViewHolder

/**
 * Binds an item view to its TCPA field fragment.
 */
class TabGroupViewHolder(v: View, val module: TcpaFieldFragment): BaseViewHolder(v)
