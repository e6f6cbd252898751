/*
 * Feeds a loaded Resource into BillComparisonFragment. Type 0 clears the comparison; any other
 * type stores the payload. Both hide the loader and re-render.
 */
package app.billing.home

import androidx.lifecycle.Observer
import app.banner.BillComparison
import app.result.Resource
import app.util.AppUtils

class BillCompareObserver(val fragment: BillComparisonFragment, val type: Int) :
    Observer<Resource<*>> {
    override fun onChanged(it: Resource<*>) {
        when (type) {
            0 -> {
                AppUtils.hide(fragment.binding!!.loader)
                fragment.billData = null
                fragment.renderContent()
            }

            else -> {
                AppUtils.hide(fragment.binding!!.loader)
                // The payload must be a BillComparison or null, or this cast throws.
                fragment.billData = it.data as BillComparison?
                fragment.renderContent()
            }
        }

    }
}
