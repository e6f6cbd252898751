package adapter.delegates

import android.view.View
import app.account.password.BaseViewHolder

/**
 * Binds an item view to the module of its checkbox-with-links row.
 */
class TabGroupViewHolder(v: View, val module: CheckboxDelegateModule): BaseViewHolder(v)
