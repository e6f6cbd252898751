package app.base

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.G0_2
import androidx.fragment.app.L0_2
import androidx.fragment.app.z0_2

import app.analytics.AnalyticsLogger
import app.banner2.DashboardFragment
import app.binding.ActionDispatcher
import app.binding.CallHolder
import app.binding.DialogBuilder
import app.emoji.EmojiFontLoader
import app.emojicallback.MetadataLoaderCallback
import app.emojiload.FontMetadataLoader
import app.emojiload.LoaderCallback
import app.emojiload.MetadataLoader
import app.extensions.ViewExtensions
import app.faq.FaqModulesBinding
import app.fonts.FontProviders
import app.help.MultiTypeAdapter
import app.http.DispatchingCall
import app.http.HttpResponse
import app.http.ResponseCallback
import app.inject.LazyProvider
import app.intents.IntentProcessor
import app.network.AutoPayBinding
import app.personalization.PersonalizationHandler
import app.remoteconfig.ConfigSnapshot
import app.stopservice.ContactUsFragment
import app.tasks.TaskResultForwarder
import contactus.FaqModulesFragment
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.wrapping_viewpager.WrappingViewPager
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

import kotlin.jvm.internal.Ref

// Runs one of several deferred actions, chosen by kind.
class UiActionRunnable : Runnable {
    /**
     * Selects the branch in run(). Values 0 to 11 each have their own branch, and any other value
     * runs the dashboard pager branch at the end.
     */
    @JvmField val kind: Int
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
     * Kind 6 is fixed here. The binding goes in first, the list in second and the fragment in
     * third, the same slots the kind 6 branch reads.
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

