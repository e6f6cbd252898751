/*
 * A Runnable that keeps three untyped slots and a kind, and run() casts the slots to that kind's
 * types. Kind 0 refreshes a popup pager, shows the dot indicator only with more than one page and
 * applies the page-0 background. Kind 1 passes an intent to an EnhancedIntentService and always
 * completes a TaskCompletionSource. Kind 2 toggles a search-done icon from the query text and
 * shows filtered tickets. Kinds 4 and 5 deliver Retrofit callback results. Kind 6 builds a FAQ
 * list adapter sized to the list's inner width. Kind 3, like any value outside 0 to 2 and 4 to 6,
 * runs the dashboard pager branch.
 */
package app.base

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import app.banner2.DashboardFragment
import app.binding.ActionDispatcher
import app.binding.TaggedHolder as CallHolder
import app.binding.DialogBuilder
import app.util.AppUtils
import app.binding2.ListItemBinding as FaqModulesBinding
import app.help.MultiTypeAdapter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback
import com.google.firebase.messaging.EnhancedIntentService
import app.stopservice.ContactUsFragment
import app.ticket.TicketItem
import contactus.FaqModulesFragment
import com.google.android.gms.tasks.TaskCompletionSource
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.wrapping_viewpager.WrappingViewPager
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

import java.io.IOException
import java.util.ArrayList

// Runs one of several deferred actions, chosen by kind.
class UiActionRunnable : Runnable {
    /**
     * Selects the branch in run(). Values 0 to 6 each have their own branch, and any other value
     * runs the dashboard pager branch at the end.
     */
    @JvmField val kind: Int
    /**
     * For example, kind 4 expects a holder with the Call in first, a Callback in second and a
     * Response in third.
     */
    @JvmField val second: Any?
    @JvmField val first: Any?
    @JvmField val third: Any?

    constructor(second: Any?, view: View, third: Any?, kind: Int) {
        this.kind = kind
        this.second = second
        this.first = view
        this.third = third
    }

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Fixes kind 6 and stores the binding in first, the list in second and the fragment in third,
     * which is not the parameter order.
     */
    constructor(binding: FaqModulesBinding, fragment: FaqModulesFragment, faqModules: ArrayList<*>) {
        this.kind = 6
        this.first = binding
        this.third = fragment
        this.second = faqModules
    }

    override fun run() {
        if (kind == 0) {

            var popupFragmentArrayList = second as ArrayList<*>
            var baseActivity = third as BaseActivity
            var view = first as View

            var pager = view.findViewById<View>(R.id.viewpager)
            if (pager != null) {
                pager.invalidate()
            }
            // Example: one popup page hides the dots, and three pages show them.
            if (popupFragmentArrayList.size > 1) {
                var indicator = view.findViewById<WormDotsIndicator>(R.id.pager_indicator)
                if (indicator != null) {
                    AppUtils.show(indicator)
                }
            } else {
                var indicator = view.findViewById<WormDotsIndicator>(R.id.pager_indicator)
                if (indicator != null) {
                    AppUtils.hide(indicator)
                }
            }
            baseActivity.applyPagerBackground(0)
        } else if (kind == 1) {
            var intent = second as Intent?
            var completer = third as TaskCompletionSource<Any?>
            var runnable = first as EnhancedIntentService
            // The finally block completes the task even when handleIntent throws, so waiters are
            // released while the exception still propagates.
            try {
                runnable.handleIntent(intent)
            } finally {
                completer.setResult(null)
            }
        } else if (kind == 2) {
            var fragment = second as ContactUsFragment
            var filter = third as ArrayList<*>

            // The search-done icon is visible only while the query text is non-empty; the binding
            // must still exist, or the non-null assertion throws.
            if (TextUtils.isEmpty(first as CharSequence?)) {
                AppUtils.hide(fragment.binding!!.searchLayout.txtSearchDone as IconTextView)
            } else {
                AppUtils.show(fragment.binding!!.searchLayout.txtSearchDone as IconTextView)
            }

            // Both arms pass the list unchanged, so an empty filter still reaches showItems and
            // clears the shown tickets.
            if (filter.size > 0) {
                fragment.showItems(filter as ArrayList<TicketItem>)
            } else {
                fragment.showItems(filter as ArrayList<TicketItem>)
            }
        } else if (kind == 4) {
            var call = (first as CallHolder).second as Call<Any?>
            // Cancellation is checked when the result is delivered, so a call canceled after its
            // response arrived reports an IOException("Canceled") instead of the response.
            var canceled = call.isCanceled()
            var callback = second as Callback<Any?>
            if (canceled) {
                callback.onFailure(call, IOException("Canceled"))
            } else {
                callback.onResponse(call, third as Response<Any?>)
            }
        } else if (kind == 5) {
            var call = (first as CallHolder).second as Call<Any?>
            (second as Callback<Any?>).onFailure(call, third as Throwable)
        } else if (kind == 6) {
            var binding = first as FaqModulesBinding
            var fragment = third as FaqModulesFragment
            var data = second as ArrayList<Any?>
            var recyclerView = binding.listView
            // The adapter gets the width inside the padding: 1080 wide with 32 at each end gives
            // 1016. Before layout the width is 0 and the result is negative.
            var recyclerViewWidth = recyclerView.width
            var recyclerViewPaddingLeft = recyclerView.paddingStart
            var recyclerViewPaddingRight = recyclerView.paddingEnd
            var recyclerViewLayoutManager =
                recyclerViewWidth - (recyclerViewPaddingRight + recyclerViewPaddingLeft)
            var adapter = MultiTypeAdapter(
                fragment.requireContext(),
                data,
                recyclerViewLayoutManager
            )
            recyclerView.adapter = adapter
            // The host is set after the adapter is attached, and the notify call then rebinds all
            // items.
            adapter.host = ActionDispatcher(12, data, fragment)
            recyclerView.adapter?.notifyDataSetChanged()
        } else {
            var binding = first as DialogBuilder
            var viewPagerFragmentArrayList = second as ArrayList<*>
            var fragment = third as DashboardFragment

            // The default branch reads the pager and dot indicator from the binding's validations
            // and context fields, using the same more-than-one-page rule as kind 0 and then
            // tinting the card for page 0.
            var viewPager = binding.validations as WrappingViewPager

            viewPager.invalidate()
            var dotsIndicator = binding.context as WormDotsIndicator
            if (viewPagerFragmentArrayList.size > 1) {
                AppUtils.show(dotsIndicator)
            } else {
                AppUtils.hide(dotsIndicator)
            }
            fragment.tintCardForPage(0)
        }
    }
}
