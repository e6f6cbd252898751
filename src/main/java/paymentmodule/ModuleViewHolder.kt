/*
 * View holder that pairs an item view with its UsageChartHost.
 */
package paymentmodule

import android.view.View
import app.account.password.BaseViewHolder

class ModuleViewHolder(view: View, val module: UsageChartHost) : BaseViewHolder(view)