            // The pager is redrawn after its page list changes. A missing pager is skipped rather
            // than failing.
            var pager = view.findViewById<View>(R.id.viewpager)
            if (pager != null) {
                pager.invalidate()
            }
            // Dots are shown only when there is more than one page. With zero or one page there is
            // nothing to page through, so the indicator is hidden.
            if (popupFragmentArrayList.size > 1) {
                var indicator = view.findViewById<WormDotsIndicator>(R.id.pager_indicator)
                if (indicator != null) {
                    ViewExtensions.show(indicator)
                }
            } else {
                var indicator = view.findViewById<WormDotsIndicator>(R.id.pager_indicator)
                if (indicator != null) {
                    ViewExtensions.hide(indicator)
                }
            }
            // Resets the background to match page 0 after the page set is rebuilt.
            baseActivity.applyPagerBackground(0)
        } else if (kind == 1) {
            var intent = second as Intent?
            var completer = third as TaskCompletionSource<Any?>
            var runnable = first as IntentProcessor
            // The finally block completes the task even if handleIntent throws, so anything
            // waiting on the task is never left hanging. The thrown exception still propagates out
            // of run().
            try {
                runnable.handleIntent(intent)
            } finally {
                completer.setResult(null)
            }
        } else if (kind == 2) {
            var fragment = second as ContactUsFragment
            var filter = third as Ref.ObjectRef<*>

            // The search-done icon is shown only while the query text in first is non-empty. A
            // null query counts as empty.
            if (TextUtils.isEmpty(first as CharSequence?)) {
                ViewExtensions.hide((fragment.binding!!.searchLayout as AutoPayBinding).txtSearchDone as IconTextView)
            } else {
                ViewExtensions.show((fragment.binding!!.searchLayout as AutoPayBinding).txtSearchDone as IconTextView)
            }

            // Both branches pass the filtered list on, so an empty result still replaces the items
            // on screen.
            if ((filter.element as ArrayList<*>).size > 0) {
                ContactUsFragment.showItems(fragment, filter.element as ArrayList<Any?>)
            } else {
                ContactUsFragment.showItems(fragment, filter.element as ArrayList<Any?>)
            }
        } else if (kind == 3) {
            var runnable = first as PersonalizationHandler
            var param = second as String
            var result = third as ConfigSnapshot

            var logger = runnable.logger
            var cache = (logger.analyticsProvider as LazyProvider<*>).get()

            // Nothing is logged until the analytics instance is available, and nothing is logged
            // when the snapshot has no personalization metadata or no configs.
            if (cache != null) {
                var notifications = result.personalizationMetadata
                if (notifications.length() >= 1) {
                    var metadata = result.configs
                    if (metadata.length() >= 1) {
                        var armValue = notifications.optJSONObject(param)
                        if (armValue != null) {
                            var choiceId = armValue.optString("choiceId")
                            // An empty choiceId means the entry has no assignment to report, so it
                            // is skipped.
                            if (!choiceId.isEmpty()) {
                                var loggedChoiceIds = logger.loggedChoiceIds as MutableMap<String, String>
                                // Check-and-set runs under the map's own lock, so two threads
                                // reporting the same choice for a key log it once. A repeated
                                // choiceId for the same param returns without logging.
                                synchronized(loggedChoiceIds) {
                                    var currentChoiceId: String? = loggedChoiceIds[param]
                                    if (choiceId == currentChoiceId) {
                                        return
                                    } else {
                                        loggedChoiceIds[param] = choiceId
                                    }
                                }
                                var fpMeta = Bundle()
                                fpMeta.putString("arm_key", param)
                                fpMeta.putString("arm_value", metadata.optString(param))
                                fpMeta.putString("personalization_id", armValue.optString("personalizationId"))
                                // armIndex defaults to -1 when the metadata has no usable value,
                                // which keeps it apart from real index 0.
                                fpMeta.putInt("arm_index", armValue.optInt("armIndex", -1))
                                fpMeta.putString("group", armValue.optString("group"))
                                var analytics = cache as AnalyticsLogger
                                analytics.logEvent("fp", "personalization_assignment", fpMeta)
                                var exposureMeta = Bundle()
                                exposureMeta.putString("_fpid", choiceId)
                                analytics.logEvent("fp", "_fpc", exposureMeta)
                            }
                        }
                    }
                }
            }
        } else if (kind == 4) {
            var call = (first as CallHolder).call as DispatchingCall
            // A call canceled before delivery is reported to the callback as a failure with an
            // IOException("Canceled"), never as a response.
            var canceled = call.delegate.isCanceled()
            var callback = second as ResponseCallback
            if (canceled) {
                callback.onFailure(call, IOException("Canceled"))
            } else {
                callback.onResponse(call, third as HttpResponse?)
            }
        } else if (kind == 5) {
            var call = (first as CallHolder).call as DispatchingCall
            (second as ResponseCallback).onFailure(call, third as Throwable?)
        } else if (kind == 6) {
            var binding = first as FaqModulesBinding
            var fragment = third as FaqModulesFragment
            var data = second as ArrayList<Any?>
            var recyclerView = binding.recyclerView
            var recyclerViewWidth = recyclerView.width
            var recyclerViewPaddingLeft = recyclerView.paddingStart
            var recyclerViewPaddingRight = recyclerView.paddingEnd
            // This is the inner content width: recycler width minus start and end padding. For
            // example, a width of 1080 with 32 padding on each side gives 1016. Before layout the
            // width is 0, so the result can be zero or negative.
            var recyclerViewLayoutManager =
                recyclerViewWidth - (recyclerViewPaddingRight + recyclerViewPaddingLeft)
            var adapter = MultiTypeAdapter(
                fragment.requireContext(),
                data,
                recyclerViewLayoutManager
            )
            // The adapter is attached before host is set. The extra notify then redraws rows that
            // were bound before the host existed.
            recyclerView.adapter = adapter
            adapter.host = ActionDispatcher(12, data, fragment)
            recyclerView.adapter?.notifyDataSetChanged()
        } else if (kind == 7) {
            var viewGroup = second as ViewGroup
            var view = third as androidx.fragment.app.f_2

            var animatingView = first as View?
            viewGroup.endViewTransition(animatingView)

            view.c.a.c(view)
        } else if (kind == 8) {
            var fragment = third as androidx.fragment.app.q
            var lastInFragment = (first as L0_2).c
            var firstOutFragment = (second as L0_2).c
            var result = z0_2.a
            var isPop = fragment.o
            // On pop the enter callback is taken from the first outgoing fragment, otherwise from
            // the last incoming one.
            if (isPop) {
                firstOutFragment.getEnterTransitionCallback()
            } else {
                lastInFragment.getEnterTransitionCallback()
            }
        } else if (kind == 9) {
            var bounds = third as Rect
            var firstOutFragment = first as View?
            G0_2.j(bounds, firstOutFragment)
        } else if (kind == 10) {
            var callable = first as Callable<*>
            var executor = second as Executor
            var taskCompletionSource = third as TaskCompletionSource<Any?>
            try {
                // The callable must return a Task. A throw, including a failed cast, fails the
                // completion source instead of escaping run().
                var task = callable.call() as Task<Any?>
                task.continueWith(
                    executor,
                    TaskResultForwarder(taskCompletionSource, 2)
                )
            } catch (e: Exception) {
                taskCompletionSource.setException(e)
            }
        } else if (kind == 11) {
            val config = first as EmojiFontLoader
            val metadataRepo = second as MetadataLoaderCallback
            val threadPoolExecutor = third as ThreadPoolExecutor
            try {
                // Prepare EmojiCompat with necessary configuration.
                val provider = FontProviders.createLoader(config.context)
                    ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                val fontRequestWorker = provider.b as FontMetadataLoader
                // The executor is set under the loader's lock, so the loader's own reads of it see
                // the new value.
                synchronized(fontRequestWorker.lock) {
                    fontRequestWorker.executor = threadPoolExecutor
                }
                (provider.b as MetadataLoader).load(LoaderCallback(metadataRepo, threadPoolExecutor))
            } catch (t: Throwable) {
                metadataRepo.onFailed(t)
                threadPoolExecutor.shutdown()
            }
        } else {
            var binding = first as DialogBuilder
            var viewPagerFragmentArrayList = second as ArrayList<*>
            var fragment = third as DashboardFragment

            var viewPager = binding.viewPager as WrappingViewPager

            viewPager.invalidate()
            var dotsIndicator = binding.dotsIndicator as WormDotsIndicator
            // Same rule as kind 0: dots are shown only for more than one page.
            if (viewPagerFragmentArrayList.size > 1) {
                ViewExtensions.show(dotsIndicator)
            } else {
                ViewExtensions.hide(dotsIndicator)
            }
            fragment.tintCardForPage(0)
        }
    }
}
