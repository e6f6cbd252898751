/*
 * View holder pairing a row view with a SwitchAccountItemModule.
 */
package module.items

import app.account.password.BaseViewHolder
import android.view.View

class AddressDetailHolder(view: View, val module: SwitchAccountItemModule) : BaseViewHolder(view)
