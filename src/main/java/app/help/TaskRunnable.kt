/*
 * Runs one deferred action, chosen by an integer kind, against an untyped target, so a single
 * Runnable class can be posted to handlers or executors for many unrelated jobs. run() switches on
 * kind, casts target to the type that branch expects, and does the work. A kind paired with the
 * wrong target type fails with ClassCastException. Many branches are short view or activity steps.
 * The preference flush, the download send and the emoji font load coordinate with other threads
 * through locks held on the target's own objects. The font load lives in loadEmojiFont, which
 * reports a loaded result or a failure through the worker's callback.
 */
package app.help

import shared.ServiceIntentTask
import typeface.TypefaceBuilder
import modules.ModuleHolder
import registry.ModuleRegistry
import ui.NotificationWrapper
import streams.StreamUtils
import sheet.SheetHelper
import callbacks.CallbackRunnable
import app.binding2.BindingHolder
import app.network.NetworkRequestHandler
import app.stopservice.ServiceAccountFragment
import app.stopservice.StartServiceFragment
import app.stopservice.StopServiceFragment
import app.stopservice.TransferServiceFragment
import app.usage.UsageDetails
import app.usage.UsageFilterHolder
import app.usage.overview.UsageOverviewFragment
import app.util.AppUtils
import android.content.SharedPreferences
import android.os.Trace
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import activity.ProcessLifecycleCounter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.textfield.TextInputLayout
import com.halilibo.bvpkotlin.BetterVideoPlayer
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.chat_view.ChatActivity
import com.pelnelio.scm.module.common.view.AttachmentViewerActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import activity.ActionRunner
import activity.PendingActionHolder
import player.PlayerHolder
import prefs.PrefStore
import dropdown.DropdownHelper
import dropdown.DropdownView
import app.views.ViewFinder
import download.DownloadTaskHolder
import download.Downloader
import base.BaseFragment
import emoji.FontRequestWorker
import java.io.InputStream
import java.util.ArrayDeque
import app.stopservice.l0

