/*
 * View holder pairing a current-bill card view with its CurrentBillModule.
 */
package app.billing.module

import app.account.password.BaseViewHolder
import android.view.View

class CurrentBillHolder(view: View, val module: CurrentBillModule) : BaseViewHolder(view)
