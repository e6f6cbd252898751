/*
 * View holder pairing a verified address row view with its own AddressFormModule.
 */
package module.items

import app.account.password.BaseViewHolder
import android.view.View

class VerifiedAddressHolder(view: View, val module: AddressFormModule) : BaseViewHolder(view)
