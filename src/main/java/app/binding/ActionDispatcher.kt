/*
 * Packs many unrelated callback behaviours into one class: each constructor fixes an integer type
 * and fills two untyped slots, target and source, and every interface method casts those slots to
 * the objects its behaviour needs. Only get, writeJson, toString and onItemSelected branch on
 * type; the other methods assume the matching constructor was used, so calling them on a
 * dispatcher built for another type fails with ClassCastException at the first cast. The only
 * state is these three fields, and cacheFile is the only member that writes target after
 * construction.
 */
package app.binding

import accountselector.FieldEditDialogBuilder
import accountselector.FieldInputType
import accountselector.TaskHolder
import app.account4.DialogResultListener
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.ViewGroup
import app.account.model.MeterSummary
import app.account.password.TfaDeviceClickListener
import app.account.password.TfaDeviceListFragment
import app.account2.ControlMessage
import databinding.FeedbackBinding
import app.delegate.TaggedDelegate
import app.dialog.FeedbackFragment
import app.guestuser.adapter.DispatchClickListener
import app.help.MultiTypeAdapter
import app.login.otp.TwoFactorAuthFragment
import app.model.DeviceItem
import app.payment.PaymentMethod
import payment.method.ui.PaymentInfoFragment
import payment.method.ui.PaymentMethodActionListener
import app.payment.viewmodel.BillingHistoryViewModel
import app.stopservice.ClickDispatcher
import app.stopservice.RequestTrackerAdapter
import app.ui.tfa.TwoFactorSetupFragment
import app.util.AppUtils
import app.util.UiHelper
import app.util.helpers.ListenerHolder
import billing.history.BillSummaryFragment
import billing.payment.MakePaymentFragment
import click.ClickListener
import collections.ListUtils
import com.google.android.gms.internal.measurement.A1_2
import com.google.android.gms.internal.measurement.C1_2
import com.google.android.gms.internal.measurement.E1_2
import com.google.android.gms.internal.measurement.J1_2
import com.google.android.gms.internal.measurement.x1_2
import com.google.android.gms.internal.measurement.y1_2
import com.google.android.gms.tasks.OnTokenCanceledListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.module.message.model.Attachment
import continuation.ContinuationCallback
import continuation.ContinuationScope
import continuation.ExecutorContinuationScope
import crash.CrashReportSource
import crash.analytics.AnalyticsListener
import crash.filter.StackTraceFilter
import crash.handler.CrashHandlerController
import crash.settings.AppSettings
import crash.trim.StackTraceTrimmer
import inject.ContextSource
import inject.context.ContextBinder
import inject.context.ContextHolder
import inject.context.ContextProvider
import app.json.JsonWritable
import location.LocationClient
import app.error2.ApiErrorDetails
import net.DatabaseHolder
import app.menu2.ListFragment
import app.menu2.MenuItem2
import text.StringUtils
import upload.AttachmentUploader
import java.io.File
import java.lang.reflect.Type
import java.net.MalformedURLException
import java.net.URL
import java.util.LinkedList
import java.util.concurrent.Executor

/**
 * Shared callback implementation; [type] selects which behaviour the callbacks run.
 */
