/*
 * Runs one of many unrelated jobs from a single Runnable: the kind fixed at construction selects a
 * branch in run(), which casts target and payload to that branch's types and acts on them.
 * Branches attach list adapters for login, help, history, payment and outage screens, and wire
 * text and click listeners on several fragments. Other branches complete tasks or result holders
 * from a call's outcome, apply thread settings around a wrapped runnable, and force an upload
 * before releasing a latch. Each kind must be paired with matching target and payload types, or a
 * cast fails with ClassCastException when the runnable runs.
 */
package app.help

import app.usage.overview.EnrollmentClickListener
import app.usage.overview.EnrollmentFragment
import app.usage.overview.ActionClickListener as ExportClickListener
import app.usage.overview.UsageCompareFragment
import app.adapter.AdapterDelegates
import android.app.job.JobParameters
import android.content.Context
import android.database.SQLException
import android.graphics.Typeface
import android.os.Looper
import android.os.StrictMode
import android.support.v4.media.session.b_2
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.password.MyProfileFragment
import app.account.password.DispatchClickListener
import app.delegate.PaymentArrangement
import app.init.InitListener
import app.registration.delegates.FormAdapterDelegate
import app.registration.ui.FieldAdapter
import app.util.AppUtils
import app.util.SessionManager
import bindings.LoginContentBinding
import callback.ActionCallback
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.datepicker.A_2
import com.google.android.material.datepicker.w_2
import com.google.firebase.messaging.FirebaseMessaging
import com.rajat.pdfviewer.PdfViewerActivity
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.module.login.view.LoginActivity
import payments.FragmentHolder
import payments.ButtonBinding
import components.ItemIterator
import components.Parser
import concurrency.TaskResult
import concurrency.ThreadSettings
import app.network2.ConnectivityChecker
import dispatch.DispatchRequest
import app.stopservice.ContactUsFragment
import filters.VenmoConfig
import fonts.ListenableEntry
import items.IconLabel
import items.ListItem
import kotlin.jvm.internal.Ref
import layouts.ListLayoutBinding
import app.language.NotificationType
import navigation.BackAwareActivity
import androidx.activity.OnBackPressedDispatcher
import payments.PaymentOptionsFragment
import provider.ValueProvider
import redirection.RedirectionRequest
import runtime.RuntimeHolder
import runtime.TransportHandle
import screens.DetailsFragment
import billing.history.HistoryTypeBottomSheetFragment
import sender.SettingsDispatcher
import outage.view.ViewByDialogFragment
import outage.view.OutageListFragment
import startup.DelayedLaunch
import startup.HandlerFactory
import tasks.InterestListener
import com.google.android.datatransport.Priority
import app.util4.StringResolver
import app.chat.ChatWebChromeClient
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.Random

// Runs one of several posted actions; kind selects the action, target and payload are its inputs.
class SwitchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : Runnable {

