/*
 * View holder that keeps the UsageChartHost binding its row.
 */
package app.menu2

import app.account.password.BaseViewHolder
import android.view.View

class ModuleViewHolder(view: View, val module: UsageChartHost): BaseViewHolder(view) {


}
