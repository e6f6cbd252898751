/*
 * View holder for a bill comparison item that keeps a reference to the owning fragment.
 */
package app.billing.home

import app.account.password.BaseViewHolder
import android.view.View

class BillCompareViewHolder(view: View, val module: BillComparisonFragment) : BaseViewHolder(view)
