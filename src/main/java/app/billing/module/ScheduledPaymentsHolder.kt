/*
 * Holds a scheduled payments row view together with its BaseProfileViewHolder module.
 */
package app.billing.module

import android.view.View
import app.account.password.BaseViewHolder

class ScheduledPaymentsHolder(view: View, val module: BaseProfileViewHolder) : BaseViewHolder(view)
