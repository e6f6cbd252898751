/*
 * View holder pairing a billing history row view with its BillingHistoryModule.
 */
package app.billing.module

import app.account.password.BaseViewHolder
import android.view.View

class BillingHistoryHolder(view: View, val module: BillingHistoryModule) : BaseViewHolder(view)