    override fun run() {
        // Each branch returns straight after its work, so exactly one branch runs per call. Kinds
        // 0 to 28 have their own branches, and any other value, negative ones included, falls to
        // the else branch.
        when (kind) {
            0 -> {
                // Kind 0 fills the login options list from the activity's options and caps how
                // many are kept.
                val main = target as LoginContentBinding
                val activity = payload as LoginActivity
                val rv = main.loginOptionsList
                // Inner width of the list is its width minus start and end padding, e.g. 1080 -
                // (32 + 32) = 1016. Before layout getWidth() returns 0, so the value only means
                // something once the list has been measured. Kinds 1, 3 and 4 repeat this
                // calculation.
                val row = rv.getWidth() - (rv.getPaddingStart() + rv.getPaddingEnd())
                val modules = activity.visibleLoginOptions
                // The visible list is cleared first, so a repeated run replaces the entries
                // instead of appending to them.
                modules.clear()
                val mods = activity.loginOptions
                // Up to six options are kept as they are. With more, only the first five are kept
                // and a LOGIN_MORE entry is appended, so the list never exceeds six entries.
                // Example: eight options give five plus LOGIN_MORE.
                if (mods.size <= 6) {
                    modules.addAll(mods)
                } else {
                    modules.addAll(mods.take(5))
                    val s = activity.getFormattedString(2131954254, 2131954255)
                    modules.add(NotificationType("LOGIN_MORE", 2131956448, s))
                }
                val adapter = ModuleListAdapter(activity, modules, row, 0)
                rv.setAdapter(adapter)
                // Item clicks go to a LoginNavigationHandler built on the same activity.
                adapter.itemClickListener = LoginNavigationHandler(activity)
                return
            }
            1 -> {
                val main = target as ListLayoutBinding
                // Kind 1 passes the help fragment's options through unchanged; unlike kind 0,
                // there is no cap.
                val fragment = payload as HelpOptionsFragment
                val rv = main.list as RecyclerView
                val row = rv.getWidth() - (rv.getPaddingStart() + rv.getPaddingEnd())
                val adapter = ModuleListAdapter(fragment.requireContext(), fragment.options, row, 0)
                rv.setAdapter(adapter)
                adapter.itemClickListener = FragmentHolder(fragment, 4)
                return
            }
            2 -> {
                DetailsFragment.showErrorDialog(target as DetailsFragment, payload as Ref.ObjectRef<*>)
                return
            }
            3 -> {
                val dialog = target as ListLayoutBinding
                val fragment = payload as HistoryTypeBottomSheetFragment
                val rv = dialog.list as RecyclerView
                val row = rv.getWidth() - (rv.getPaddingStart() + rv.getPaddingEnd())
                // Built the same way as kind 1, but with 1 as the last adapter argument and an
                // ActionCallback for item clicks.
                val adapter = ModuleListAdapter(fragment.requireContext(), fragment.options, row, 1)
                rv.setAdapter(adapter)
                adapter.itemClickListener = ActionCallback(fragment, 7)
                return
            }
            4 -> {
                val main = target as HelpOptionsBinding
                val fragment = payload as PaymentOptionsFragment
                val rv = main.optionsList as RecyclerView
                val row = rv.getWidth() - (rv.getPaddingStart() + rv.getPaddingEnd())
                val context = fragment.requireContext()
                // Kind 4 builds the five payment choices afresh on every run, in a fixed order:
                // PAY_NOW, PAY_BY_PHONE, PAY_BY_TEXT, AUTO_PAY, PAY_IN_PERSON. Each key is paired
                // with a label text that is resolved just before the entry is added.
                val options = ArrayList<NotificationType>()
                val s2 = StringResolver.getString(2131954942, 2131954945)
                options.add(NotificationType("PAY_NOW", 2131956397, s2))
                val s3 = StringResolver.getString(2131954920, 2131954923)
                options.add(NotificationType("PAY_BY_PHONE", 2131956406, s3))
                val s1 = StringResolver.getString(2131954932, 2131954933)
                options.add(NotificationType("PAY_BY_TEXT", 2131956395, s1))
                val s = StringResolver.getString(2131954906, 2131954907)
                options.add(NotificationType("AUTO_PAY", 2131956278, s))
                val s4 = StringResolver.getString(2131954938, 2131954939)
                options.add(NotificationType("PAY_IN_PERSON", 2131956248, s4))
                val adapter = ModuleListAdapter(context, options, row, 0)
                rv.setAdapter(adapter)
                adapter.itemClickListener = FragmentHolder(fragment, 14)
                return
            }
            5 -> {
                val handler = HandlerFactory.create(Looper.getMainLooper())
                val r = Random()
                // max is always 1000, so nextInt returns 0 to 999 and the launch is posted 5000 to
                // 5999 ms later. For example, a draw of 250 posts it after 5250 ms.
                val max = maxOf(1000, 1)
                val delay = r.nextInt(max)
                val context = payload as Context
                handler.postDelayed(DelayedLaunch(context, 0), (delay + 5000).toLong())
                return
            }
            6 -> {
                val checker = target as ConnectivityChecker
                val state = payload as StringResolver
                // Every listener is notified in iteration order. Each one must be both an
                // InitListener and a GlobalAccess; otherwise the cast throws and the remaining
                // listeners are not reached.
                val iterator = checker.listeners.iterator()
                while (iterator.hasNext()) {
                    val listener = iterator.next() as InitListener
                    val global = listener as GlobalAccess
                    global.onStateChanged(state)
                }
                return
            }
            7 -> {
                val taskCompletionSource = payload as TaskCompletionSource<Any?>
                val messaging = target as FirebaseMessaging
                // Kinds 7 and 8 turn a blocking call into task completion: the return value
                // becomes the task's result, and any Exception becomes its failure. Only Exception
                // is caught, so an Error propagates and leaves the task incomplete.
                try {
                    taskCompletionSource.setResult(messaging.a())
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
                return
            }
            8 -> {
                val taskCompletionSource = payload as TaskCompletionSource<Any?>
                val request = target as InterestListener
                // Same pattern as kind 7, using the result of fetch().
                try {
                    taskCompletionSource.setResult(request.fetch())
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
                return
            }
            9 -> {
                val ref = target as Ref.ObjectRef<*>
                val fragment = payload as ContactUsFragment
                if ((ref.element as java.util.ArrayList<*>).size > 0) {
                    ContactUsFragment.showItems(fragment, ref.element as java.util.ArrayList<*>)
                } else {
                    ContactUsFragment.showItems(fragment, ref.element as java.util.ArrayList<*>)
                }
                return
            }
            10 -> {
                val config = target as VenmoConfig
                // binding!! throws if the config's binding is not set. The scroll view is first
                // called with 0, and a second call with the given offset follows only when an
                // offset was supplied.
                val binding = config.binding!!
                (binding.second as NestedScrollView).j(0)
                val scrollY = payload as Float?
                if (scrollY != null) {
                    // The Float offset is truncated toward zero, so 152.8 becomes 152.
                    val v = scrollY.toInt()
                    val binding2 = config.binding!!
                    (binding2.second as NestedScrollView).v(0, v)
                }
                return
            }
            11 -> {
                val listener = target as ListenableEntry
                // The typeface may be null and is passed through as it is.
                listener.onTypeface(payload as Typeface?)
                return
            }
            12 -> {
                val service = target as JobInfoSchedulerService
                // jobFinished is given false as its second argument, so no reschedule of the job
                // is requested.
                service.jobFinished(payload as JobParameters?, false)
                return
            }
            13 -> {
                val client = target as ChatWebChromeClient
                val container = client.container
                // The WebView payload may be null and is passed to removeView as it is.
                container.removeView(payload as WebView?)
                return
            }
            14 -> {
                val request = payload as RedirectionRequest
                val wf = request.workflow
                // Only matches the workflow name; no branch acts on it.
                when (wf) {
                    "Update Login Email Address" -> return
                    "Payment Plan" -> return
                    "Get a copy of my bill" -> return
                    "Usage" -> return
                    "Electric Outage (only for Example Power)/Electric Emergency (only for Example Power)/Gas Outage Example Power (only for Example Power)" -> return
                    "Paperless Billing Enrollment" -> return
                    "Report A Payment" -> return
                    "AutoPay" -> return
                    "I want to Start, Stop or Transfer Service" -> return
                    "Update Password" -> return
                    else -> return
                }
            }
            15 -> {
                MyProfileFragment.showError(target as MyProfileFragment, payload as Ref.ObjectRef<*>)
                return
            }
            16 -> {
                // Kind 16 allows the provider to be set only once: a second call finds that
                // provider is no longer EMPTY_PROVIDER and throws.
                val single = target as ItemIterator
                val value = payload as ValueProvider
                if (single.provider !== ItemIterator.EMPTY_PROVIDER) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Under the iterator's lock, the pending handler is taken and cleared and the
                // provider is stored, all as one step.
                val listener = synchronized(single) {
                    val listener = single.pendingHandler
                    single.pendingHandler = null
                    single.provider = value
                    listener
                }
                // The handler is called after the lock is released. If no handler was pending, the
                // !! throws NullPointerException, and by then the provider has already been
                // stored.
                listener!!.handle(value)
                return
            }
            17 -> {
                val parser = target as Parser
                val value = payload as ValueProvider
                // Under the parser's lock: while values is null, the provider is queued in
                // pendingProviders. Once values exists, the provider's value is read at once and
                // appended.
                synchronized(parser) {
                    val items = parser.values
                    if (items == null) {
                        parser.pendingProviders.add(value)
                    } else {
                        items.add(value.get())
                    }
                }
                return
            }
            18 -> {
                val settings = target as ThreadSettings
                // The priority and the optional StrictMode policy apply to the thread that runs
                // this branch. Both are set before the wrapped runnable runs, so it runs under
                // them. Without a policy, the thread's current policy stays as it is.
                android.os.Process.setThreadPriority(settings.priority)
                val policy = settings.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (payload as Runnable).run()
                return
            }
            19 -> {
                val callable = target as Callable<*>
                val result = payload as DispatchRequest
                // The callable's return value completes the result consumer, and an Exception from
                // the call fails it instead. The consumer must be a TaskResult.
                try {
                    val value = callable.call()
                    (result.resultConsumer as TaskResult).complete(value)
                } catch (e: Exception) {
                    (result.resultConsumer as TaskResult).fail(e)
                }
                return
            }
            20 -> {
                val activity = target as BackAwareActivity
                val invoker = payload as OnBackPressedDispatcher
                // Kind 20 only forwards the activity and the dispatcher to
                // addObserverForBackInvoker.
                BackAwareActivity.addObserverForBackInvoker(activity, invoker)
                return
            }
            21 -> {
                val formatArgs = arrayOfNulls<Any>(1)
                val picker = target as w_2
                with(picker) {
                    val errorText = picker.a
                    val context = errorText.context
                    val invalidDate = context.getString(2131956166)
                    // Spaces in the format pattern are replaced with non-breaking spaces (U+00A0),
                    // so the pattern does not wrap at them. Today's formatted date below gets the
                    // same treatment.
                    val dateFormatUsed = String.format(context.getString(2131956168), (payload as String).replace(' ', '\u00a0'))
                    val dateRange = context.getString(2131956167)
                    val today = A_2.d().getTimeInMillis()
                    val date = Date(today)
                    formatArgs[0] = picker.c.format(date).replace(' ', '\u00a0')
                    // The error text has three lines: the invalid-date message, the
                    // expected-format message, and the range message with today's formatted date
                    // filled into its single placeholder.
                    errorText.error = invalidDate + '\n'.toString() + dateFormatUsed + '\n'.toString() + String.format(dateRange, *formatArgs)
                    picker.A.getError()
                    picker.z.a()
                    return
                }
            }
            22 -> {
                val view = target as View
                val fragment = payload as OutageListFragment
                AppUtils.prepareView(view)
                val binding = fragment.binding!!
                val recyclerView = binding.recyclerView
                recyclerView.setHasFixedSize(true)
                val context = fragment.requireContext()
                recyclerView.setLayoutManager(LinearLayoutManager(context, 1, false))
                recyclerView.setItemAnimator(DefaultItemAnimator())
                // Six entries are built, or seven when a session is logged in. In order: a first
                // labelled entry, four range entries (1-9, 10-99, 100-999, +999), another labelled
                // entry, and finally the entry that only logged-in sessions get.
                val items = ArrayList<ListItem>()
                val s3 = StringResolver.getString(2131954774, 2131954776)
                val allEntries = ListItem()
                allEntries.label = IconLabel(2131231282, s3)
                items.add(allEntries)
                val v2 = b_2.f(9L)
                val range1to9 = ListItem()
                range1to9.label = IconLabel(v2, "1-9")
                items.add(range1to9)
                val v3 = b_2.f(99L)
                val range10to99 = ListItem()
                range10to99.label = IconLabel(v3, "10-99")
                items.add(range10to99)
                val v4 = b_2.f(999L)
                val range100to999 = ListItem()
                range100to999.label = IconLabel(v4, "100-999")
                items.add(range100to999)
                val v5 = b_2.f(1001L)
                val rangeOver999 = ListItem()
                rangeOver999.label = IconLabel(v5, "+999")
                items.add(rangeOver999)
                val s1 = StringResolver.getString(2131954843, 2131954845)
                val otherEntry = ListItem()
                otherEntry.label = IconLabel(2131230907, s1)
                items.add(otherEntry)
                if (SessionManager.isLoggedIn()) {
                    val s = StringResolver.getString(2131954859, 2131954860)
                    val loggedInEntry = ListItem()
                    loggedInEntry.label = IconLabel(2131231069, s)
                    items.add(loggedInEntry)
                }
                val binding4 = fragment.binding!!
                val delegates = AdapterDelegates()
                // The adapter delegate is registered under key 1 before the FieldAdapter is
                // created from the items.
                delegates.addDelegate(1, FormAdapterDelegate(5))
                val adapter = FieldAdapter(items, delegates)
                binding4.recyclerView.setAdapter(adapter)
                return
            }
            23 -> {
                val view = target as View
                val fragment = payload as ViewByDialogFragment
                AppUtils.prepareView(view)
                val binding = fragment.binding!!
                // selectedRadio 1 checks the second binding view and 2 checks the third; any other
                // value leaves both unchecked. Both setChecked calls always run, so an earlier
                // check is cleared.
                val isOption1 = fragment.selectedRadio == 1
                (binding.second as SCMRadioButton).setChecked(isOption1)
                val isOption2 = fragment.selectedRadio == 2
                (binding.third as SCMRadioButton).setChecked(isOption2)
                val fragmentBinding = fragment.binding!!
                val listener = DispatchClickListener(18, fragmentBinding, fragment)
                (fragmentBinding.first as SCMButton).setOnClickListener(listener)
                return
            }
            24 -> {
                val view = target as View
                val fragment = payload as EnrollmentFragment
                AppUtils.prepareView(view)
                val binding = fragment.binding!!
                // Both buttons get their texts first, then click listeners that differ only in
                // index: 0 for the primary button and 1 for the secondary.
                val buttonBinding = binding.content as ButtonBinding
                (buttonBinding.primaryButton as SCMButton).setText(fragment.getFormattedString(2131953715, 2131953717))
                val s = fragment.getFormattedString(2131952301, 2131952302)
                (buttonBinding.secondaryButton as SCMButton).setText(s)
                val binding2 = fragment.binding!!
                val stringHandle = binding2.content as ButtonBinding
                (stringHandle.primaryButton as SCMButton).setOnClickListener(EnrollmentClickListener(fragment, 0))
                (stringHandle.secondaryButton as SCMButton).setOnClickListener(EnrollmentClickListener(fragment, 1))
                return
            }
            25 -> {
                val view = target as View
                val fragment = payload as UsageCompareFragment
                AppUtils.prepareView(view)
                val currentData = fragment.currentData
                // Compare options are refreshed only when current data exists. savedData is then
                // set from currentData.copyData(), or to null when there is no current data.
                if (currentData != null) {
                    fragment.updateCompareOptions(fragment.selectedOption, currentData)
                }
                val currentData2 = fragment.currentData
                fragment.savedData = if (currentData2 != null) currentData2.copyData() else null
                val binding = fragment.binding!!
                val export = binding.actionButtons as ButtonBinding
                (export.primaryButton as SCMButton).setText(
                    fragment.getFormattedString(2131952295, 2131952296))
                val s = fragment.getFormattedString(2131953608, 2131953609)
                (export.secondaryButton as SCMButton).setText(s)
                val binding2 = fragment.binding!!
                val exportButtons = binding2.actionButtons as ButtonBinding
                (exportButtons.primaryButton as SCMButton).setOnClickListener(DispatchClickListener(19, binding2, fragment))
                val listener = ExportClickListener(fragment, 0)
                (exportButtons.secondaryButton as SCMButton).setOnClickListener(listener)
                return
            }
            26 -> {
                val runnable = payload as Runnable
                val handler = target as PaymentArrangement
                try {
                    runnable.run()
                } finally {
                    handler.release()
                }
                return
            }
            27 -> {
                val activity = target as PdfViewerActivity
                val error = payload as Throwable
                // Kinds 27 and 28 both begin with the same call with false. Kind 27 then hands the
                // error's toString() text to the activity, and kind 28 assigns the path to
                // activity.F.
                PdfViewerActivity.h(activity, false)
                activity.k(error.toString())
                return
            }
            28 -> {
                val activity = target as PdfViewerActivity
                val absolutePath = payload as String
                PdfViewerActivity.h(activity, false)
                activity.F = absolutePath
                return
            }
            else -> {
                // This branch handles any kind not matched above. It forces an upload for the
                // dispatcher's reference at HIGHEST priority, then counts down the payload latch
                // so a waiting thread can continue.
                val dispatcher = target as SettingsDispatcher
                // An SQLException during the upload is swallowed, so the latch is still counted
                // down. Any other exception escapes before the countdown.
                try {
                    val reference = dispatcher.reference
                    val priority = Priority.HIGHEST
                    // Only a TransportHandle reference is uploaded. Any other reference is logged
                    // as a warning, if logging is enabled for that tag and level, and nothing is
                    // sent.
                    if (reference is TransportHandle) {
                        val sendContext = reference.destination.withPriority(priority)
                        RuntimeHolder.instance().uploader.upload(sendContext, 1)
                    } else {
                        val tag = "TRuntime." + "ForcedSender"
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", reference))
                        }
                    }
                } catch (e: SQLException) {
                }
                (payload as CountDownLatch).countDown()
                return
            }
        }
    }
}
