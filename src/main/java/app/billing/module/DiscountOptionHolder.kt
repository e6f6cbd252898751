/*
 * View holder pairing a discount option row with its DiscountOptionModule.
 */
package app.billing.module

import app.account.password.BaseViewHolder
import android.view.View

class DiscountOptionHolder(view: View, val module: DiscountOptionModule) : BaseViewHolder(view)