@Suppress("UNCHECKED_CAST")
class ActionDispatcher(val type: Int, var target: Any?, var source: Any?) :
    JsonWritable,
    ListFragment,
    ContinuationCallback, SuccessContinuation<Any?, Any?>, ClickListener,
    StackTraceFilter, ContextSource, OnTokenCanceledListener {

    /**
     * Type 6 with a Rect in each slot; no method in this class casts either slot to Rect.
     */
    constructor() : this(6, Rect(), Rect())

    /**
     * Both slots start null; since they are var, a caller must assign them before any method that
     * casts them runs.
     */
    constructor(type: Int) : this(type, null, null)

    /**
     * The group argument is not stored; only type, target and source are kept, and the type moves
     * from the last position to the first.
     */
    constructor(group: ViewGroup, target: Any?, source: Any?, type: Int) : this(type, target, source)

    /**
     * Type 3 keeps the holder in source and leaves target null.
     */
    constructor(holder: ListenerHolder) : this(3, null, holder)

    /**
     * Type 18: trimStackTrace tries the filters in target first and falls back to the trimmer in
     * source.
     */
    constructor(filters: Array<StackTraceFilter>) : this(18, filters, StackTraceTrimmer(6))

    /**
     * Type 0: target is the database (SCMDatabase's labels are read by app.database.UrlDao).
     */
    constructor(provider: DatabaseHolder) : this(0, provider, ServiceAddressDao(provider, 7)) {
        AddressDao(provider, 8)
    }

    /**
     * Type 9: target holds the base URL as a mutable builder and source collects parameters;
     * queryString casts each element to Map.Entry<String, String>, so only entries may be added to
     * the list.
     */
    constructor(url: String) : this(9, StringBuilder(url), LinkedList<Any?>())

    /**
     * Type 14: cacheFile reads this context from source and fills target on first use.
     */
    constructor(context: Context) : this(14, null, context)

    /**
     * Type 5 gradient from lists. The positions list must have at least as many elements as
     * colors, or indexing throws, and elements must be Int and Float, or the casts fail.
     */
    constructor(colors: ArrayList<*>, positions: ArrayList<*>) : this(
        5,
        IntArray(colors.size),
        FloatArray(colors.size)
    ) {
        // Example: colors [c1, c2] with positions [0.0f, 1.0f] gives target [c1, c2] and source
        // [0.0, 1.0]; any extra positions are ignored.
        for (index in 0 until colors.size) {
            (target as IntArray)[index] = colors[index] as Int
            (source as FloatArray)[index] = positions[index] as Float
        }
    }

    /**
     * Two colors placed at the two ends, 0 and 1.
     */
    constructor(startColor: Int, endColor: Int) : this(
        5,
        intArrayOf(startColor, endColor),
        floatArrayOf(0.0f, 1.0f)
    )

    /**
     * Three colors with the middle one at exactly 0.5.
     */
    constructor(startColor: Int, centerColor: Int, endColor: Int) : this(
        5,
        intArrayOf(startColor, centerColor, endColor),
        floatArrayOf(0.0f, 0.5f, 1.0f)
    )

    /**
     * Type 16: then() sends reports on this executor from target, using the crash source in
     * source.
     */
    constructor(crashSource: CrashReportSource, executor: Executor) : this(16, executor, crashSource)

    /** Base URL followed by the queued "key=value" parameters. */
    val queryString: String
        get() {
            // Copies the base so that repeated reads never append to the stored builder.
            val queryString = StringBuilder(this.target as StringBuilder)
            val params = this.source as LinkedList<Map.Entry<String, String>>
            // With no parameters, the base comes back unchanged and has no '?'.
            if (params.size > 0) {
                queryString.append('?')
                for (entry in params) {
                    // Keys and values are appended exactly as given, with no encoding.
                    queryString.append(entry.key + "=" + entry.value)
                    queryString.append('&')
                }
                // Drops the trailing '&'. Example: base "/api" with entries a=1 and b=2 builds
                // "/api?a=1&b=2&", which becomes "/api?a=1&b=2".
                queryString.deleteCharAt(queryString.length - 1)
            }
            return queryString.toString()
        }

    /**
     * Valid only when target holds a Type; otherwise the cast throws.
     */
    override fun getResponseType(): Type {
        return target as Type
    }

    /**
     * Runs as the continuation after the settings task. It returns an already completed task with
     * a null result, so the chain continues either way.
     */
    override fun then(result: Any?): Task<Any?> {
        val appSettings = result as AppSettings?
        if (appSettings == null) {
            // A null settings object means nothing is sent; the warning is logged and the chain
            // still completes normally.
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings at app startup. Cannot send cached reports",
                null
            )
            return Tasks.forResult<Any?>(null)
        }

        val crashSource = source as CrashReportSource
        // The order matters: prepareSend runs first, then cached reports are queued on the
        // executor from target, and only after that is the controller's completion source
        // resolved.
        CrashHandlerController.prepareSend(
            (crashSource.controllerRef as CrashControllerRef).controller as CrashHandlerController
        )
        val controllerRef = crashSource.controllerRef
        (controllerRef.controller as CrashHandlerController).reportSender.enqueue(null, target as Executor)
        // trySetResult does not throw if the source is already complete; a second completion is
        // simply ignored.
        controllerRef.controller.completionSource.trySetResult(null)
        return Tasks.forResult<Any?>(null)
    }

    /**
     * When the cancellation token fires, this removes the location listener keyed by source from
     * the client.
     */
    override fun onCanceled() {
        val client = target as LocationClient
        val listenerKey = source as com.google.android.gms.common.api.internal.j
        try {
            // A fresh TaskCompletionSource is passed and not kept, so the outcome of the removal
            // is never observed here; a RemoteException is swallowed so cancelling never throws.
            client.removeListener(listenerKey, true, TaskCompletionSource())
        } catch (e: RemoteException) {
        }
    }

    /**
     * Wraps the call so it runs on the executor in source when one is set; with a null source, the
     * call is returned unwrapped.
     */
    override fun adapt(call: ContinuationScope): Any {
        val executor = source as Executor?
        return if (executor != null) {
            ExecutorContinuationScope(executor, call)
        } else {
            call
        }
    }

    override fun trimStackTrace(line: Array<StackTraceElement>): Array<StackTraceElement> {
        // Traces of 1024 frames or fewer are returned untouched, and no filter runs.
        if (line.size <= 1024) {
            return line
        }
        val filters = target as Array<StackTraceFilter>
        var trimmed = line
        // Filters from target are tried in order, and the loop stops at the first result that fits
        // within 1024 frames.
        for (filter in filters) {
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = filter.trimStackTrace(line)
        }
        // If the filters still leave more than 1024 frames, the trimmer in source gets the final
        // pass. Example: 2000 frames, with every filter returning 1500, goes to the fallback
        // trimmer.
        return if (trimmed.size > 1024) {
            (source as StackTraceTrimmer).trimStackTrace(trimmed)
        } else {
            trimmed
        }
    }

    /**
     * Type 15 performs the cached lookup; every other type builds a new ContextBinder on each
     * call, with no caching.
     */
    override fun get(): Any? {
        return when (this.type) {
            15 -> {
                // Gservices lookup, cached per key until the content observer invalidates the cache.
                val supplier = target as J1_2
                val key = source as String
                val contentResolver = (supplier.b as Context).contentResolver
                val cache = y1_2.a
                // A null resolver fails here, before the cache lock is taken.
                if (contentResolver == null) {
                    throw IllegalStateException("ContentResolver needed with GservicesDelegateSupplier.init()")
                }
                var version: Any? = null
                var value: String? = null
                // Every read and write of the shared cache happens under its own lock.
                synchronized(cache) {
                    // First use: creates the map with capacity 16 and load factor 1.0, sets a
                    // fresh version token and registers the content observer once.
                    if (cache.b == null) {
                        cache.a.set(false)
                        cache.b = HashMap<Any?, Any?>(16, 1.0f)
                        cache.g = Any()
                        contentResolver.registerContentObserver(x1_2.a, true, C1_2(cache, 0))
                    } else if (cache.a.getAndSet(false)) {
                        cache.b.clear()
                        cache.c.clear()
                        cache.d.clear()
                        cache.e.clear()
                        cache.f.clear()
                        cache.g = Any()
                        cache.h = false
                    }
                    // The token is captured so that a value fetched outside the lock is stored
                    // only if no reset happened in the meantime.
                    version = cache.g
                    // A key that is present counts as answered even when its value is null, so
                    // cached nulls return null without a new query.
                    if (cache.b.containsKey(key)) {
                        val cached = cache.b[key] as String?
                        if (cached != null) {
                            value = cached
                        }
                        return value
                    }
                    // For a key that matches a prefix, the bulk-loaded prefix data is final: a
                    // miss returns null and never falls through to the single-key fetch below.
                    for (prefix in cache.i) {
                        if (key.startsWith(prefix)) {
                            if (!cache.h) {
                                val prefixes = cache.i
                                val loaded = try {
                                    A1_2.b(contentResolver, prefixes, A1_2())
                                } catch (e: E1_2) {
                                    // A failed bulk load leaves the loaded flag false, so the next
                                    // lookup for a matching key tries again.
                                    null
                                }
                                if (loaded != null) {
                                    if (!loaded.isEmpty()) {
                                        val keys = loaded.keys
                                        // Removing keys through the key set drops those entries
                                        // from the loaded map, so values already held in the four
                                        // side maps are not overwritten.
                                        keys.removeAll(cache.c.keys)
                                        keys.removeAll(cache.d.keys)
                                        keys.removeAll(cache.e.keys)
                                        keys.removeAll(cache.f.keys)
                                    }
                                    if (!loaded.isEmpty()) {
                                        // An empty main map is replaced by the loaded map
                                        // outright; otherwise the two are merged.
                                        if (cache.b.isEmpty()) {
                                            cache.b = loaded
                                        } else {
                                            cache.b.putAll(loaded)
                                        }
                                    }
                                    cache.h = true
                                }
                                if (cache.b.containsKey(key)) {
                                    val cached = cache.b[key] as String?
                                    if (cached != null) {
                                        value = cached
                                    }
                                    return value
                                }
                            }
                            return value
                        }
                    }
                }
                var fetched: String? = try {
                    // The single-key query runs outside the lock; on failure the method returns
                    // value, which is still null at this point.
                    A1_2.a(contentResolver, key)
                } catch (e: E1_2) {
                    return value
                }
                if (fetched != null && fetched.equals(null)) {
                    fetched = null
                }
                synchronized(cache) {
                    // The result is cached only if the version token is unchanged; after an
                    // invalidation it is still returned but not stored.
                    if (version === cache.g) {
                        cache.b.put(key, fetched)
                    }
                }
                fetched ?: value
            }
            else -> {
                // The context comes from the module of target's holder, and a null context throws
                // with the message below. The provider from source is paired with it in a new
                // binder.
                val context = (target as ContextHolder).module.context
                    ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                val provided = (source as ContextSource).get()
                ContextBinder(context, provided as ContextProvider)
            }
        }
    }

    override fun onFilesRemoved(files: ArrayList<*>?) {
    }

    override fun onFilesSelected(files: ArrayList<*>?) {
        val binder = target as FeedbackBinding
        // The first button sets rating 1 and the second sets rating 2. If neither is checked,
        // fragment.rating keeps whatever value it had before.
        val checked = binder.firstRatingButton.isChecked
        val fragment = source as FeedbackFragment
        if (checked) {
            fragment.rating = 1
        } else if (binder.secondRatingButton.isChecked) {
            fragment.rating = 2
        }
        // A rating is required. With no attachments, feedback is submitted at once; otherwise only
        // the first attachment is checked and uploaded.
        if (fragment.rating != null) {
            if (fragment.attachments.size == 0) {
                FeedbackFragment.submitFeedback(fragment)
            } else if (fragment.attachments[0].attachmentSize > 5E06f) {
                val message = fragment.formatResourceStrings(2131954329, -1)
                val activity = fragment.requireActivity()
                UiHelper.showAlertDialog(
                    message, activity, null, false, 0, null, null, null, null, false, 0, null, null, 131068
                )
            } else {
                // Progress is shown before the upload starts; this method itself does not submit
                // the feedback on this path.
                fragment.showProgress()
                val viewModel = fragment.getFeedbackViewModel()
                val file = File((ListUtils.first(fragment.attachments) as Attachment).filePath)
                viewModel.uploader.value.uploadAttachment(file)
            }
        } else {
            val message = fragment.getString(2131954505)
            val activity = fragment.requireActivity()
            UiHelper.showAlertDialog(
                message, activity, null, false, 0, null, null, null, null, false, 0, null, null, 131068
            )
        }
    }

    override fun writeJson() {
        // Routes an API error to the fragment in target, using the tag carried by the details in
        // source.
        when (this.type) {
            2 -> {
                val apiTag = (source as ApiErrorDetails).tag
                val fragment = target as BillSummaryFragment
                // A bill summary failure shows the error. A PDF failure acts only when a summary
                // is loaded: it shows progress and passes the billed date, account and premise to
                // the view model. Any other tag is ignored.
                if (apiTag == "GET_BILL_SUMMARY") {
                    fragment.errorResponse()
                } else if (apiTag == "GET_BILL_PDF_DATA") {
                    val billSummary = fragment.billSummary
                    if (billSummary != null) {
                        fragment.showProgress()
                        val viewModel = fragment.viewModel.value
                        viewModel.errorResponse(
                            billSummary.billedDate,
                            billSummary.accountNumber,
                            billSummary.premiseNumber
                        )
                    }
                }
            }
            11 -> {
                val apiTag = (source as ApiErrorDetails).tag
                val twoFactorAuthFragment = target as TwoFactorAuthFragment
                // Tags other than GET_2FA_DATA are ignored for type 11.
                if (apiTag == "GET_2FA_DATA") {
                    twoFactorAuthFragment.errorResponse()
                }
            }
            19 -> {
                val apiTag = (source as ApiErrorDetails).tag
                (target as PaymentInfoFragment).errorResponse(apiTag!!)
            }
            26 -> {
                val apiTag = (source as ApiErrorDetails).tag
                (target as TwoFactorSetupFragment).errorResponse(apiTag)
            }
            else -> {
                // Any unlisted type, not only one specific number, treats target as
                // MakePaymentFragment.
                val apiTag = (source as ApiErrorDetails).tag
                (target as MakePaymentFragment).errorResponse(apiTag)
            }
        }
    }

    override fun toString(): String {
        return when (this.type) {
            // A type 9 dispatcher prints as its full query string.
            9 -> queryString
            else -> super.toString()
        }
    }

    /** Volley cache directory, created on first access. */
    val cacheFile: File
        get() {
            // Only the File object is built here, at cacheDir/volley; it is stored in target and
            // reused on every later read. This requires source to be a Context.
            if (target as File? == null) {
                target = File((source as Context).cacheDir, "volley")
            }
            return target as File
        }

    val url: URL
        get() {
            try {
                // A malformed query string surfaces as an unchecked IllegalArgumentException that
                // wraps the original exception.
                return URL(queryString)
            } catch (e: MalformedURLException) {
                throw IllegalArgumentException(e)
            }
        }

    fun onAnalyticsEvent(id: Int, event: Bundle) {
        val message = "Analytics listener received message. ID: " + id + ", Extras: " + event
        // Priority 2 is Log.VERBOSE, so the message is built on every call but logged only when
        // verbose logging is enabled.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
        // A bundle without a "name" is dropped with no further work; missing params are replaced
        // by an empty bundle.
        val name = event.getString("name") ?: return
        var params = event.getBundle("params")
        if (params == null) {
            params = Bundle()
        }
        // Events tagged with origin "clx" go to the first listener.
        val listener = if ("clx" == params.getString("_o")) {
            // Example: params with _o set to "clx" go to target; a missing or different _o goes to
            // source. A null listener drops the event.
            target as AnalyticsListener?
        } else {
            source as AnalyticsListener?
        }
        if (listener != null) {
            listener.onEvent(params, name)
        }
    }

    override fun onItemSelected(item: MenuItem2) {
        when (this.type) {
            4 -> {
                // Type 4 forwards Edit, View and Delete verbatim along with the meter summary. Any
                // other action, or a null adapter listener, does nothing.
                val action = item.action
                val meterSummary = source as MeterSummary
                val adapter = target as RequestTrackerAdapter
                when (action) {
                    "Edit" -> {
                        adapter.listener?.onRequestAction("Edit", meterSummary)
                    }
                    "View" -> {
                        adapter.listener?.onRequestAction("View", meterSummary)
                    }
                    "Delete" -> {
                        adapter.listener?.onRequestAction("Delete", meterSummary)
                    }
                }
            }
            10 -> {
                // 21 = delete nickname, 22 = edit nickname
                val actionCode = AppUtils.parseInt(0, item.action)
                val device = source as DeviceItem
                val scope = target as MultiTypeAdapter
                // Codes other than 21 and 22 do nothing.
                if (actionCode != 21) {
                    if (actionCode == 22) {
                        // The adapter host must be a TfaDeviceListFragment or null; when it is
                        // null, nothing happens.
                        val list = scope.host as TfaDeviceListFragment?
                        if (list != null) {
                            TfaDeviceListFragment.errorResponse(
                                list,
                                "Edit nickname dialog opened",
                                "Edit Nickname"
                            )
                            // The dialog is prefilled with the current nickname, takes one line
                            // and cannot be cancelled. Its result goes to a DialogResultListener
                            // that holds both the list and the device.
                            val editDialogBuilder = FieldEditDialogBuilder()
                            editDialogBuilder.title = list.format2ResourceStrings(2131951664, 2131951665)
                            editDialogBuilder.value = device.nickname
                            editDialogBuilder.isMultiLine = false
                            editDialogBuilder.inputType = FieldInputType.NICK_NAME
                            editDialogBuilder.isCancelable = false
                            val childFragmentManager = list.childFragmentManager
                            editDialogBuilder.show(
                                childFragmentManager,
                                DialogResultListener(list, device, 1),
                                TaskHolder(list, 3)
                            )
                        }
                    }
                } else {
                    val list = scope.host as TfaDeviceListFragment?
                    if (list != null) {
                        TfaDeviceListFragment.errorResponse(
                            list,
                            "Delete nickname confirmation",
                            "Delete Nickname"
                        )
                        // Replaces the {nickName} placeholder with the device's nickname.
                        val message = StringUtils.replace(
                            list.format2ResourceStrings(2131951649, 2131951650),
                            "{nickName}",
                            device.nickname,
                            false
                        )
                        val title = list.format2ResourceStrings(2131951645, 2131951646)
                        val requireActivity = list.requireActivity()
                        val noBtnText = list.format2ResourceStrings(2131952301, 2131952302)
                        val yesBtnText = list.format2ResourceStrings(2131952303, 2131952304)
                        // The confirm button gets a ClickDispatcher for this list and device; the
                        // other button gets TfaDeviceClickListener.
                        val confirmListener = ClickDispatcher(27, list, device)
                        val cancelListener = TfaDeviceClickListener(list, 1)
                        // The "yes" text and confirm listener are passed in the positive pair; the
                        // "no" text and cancel listener follow them.
                        UiHelper.showAlertDialog(
                            message,
                            requireActivity,
                            title,
                            false,
                            0,
                            yesBtnText,
                            confirmListener,
                            noBtnText,
                            cancelListener,
                            false,
                            0,
                            null,
                            null,
                            130584
                        )
                    }
                }
            }
            else -> {
                val action = item.action
                // Any other type handles payment methods: "remove" asks for confirmation,
                // "set_default" applies at once, and a null delegate makes both do nothing.
                val isRemove = action == "remove"
                val paymentMethod = source as PaymentMethod
                val delegate = target as TaggedDelegate?
                if (isRemove) {
                    if (delegate != null) {
                        val fragment = delegate.target as PaymentInfoFragment
                        // The pending method is stored on the fragment before the dialog appears.
                        fragment.paymentMethodToRemove = paymentMethod
                        val activity = fragment.activity
                        // The dialog appears only while the fragment is attached to an activity,
                        // but the confirmation log below runs either way.
                        if (activity != null) {
                            val title = fragment.formatResourceStrings(2131955178, 2131955179)
                            val message = fragment.formatResourceStrings(2131955175, 2131955180)
                            val removeBtnText = fragment.formatResourceStrings(2131953270, 2131953271)
                            val cancelBtnText = fragment.formatResourceStrings(2131952301, 2131952302)
                            UiHelper.showAlertDialog(
                                message,
                                activity,
                                title,
                                false,
                                0,
                                removeBtnText,
                                DispatchClickListener(2, fragment, paymentMethod),
                                cancelBtnText,
                                PaymentMethodActionListener(fragment, 0),
                                false,
                                0,
                                fragment.getString(2131956361),
                                null,
                                97816
                            )
                        }
                        fragment.logPaymentAction("", 1, "Remove Payment Method Confirmation")
                    }
                } else if (action == "set_default" && delegate != null) {
                    val fragment = delegate.target as PaymentInfoFragment
                    // Setting the default has no confirmation step: the method is stored, then
                    // applied straight away.
                    fragment.defaultPaymentMethod = paymentMethod
                    fragment.setDefaultPaymentMethod()
                }
            }
        }
    }
}
