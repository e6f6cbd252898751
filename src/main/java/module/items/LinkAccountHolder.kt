/*
 * View holder pairing a row view with a BottomSheetDialogHolder.
 */
package module.items

import app.account.password.BaseViewHolder
import android.view.View

class LinkAccountHolder(view: View, val module: BottomSheetDialogHolder) : BaseViewHolder(view)