// Runs one of several deferred actions on the target, picked by kind.
class TaskRunnable(val target: Any, val kind: Int) : Runnable {
    /**
     * Each branch casts target unchecked, so the creator of this runnable must pair kind with the
     * matching target type. Nothing is returned; every effect happens on the target or on objects
     * it holds.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val binding = target as BindingHolder

                // Only asks the pager to be measured and laid out again on the next pass; nothing
                // else about it changes.
                binding.viewPagerPhotos.requestLayout()
            }
            1 -> {
                val task = target as NotificationWrapper
                // Starts the wrapped notification work with the flag false.
                task.startInternal(false)
            }
            2 -> {
                val prefStore = target as PrefStore
                
                // The whole request list is read while holding the deque's monitor, so writers
                // that also synchronize on it cannot change it mid-iteration.
                synchronized (prefStore.mWriteRequestList as ArrayDeque<*>) {
                    val ed = prefStore.mPrefs.edit()
                    val sb = StringBuilder()
                    val iterator = prefStore.mWriteRequestList.iterator()
                    while (iterator.hasNext()) {
                        val write = iterator.next()
                        // The separator follows every entry, including the last. For example,
                        // entries "a" and "b" with separator "," give "a,b,". An empty list stores
                        // an empty string.
                        sb.append(write).append(prefStore.mWriteRequestSeparator)
                    }
                    val joinedResult = sb.toString()
                    val result = ed.putString(prefStore.mKey, joinedResult)
                    // commit() writes synchronously and blocks this thread until the write
                    // finishes. This is why the flush runs here rather than on a UI path.
                    result.commit()
                }
            }
            3 -> {
                val binding = target as ServiceIntentTask
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + binding.intent.getAction() + " finishing.")
                // Completes the waiting task with a null result after logging the timeout.
                // trySetResult leaves a task that is already completed unchanged, so a late normal
                // finish does not fail.
                binding.taskCompletionSource.trySetResult(null)
            }
            4 -> {
                val binding = target as ServiceAccountFragment
                // The fragment may already be detached, so both the activity and its dispatcher
                // are checked before a back press is simulated.
                val activity = binding.activity
                if (activity != null) {
                    val dispatcher = activity.onBackPressedDispatcher
                    if (dispatcher != null) {
                        dispatcher.onBackPressed()
                    }
                }
            }
            5 -> {
                val binding = target as StartServiceFragment
                // binding!! throws if the fragment's view binding was already cleared, for example
                // when the action runs after the view is destroyed. The same holds in the next two
                // branches.
                val recyclerView = binding.binding!!.view as RecyclerView
                recyclerView.l0(0)
            }
            6 -> {
                val binding = target as StopServiceFragment
                val recyclerView = binding.binding!!.recyclerView
                val instance = recyclerView
                instance.l0(0)
            }
            7 -> {
                val binding = target as TransferServiceFragment
                binding.binding!!.recyclerView.l0(0)
            }
            8 -> {
                val binding = target as ModuleHolder
                // Wraps the holder in another CallbackRunnable of kind 12 and hands it to the
                // registry's executor rather than running it on this thread.
                val callback = CallbackRunnable(binding, 12)
                (binding.registry as ModuleRegistry).execute(callback)
            }
            9 -> {
                val binding = target as SplashActivity
                binding.handleDeepLink()
            }
            10 -> {
                val binding = target as ChatActivity
                // The progress bar is optional in this activity, so it is hidden only when
                // present.
                if (binding.progressBar != null) {
                    AppUtils.hide(binding.progressBar!!)
                }
                // The activity stays open only while a link is still pending; otherwise this
                // deferred step closes it.
                if (!binding.hasPendingLink) {
                    binding.finish()
                }
            }
            11 -> {
                val binding = target as AttachmentViewerActivity
                binding.fadeOutControls()
            }
            12 -> {
                val textView = target as TextView
                textView.setVisibility(View.GONE)
            }
            13 -> {
                val layoutManager = target as CarouselLayoutManager
                layoutManager.v0()
            }
            14 -> {
                val counter = target as ProcessLifecycleCounter
                // Two separate checks on the counters. When b is zero, c is set and ON_PAUSE is
                // sent through f. When a is zero and c is set, which may be because of the first
                // check in this same run, ON_STOP follows and d is set.
                if (counter.b == 0) {
                    counter.c = true
                    counter.f.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }

                if (counter.a == 0 && counter.c) {
                    counter.f.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    counter.d = true
                }
            }
            15 -> {
                val binding = target as PendingActionHolder
                val pending = binding.runnable
                // Runs the stored action at most once and then clears it. If run() throws, the
                // field is not cleared.
                if (pending != null) {
                    pending.run()
                    binding.runnable = null
                }
            }
            16 -> {
                val binding = target as ActionRunner
                ActionRunner.actionBlock(binding)
            }
            17 -> {
                val binding = target as BetterVideoPlayer
                binding.c()
            }
            18 -> {
                val binding = target as PlayerHolder

                val videoPlayer = binding.player
                // Nothing happens while l0 is set. Otherwise d() chooses between calling c() and
                // rescheduling the hide task followed by g().
                if (!videoPlayer.l0) {
                    if (videoPlayer.d()) {
                        videoPlayer.c()
                    } else {
                        // A negative duration skips scheduling entirely. For a duration of 3000,
                        // any queued hide task is removed and then reposted to run 3000 ms later,
                        // so at most one stays pending.
                        if (videoPlayer.getHideControlsDuration() >= 0) {
                            val handler = videoPlayer.T
                            val hideTask = videoPlayer.n0
                            if (handler != null) {
                                // The handler is read again before each use, and each use is
                                // skipped when it is null.
                                handler.removeCallbacks(hideTask as Runnable)
                            }

                            val ha = videoPlayer.T
                            val delayedTask = videoPlayer.n0
                            if (ha != null) {
                                ha.postDelayed(delayedTask as Runnable, videoPlayer.getHideControlsDuration().toLong())
                            }
                        }

                        videoPlayer.g()
                    }
                }
            }
            19 -> {
                val binding = target as UsageOverviewFragment
                val current = binding.usageData
                if (current != null) {
                    // Reapplies the current filter first. usageData is then read again, so the
                    // copy below reflects any change applyFilter made.
                    binding.applyFilter(binding.chartMode, current)
                }
                val existing = binding.usageData
                var mutated: UsageFilterHolder? = null
                if (existing != null) {
                    // Builds a field-by-field copy, so the fragment can hold filterCopy separately
                    // from usageData. Only the selection and the meter data get new objects; the
                    // other fields are assigned as they are. When usageData is null, filterCopy
                    // becomes null.
                    mutated = UsageFilterHolder()
                    mutated.usageType = existing.usageType
                    mutated.periodType = existing.periodType
                    mutated.unitType = existing.unitType

                    val filter = existing.getFilterSelection()
                    val selectionCopy = UsageDetails(filter.mode)
                    selectionCopy.fromDate = filter.fromDate
                    selectionCopy.toDate = filter.toDate
                    selectionCopy.fromTime = filter.fromTime
                    selectionCopy.toTime = filter.toTime
                    selectionCopy.interval = filter.interval
                    mutated.selection = selectionCopy
                    // meterData is deep-copied only when present. Otherwise the copy keeps null.
                    mutated.meterData = if (existing.meterData != null) existing.meterData!!.deepCopy() else null

                    mutated.meterNumber = existing.meterNumber
                    mutated.startDate = existing.startDate
                    mutated.endDate = existing.endDate
                    mutated.compareStartDate = existing.compareStartDate
                    mutated.compareEndDate = existing.compareEndDate
                    mutated.compareMode = existing.compareMode
                    mutated.weatherMode = existing.weatherMode
                    mutated.displayMode = existing.displayMode
                    mutated.chartType = existing.chartType
                    mutated.rateType = existing.rateType
                    mutated.serviceType = existing.serviceType
                    mutated.accountNumber = existing.accountNumber
                    mutated.selectedYear = existing.selectedYear
                    mutated.selectedMonth = existing.selectedMonth
                    mutated.selectedDay = existing.selectedDay
                    mutated.selectedHour = existing.selectedHour
                    mutated.selectedTab = existing.selectedTab
                }
                binding.filterCopy = mutated

                // Both buttons get their labels from getLabel with fixed resource pairs before the
                // usage view is refreshed.
                val dayButton = binding.binding!!.buttonBar.firstButton as SCMButton
                dayButton.setText(binding.getLabel(2131952295, 2131952296))

                val dayText = binding.getLabel(2131953608, 2131953609)
                val monthButton = binding.binding!!.buttonBar.secondButton as SCMButton
                monthButton.setText(dayText)

                binding.refreshUsage()
            }
            20 -> {
                val binding = target as SheetHelper

                // Clears the pending flag first, so a new request can be scheduled even from
                // inside the calls below.
                binding.pending = false
                val behavior = binding.behavior

                // When i is null or i.f() is false, x is called with the target state, but only if
                // h equals 2. Otherwise the settle is scheduled again through the helper.
                if (behavior.i == null || !behavior.i.f()) {
                    if (behavior.h == 2) {
                        behavior.x(binding.targetState)
                    }
                } else {
                    binding.scheduleSettle(binding.targetState)
                }
            }
            21 -> {
                val binding = target as DropdownView
                binding.animateIcon(true)
            }
            22 -> {
                val binding = target as DropdownHelper
                // The icon's checked state and popupDirty both mirror whether the popup is showing
                // at this moment.
                val popupShowing = binding.autoCompleteView.isPopupShowing()
                binding.setIconChecked(popupShowing)
                binding.popupDirty = popupShowing
            }
            23 -> {
                val binding = target as TextInputLayout
                binding.d.requestLayout()
            }
            24 -> {
                loadEmojiFont()
            }
            25 -> {
                val stream = target as InputStream
                StreamUtils.close(stream)
            }
            26 -> {
                val binding = target as Downloader
                // The send runs only when a client exists, and only while holding one permit of
                // the downloader's semaphore. This limits how many sends run at once to the number
                // of permits.
                val sem = binding.lock
                val client = binding.client
                if (client != null) {
                    var acquired = false
                    try {
                        // The permit is released in finally only if acquire took one; an
                        // interrupt restores the thread's interrupt status and the send is skipped.
                        sem.acquire()
                        acquired = true
                        // provider.get() is called after the permit is taken, so the value sent is
                        // produced inside the guarded section.
                        client.send(binding.provider.get())
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                    } finally {
                        if (acquired) {
                            sem.release()
                        }
                    }
                }
            }
            else -> {
                // Every kind not matched above, including negative ones, is treated as a download
                // task.
                val binding = target as DownloadTaskHolder
                binding.execute()
            }
        }

    }

    /**
     * Returns early, with no callback and no cleanup, when the callback is already gone when
     * checked under the lock. Any later failure is reported through onFailed.
     */
    private fun loadEmojiFont() {
        val fontRequestWorker = target as FontRequestWorker
        synchronized(fontRequestWorker.lock) {
            if (fontRequestWorker.callback == null) {
                return
            }
        }

        try {
            // The font fetch and everything after it run inside the try, so every exception and
            // error reaches the Throwable handler below.
            val fontsContractCompat = fontRequestWorker.fetchFonts()
            val statusCode: Int = fontsContractCompat.resultCode
            if (statusCode == 2) {
                synchronized(fontRequestWorker.lock) {}
            }
            if (statusCode != 0) {
                // Any result code other than 0 becomes an exception. The catch below turns it into
                // an onFailed call.
                throw RuntimeException("fetchFonts result is not OK. ($statusCode)")
            }

            val family = fontsContractCompat.uri

            val metadataRepo = try {
                // Trace sections nest. Each endSection sits in a finally, so begin and end calls
                // stay paired even when building the typeface or reading metadata throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val typeface = TypefaceBuilder.create(fontRequestWorker.context, arrayOf(fontsContractCompat), 0)
                val buffer = ViewFinder.mapFile(fontRequestWorker.context, family)

                // A failure to create the typeface or to map the font file is reported as one
                // error.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    // The metadata read from the mapped buffer and the typeface become the value
                    // of metadataRepo, which is handed to the callback.
                    NetworkRequestHandler(typeface, BaseFragment.readMetadata(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }

            synchronized(fontRequestWorker.lock) {
                // The callback is read again under the lock, because it may have been cleared
                // while the font loaded without the lock held. A cleared callback is skipped.
                val data = fontRequestWorker.callback
                data?.onLoaded(metadataRepo)
            }
            // cleanUp runs after either outcome is reported, once on the success path and once in
            // the handler.
            fontRequestWorker.cleanUp()
        } catch (e: Throwable) {
            // Failures of any Throwable type, including errors, are delivered to the callback if
            // it is still set.
            synchronized(fontRequestWorker.lock) {
                val callback = fontRequestWorker.callback
                callback?.onFailed(e)
            }
            fontRequestWorker.cleanUp()
        }
    }

}
