/*
 * Handles clicks for four kinds of view, chosen by the override code given at construction; target
 * is cast to the type that code expects, and position is the index the click acts on. Code 0
 * leaves one address checked in an AddressListAdapter, 1 finishes an Activity and calls send() on
 * what X2.f_2.b.b returns for position, 2 opens one tip of a WaysToSaveFragment, and any other
 * code moves a WormDotsIndicator's pager. A target of another type makes the cast throw
 * ClassCastException.
 */
package app.stopservice

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import app.callback.MultiCallback
import app.callback.EnergyTipsFragment as WaysToSaveFragment
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

class ClickActionListener(val position: Int, val override: Int, val target: Any?) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (override) {
            0 -> {
                val target = target as AddressListAdapter
                val addresses = target.addresses
                // Every row is rewritten, so only the one at position ends up checked: position 2
                // in four addresses gives false, false, true, false, and a position outside the
                // list leaves none checked.
                for (i in 0 until addresses.size) {
                    addresses[i].isChecked = position == i
                }
                target.notifyDataSetChanged()
            }
            1 -> {
                val target = target as Context
                (target as Activity).finish()
                X2.f_2.b.b(position, target, null).send()
            }
            2 -> {
                // Nullable cast: a null target skips the whole branch; otherwise its target field
                // must hold a WaysToSaveFragment.
                val target = target as MultiCallback?
                target?.let {
                    // The bundle carries the tip at position and a label, and goes to
                    // fragmentCommListener as module WAYS_TO_SAVE_DETAIL; with no listener the
                    // bundle is built but nothing opens.
                    val bundle = Bundle()
                    bundle.putParcelable(
                        "WAYS_TO_SAVE_DATA",
                        (it.target as WaysToSaveFragment).tips.get(position)
                    )
                    val tipType = (it.target as WaysToSaveFragment).tipType
                    // label resources follow the declaration order of the tab types
                    bundle.putSerializable(
                        "LABEL_TEXT", when (tipType.ordinal) {
                            0 ->
                                (it.target as WaysToSaveFragment).formatResourceStrings(
                                    2131954019,
                                    2131954020
                                )
                            1 ->
                                (it.target as WaysToSaveFragment).formatResourceStrings(
                                    2131954015,
                                    2131954016
                                )
                            2 ->
                                (it.target as WaysToSaveFragment).formatResourceStrings(
                                    2131954027,
                                    2131954028
                                );
                            3 ->
                                (it.target as WaysToSaveFragment).formatResourceStrings(
                                    2131954003,
                                    2131954004
                                );
                            else -> throw NoWhenBranchMatchedException()
                        }
                    )
                    ((it.target as WaysToSaveFragment).fragmentCommListener)
                        ?.openModule(bundle, "WAYS_TO_SAVE_DETAIL")
                }
            }
            else -> {
                val target = target as WormDotsIndicator
                // Clicks do nothing unless the indicator's dots are clickable.
                if (target.dotsClickable) {
                    val pager = target.pager
                    // A null pager counts as zero pages, so the check fails and the !! below is
                    // reached only with a pager; position 3 with a count of 3 is ignored.
                    if (position < (if (pager != null) pager.count else 0)) {
                        target.pager!!.c(position)
                    }
                }
            }
        }
    }

}
