/*
 * Routes one object's callbacks to different behaviour: a small integer kind chosen by the
 * constructor, plus two untyped slots, target and payload, whose types each method casts to its
 * own needs. The constructors fill the slots, and each callback reads them back. Some callbacks
 * branch on kind. Others assume the slots already hold the types they cast to, so calling a method
 * on a handler built by a non-matching constructor throws ClassCastException. The companion object
 * holds static helpers for decoding animated images, reporting failures on a coroutine scope and
 * building header or metadata maps from app details.
 */
package app.binding

import android.graphics.ImageDecoder
import android.graphics.Rect
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import appdata.AppInfo
import app.attachment.ui.AttachmentSection
import app.account.AutoPayFragment2
import billing.history.BillingHistoryFragment
import app.callback3.ClickListener
import com.bumptech.glide.load.data.DataFetcher
import com.google.android.gms.internal.measurement.C_2
import com.google.android.gms.internal.measurement.o_2
import com.pelnelio.scm.application.data.database.SCMDatabase
import app.common2.MiscHelper
import contactus.FaqModulesFragment
import app.coroutines.CoroutineLauncher
import coroutines2.CoroutineScope
import coroutines2.IoDispatcher
import app.crashreport.Logger2
import app.account.password.DashboardFragment
import decode.DecodeOptions
import app.dispatch.TaskDispatcher
import dispatchers.MainDispatcherHolder
import app.download.FailureDispatcher
import enrollment.EnrollmentBinding
import app.startup.FetchRequest
import app.filedownload.FileDownloadViewModel
import firebase.CodeMapper
import firebase.InstallationIdProvider
import app.forms.ChipViewHolder
import app.account.guest.GuestUserFragment
import app.guestuser.adapter.ModuleData
import imagedecoder.ImageDecoderOptions
import items.ItemKey
import app.json.JsonWritable
import loading.LoadRequest
import mapview.GoogleMapHolder
import mapview.LoadingCallback
import mapview.MapEventListener
import mapview.RequestCallback
import app.util.helpers.DelayedTrigger
import app.util.helpers.FeatureFlags
import app.util.helpers.MeasurementApp
import app.util.helpers.MeasurementLogger
import app.util.helpers.MeasurementTask
import app.util.helpers.TriggerRecord
import menu.MenuActionListener
import app.menu2.MenuItem2
import message.model.SearchQuery
import app.error2.ApiErrorDetails
import billing.payment.BillingFragment2
import registry.TypeBinding
import resource.AnimatedImageResult
import app.stopservice.ServiceAccountFragment
import text.StringUtils
import app.billing.texttopay.TextToPayFragment2
import app.registry.RequestTracker
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.UiHelper
import app.binding.ServiceAccountCheck
import callback.ActionCallback
import app.widget.CodeLabel
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements many listener interfaces at once. Any given instance is only meaningful for the
 * interfaces whose casts match what its constructor stored in target and payload.
 */
class ActionHandler : JsonWritable, ClickListener, DataFetcher.DataCallback<Any>,
    RequestCallback, LoadingCallback, MapEventListener, C_2, MenuActionListener {

    /**
     * Selects the branch in onItemsChanged (4 versus all others) and in writeJson (1, 2, 5, 10,
     * 12, else); it is fixed at construction.
     */
    val kind: Int
    /**
     * Untyped slot whose meaning depends on the constructor. For example, it holds the key order
     * list for kind 17, the coroutine scope for kind 26, the popup content view for kind 9 and the
     * settings URL for kind 18.
     */
    var target: Any? = null
    /**
     * Second untyped slot. For kind 17 it is the key-to-list map, for kind 8 the
     * ItemKey-to-RequestTracker map, and for kind 9 the popup that showAnchoredPopup creates.
     */
    var payload: Any? = null

    /** The loads registered by key (the map of the tracking constructor; RequestTracker removes from it). */
    @JvmField
    var registeredItems: Any? = null

    constructor(kind: Int, target: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    constructor(payload: Any?, target: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Registry setup: target keeps keys in first-use order, and payload maps each key to its list;
     * findAssignableEntries and getListForKey rely on both.
     */
    constructor() {
        this.kind = 17
        target = ArrayList<Any>()
        payload = HashMap<Any, Any>()
    }

    constructor(database: SCMDatabase) {
        this.kind = 0
        target = database
        payload = ServiceAddressDao(database, 5)
        AddressDao(database, 6)
    }

    constructor(scope: CoroutineScope, downloadViewModel: FileDownloadViewModel?) {
        this.kind = 26
        this.target = scope
        this.payload = downloadViewModel
    }

    constructor(helper: MiscHelper) {
        this.kind = 16
        target = HashMap<Any, Any>()
        this.payload = helper
    }

    constructor(view: View) {
        this.kind = 9
        target = view
    }

    constructor(layout: LinearLayout, container: LinearLayout, recyclerView: RecyclerView) {
        this.kind = 24
        this.target = container
        this.payload = recyclerView
    }

    constructor(map: GoogleMapHolder) {
        this.kind = 8
        HashMap<Any, Any>()
        payload = HashMap<Any, Any>()
        target = map
        // registeredItems and payload refer to the same map, so removals through either are seen
        // by isLoading, onStarted and removeRequest.
        registeredItems = payload
    }

    constructor(url: String?, codeMapper: CodeMapper) {
        this.kind = 18
        // A null URL is rejected here, so parseSettingsResponse can cast target to String without
        // a null check.
        if (url == null) {
            throw IllegalArgumentException("url must not be null.")
        } else {
            payload = codeMapper
            target = url
        }
    }

    companion object {

        @JvmStatic
        @Throws(IOException::class)
        fun decodeAnimatedImage(
            source: ImageDecoder.Source,
            width: Int,
            height: Int,
            options: DecodeOptions
        ): AnimatedImageResult {
            // The requested width and height and the decode options are passed through
            // ImageDecoderOptions to the platform decoder.
            val drawable = ImageDecoder.decodeDrawable(
                source,
                ImageDecoderOptions(width, height, options)
            )

            // A still image decodes to a non-animated drawable; it is reported as an IOException
            // rather than returned, so callers only ever receive AnimatedImageDrawable results.
            if (drawable !is AnimatedImageDrawable) {
                throw IOException(
                    "Received unexpected drawable type for animated image, failing: $drawable"
                )
            } else {
                return AnimatedImageResult(drawable, 2)
            }
        }

        @JvmStatic
        fun createMetadataMap(appInfo: AppInfo): HashMap<String, String?> {
            val map = HashMap<String, String?>()

            map["build_version"] = appInfo.buildVersion
            map["display_version"] = appInfo.displayVersion
            map["source"] = appInfo.source.toString()

            val instance = appInfo.instanceId

            // The instance entry is left out entirely when the id is null or empty, instead of
            // being stored as an empty value.
            if (!TextUtils.isEmpty(instance)) {
                map["instance"] = instance
            }

            return map
        }

        @JvmStatic
        fun reportFailure(handler: ActionHandler, exception: Exception) {
            val defaultDispatcher = IoDispatcher.instance
            val mainDispatcher = MainDispatcherHolder.instance

            val failureTask = FailureDispatcher(handler, exception, null)

            // Requires a handler built with the scope constructor (kind 26), since target is cast
            // to CoroutineScope; the failure task runs on the main dispatcher.
            CoroutineLauncher.launch(handler.target as CoroutineScope, mainDispatcher, failureTask, 2)
        }

        @JvmStatic
        fun putHeader(request: DefaultLocationProvider, name: String, value: String?) {
            // Null values are skipped, so the header is absent rather than sent as the text
            // "null".
            if (value != null) {
                (request.headers as HashMap<String, String>)[name] = value
            }
        }

        @JvmStatic
        fun applyCrashlyticsHeaders(request: DefaultLocationProvider, appInfo: AppInfo) {
            // Each header goes through putHeader, so any AppInfo field that is null simply leaves
            // its header out.
            putHeader(request, "X-CRASHLYTICS-GOOGLE-APP-ID", appInfo.appId)
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-TYPE", "android")
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-VERSION", "19.0.0")
            putHeader(request, "Accept", "application/json")
            putHeader(request, "X-CRASHLYTICS-DEVICE-MODEL", appInfo.deviceModel)
            putHeader(request, "X-CRASHLYTICS-OS-BUILD-VERSION", appInfo.osBuildVersion)
            putHeader(request, "X-CRASHLYTICS-OS-DISPLAY-VERSION", appInfo.osDisplayVersion)
            putHeader(
                request,
                "X-CRASHLYTICS-INSTALLATION-ID",
                (appInfo.installationIdProvider as InstallationIdProvider).getInstallationId().id
            )
        }
    }

    private fun onItemsRemoved(list: ArrayList<*>) {}

    private fun onItemsCleared(list: ArrayList<*>) {}

    fun showAnchoredPopup(view: View?) {
        if (view != null) {
            // makeMeasureSpec(0, 0) uses the unspecified mode, so the content measures to its
            // natural width; that width drives the alignment below.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(
                0,
                0
            )
            val heightSpec = View.MeasureSpec.makeMeasureSpec(
                0,
                0
            )
            val content = target as View
            content.measure(widthSpec, heightSpec)
            val measuredWidth = content.measuredWidth
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val rect = Rect()
            // Builds the anchor's on-screen bounds. For example, an anchor at x=100, y=300 that is
            // 50 by 40 gives right 150 and bottom 340; a 120-wide content then gets left 30.
            rect.left = location[0]
            rect.top = location[1]
            rect.right = rect.left + view.width
            rect.bottom = rect.top + view.height
            // Right-align the popup with the anchor view.
            rect.left = rect.right - measuredWidth
            // The anchor's parent only supplies the window for showAtLocation; with NO_GRAVITY the
            // x and y are screen coordinates, so the popup's top edge sits at the anchor's bottom.
            val anchorParent = view.parent as View
            val gravity = Gravity.NO_GRAVITY
            // Both -2 values are WRAP_CONTENT. Each call creates a new popup and overwrites
            // payload, so only the latest popup stays referenced.
            val popupWindow = PopupWindow(content, -2, -2)
            payload = popupWindow
            // A transparent background is set so that outside touches, enabled next, can dismiss
            // the popup.
            popupWindow.setBackgroundDrawable(ColorDrawable(0))
            val outsidePopup = payload as PopupWindow
            outsidePopup.isOutsideTouchable = true
            val focusablePopup = payload as PopupWindow
            focusablePopup.isFocusable = true

            val shownPopup = payload as PopupWindow?
            shownPopup?.showAtLocation(
                anchorParent,
                gravity,
                rect.left,
                rect.bottom
            )
        }
    }

    @Synchronized
    fun findAssignableEntries(dataClass: Class<*>, resourceClass: Class<*>): ArrayList<Any> {
        val result = ArrayList<Any>()
        // Keys are visited in the order getListForKey first saw them, so earlier registered keys
        // contribute their types first.
        val keys = target as ArrayList<String>


        for (key in keys) {
            val bindings = (payload as HashMap<Any, Any>)[key] as List<TypeBinding>? ?: continue
            for (binding in bindings) {
                // A binding qualifies when its supertype accepts dataClass and its implType fits
                // resourceClass; the contains check keeps each implType once even if several keys
                // list it.
                if (binding.supertype.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(binding.implType) && !result.contains(
                        binding.implType
                    )
                ) {
                    result.add(binding.implType)
                }
            }
        }

        return result
    }

    @Synchronized
    fun getListForKey(key: String): List<Any> {
        // The key is appended only once, which keeps target free of duplicates and preserves
        // first-registration order.
        if (!(target as ArrayList<String>).contains(key)) {
            (target as ArrayList<String>).add(key)
        }

        var list = (payload as HashMap<String, List<Any>?>)[key]

        // An empty list is created and stored on first request, so callers always get a non-null
        // list that is kept in the map.
        if (list == null) {
            list = ArrayList()
            (payload as HashMap<String, List<Any>?>)[key] = list
        }

        return list
    }

    /**
     * Returns false when the key has no tracker or the tracker has no callback; otherwise the
     * tracker's callback decides.
     */
    override fun isLoading(key: ItemKey): Boolean {
        val tracker = (payload as HashMap<Any, Any>)[key] as RequestTracker?
        if (tracker != null) {
            val callback = tracker.callback
            if (callback != null) {
                return callback.isLoading(key)
            }
        }
        return false
    }

    override fun getViewFor(key: ItemKey): View? {
        val tracker = (payload as HashMap<Any, Any>)[key] as RequestTracker?
        return null
    }

    override fun onActionSelected(item: MenuItem2) {
        val action = item.itemId

        // Each branch compares the action string again after matching its hash, so an unrelated
        // action with the same hash does nothing.
        val hashCode = action.hashCode()

        val data = payload as ModuleData
        val holder = target as ChipViewHolder?

        when (hashCode) {
            -934610812 -> {
                if (action == "remove" && holder != null) {
                    val guestUser = data.guestUser
                    (holder.owner as GuestUserFragment).confirmRevokeAccess(guestUser)
                }
            }

            3108362 -> {
                if (action == "edit" && holder != null) {
                    val guestUser = data.guestUser
                    val fragment = holder.owner as GuestUserFragment
                    // Editing is skipped when the fragment is detached from its activity or the
                    // guest user's status is 2.
                    if (fragment.activity != null && guestUser.status != 2) {
                        fragment.openGuestUserForm(guestUser)
                    }
                }
            }

            395787658 -> {
                if (action == "resent_activation" && holder != null) {
                    val guestUser = data.guestUser
                    (holder.owner as GuestUserFragment).resendInvitation(guestUser)
                }
            }
        }
    }

    override fun onCancelled(key: ItemKey) {
        val tracker = (payload as HashMap<Any, Any>)[key] as RequestTracker?
    }

    override fun onLoadFailed(exception: Exception) {
        val request = payload as LoadRequest
        val fetch = target as FetchRequest
        val current = request.fetchRequest
        // Only the fetch that the request currently holds is forwarded (identity check); a
        // callback from an earlier, replaced fetch is dropped silently.
        if (current != null && current === fetch) {
            request.listener.onException(
                request.requestKey,
                exception,
                fetch.dataFetcher,
                fetch.dataFetcher.dataSource
            )
        }
    }

    override fun onDataReady(data: Any?) {
        val request = payload as LoadRequest
        val fetch = target as FetchRequest
        val current = request.fetchRequest
        if (current != null && current === fetch) {
            val cacheStrategy = request.options.transform
            // Non-null data whose source the strategy supports is stored on the request, and the
            // listener is told to continue via onReady. Null or unsupported data goes straight to
            // onDataLoaded together with the fetcher and its source.
            if (data != null && cacheStrategy.isSupported(fetch.dataFetcher.dataSource)) {
                request.result = data
                request.listener.onReady()
                return
            }
            request.listener.onDataLoaded(
                fetch.dataKey,
                data,
                fetch.dataFetcher,
                fetch.dataFetcher.dataSource,
                request.requestKey
            )
        }
    }

    override fun onItemsAdded(list: ArrayList<*>) {}

    override fun g(value: o_2): EnrollmentBinding {
        // Expects a handler whose payload is the name String and whose target is the binding; the
        // same binding is returned after bind.
        val name = payload as String
        val binding = target as EnrollmentBinding
        binding.bind(name, value)
        return binding
    }

    fun parseSettingsResponse(response: CodeLabel): JSONObject? {
        val code = response.code
        val message = "Settings response code was: $code"
        val logger = Logger2.logger
        logger.log(message)
        var settings: JSONObject? = null
        val url = target as String
        // Only codes 200 to 203 are parsed. For example, 204 or 404 logs the failure and returns
        // null.
        if (code != 200 && code != 201 && code != 202 && code != 203) {
            val failureMessage = "Settings request failed; (status: $code) from $url"
            // Level 6 is Log.ERROR, so the failure line is written only when the logger allows
            // error output.
            if (logger.isLoggable(6)) {
                Log.e("FirebaseCrashlytics", failureMessage, null)
            }
        } else {
            val body = response.label

            // A body that is not valid JSON is logged with its text and yields null, the same
            // result as a failed status.
            try {
                settings = JSONObject(body)
            } catch (e: Exception) {
                logger.logError("Failed to parse settings JSON from $url", e)
                logger.logError("Settings response $body", null)
            }
        }
        return settings
    }

    /**
     * Forwards the start to the tracker's listener; keys without a tracker or listener are
     * ignored.
     */
    override fun onStarted(key: ItemKey) {
        val tracker = (payload as HashMap<Any, Any>)[key] as RequestTracker?
        if (tracker != null) {
            val listener = tracker.listener
            if (listener != null) {
                listener.onStarted(key)
            }
        }
    }

    fun removeRequest(key: ItemKey) {
        val tracker = (payload as HashMap<Any, Any>)[key] as RequestTracker?
        if (tracker != null && tracker.activeJobs.remove(key)) {
            (tracker.pool.entries as HashMap<Any, Any>).remove(key)
            key.release()
        }
    }

    override fun onItemsChanged(list: ArrayList<*>) {
        when (kind) {
            4 -> {
                val anchor = payload as View
                val fragment = target as ServiceAccountFragment

                // Both fields filled in: only one of them may be used.
                if (!AppUtils.isEmptyText((fragment.phoneField?.getUnmaskedText()).toString())) {
                    if (!AppUtils.isEmptyText((fragment.ssnField?.getUnmaskedText()).toString())) {
                        UiHelper.showAlertDialog(
                            FormDataUtils.getResourceString(2131954433),
                            fragment.requireActivity()
                        )
                        return
                    }
                }

                // Reached only when at most one field is filled. If both are empty, both contact
                // values are validated together and the method returns.
                if (AppUtils.isEmptyText((fragment.phoneField?.getUnmaskedText()).toString())) {
                    if (AppUtils.isEmptyText((fragment.ssnField?.getUnmaskedText()).toString())) {
                        val context = anchor.context
                        val validator = StringUtils.createValidator(context, "getContext(...)", context)
                        validator.callback = ServiceAccountCheck(
                            fragment,
                            17
                        )

                        val phoneField = fragment.phoneField!!
                        val ssnField = fragment.ssnField!!

                        validator.setValidations(*arrayOf(phoneField.contactValue, ssnField.contactValue))
                        return
                    }
                }

                // At this point exactly one field is filled. An empty phone means the SSN is
                // validated with a ServiceAccountCheck callback; otherwise the phone is validated
                // with a TaskDispatcher callback. Both are built with the fragment and 17.
                if (AppUtils.isEmptyText((fragment.phoneField?.getUnmaskedText()).toString())) {
                    val context = anchor.context
                    val validator = StringUtils.createValidator(context, "getContext(...)", context)
                    validator.callback = ServiceAccountCheck(
                        fragment,
                        17
                    )
                    validator.setValidations(fragment.ssnField?.contactValue!!)
                } else {
                    val context = anchor.context
                    val validator = StringUtils.createValidator(context, "getContext(...)", context)
                    validator.callback = TaskDispatcher(
                        fragment,
                        17
                    )
                    validator.setValidations(fragment.phoneField?.contactValue!!)
                }
            }

            else -> {
                // Any kind other than 4 needs an ActionCallback in target and an AttachmentSection
                // in payload; a null callback skips submission.
                val callback = target as ActionCallback?
                if (callback != null) {
                    val section = payload as AttachmentSection
                    val text = section.messageEditor.editText.text

                    // A null editor text becomes an empty query, so the attachments are still
                    // submitted.
                    val query = text?.toString() ?: ""
                    val attachments = section.attachments
                    callback.submit(SearchQuery(query, attachments))
                }
            }
        }
    }

    fun scheduleRetry(throwable: Throwable) {

        val task = payload as MeasurementTask

        // The task's retry flag is cleared before the feature check, so both the disabled path and
        // the retry path leave it false.
        task.resetState()
        task.isRetryScheduled = false
        val app = task.app as MeasurementApp
        val config = app.config
        val flag = config.isEnabled(null, FeatureFlags.REGISTER_TRIGGER_RETRY)

        // With retry disabled, the task is disarmed and the failure only logged; the trigger is
        // not re-queued.
        if (!flag) {
            task.disarm()
            task.getLogger().warning.log(
                throwable,
                "registerTriggerAsync failed with throwable"
            )
            return
        }

        // The failed trigger goes back on the pending list, so it is retried later even when no
        // timer is scheduled below.
        task.getPendingTriggers().add(target as TriggerRecord)

        // Once the delay has grown past 64 it is reset to 1 and no timer is scheduled. Starting
        // from 1, the delays are 1, 2, 4, ..., 64 seconds; the next failure sees 128 and resets.
        if (task.retryDelay > 64) {
            task.retryDelay = 1
            val logger = task.getLogger()
            val appId = MeasurementLogger.wrap(app.getApp().getAppId())
            val cause = MeasurementLogger.wrap(throwable.toString())
            logger.error.logWithArgs(
                appId,
                "registerTriggerAsync failed. May try later. App ID, throwable",
                cause
            )
            return
        }

        val logger = task.getLogger()
        val appId = MeasurementLogger.wrap(app.getApp().getAppId())
        val delay = MeasurementLogger.wrap(task.retryDelay.toString())
        val cause = MeasurementLogger.wrap(throwable.toString())

        logger.error.logWithThreeArgs(
            "registerTriggerAsync failed. App ID, delay in seconds, throwable",
            appId,
            delay,
            cause
        )

        val delaySeconds = task.retryDelay

        // The timer is created once and reused, so later failures reschedule the same
        // DelayedTrigger.
        if (task.retryTimer == null) {
            task.retryTimer = DelayedTrigger(task, app, 0)
        }

        val timer = task.retryTimer!!
        // The delay is kept in seconds; multiplying by 1000 gives milliseconds, for example 8
        // becomes 8000.
        timer.schedule(delaySeconds * 1000)

        // Exponential backoff for the next attempt.
        task.retryDelay = task.retryDelay shl 1
    }

    @Throws(JSONException::class)
    override fun writeJson() {
        // Each branch passes the ApiErrorDetails tag to a fragment handler. For kinds 1 and 5, the
        // tag must be non-null, because it is unwrapped with !!.
        when (kind) {
            1 -> {
                val tag = (payload as ApiErrorDetails).tag
                (target as AutoPayFragment2).handleRefreshAction(tag!!)
            }

            2 -> {
                val tag = (payload as ApiErrorDetails).tag
                (target as BillingHistoryFragment).handleResultAction(tag)
            }

            5 -> {
                val tag = (payload as ApiErrorDetails).tag
                (target as TextToPayFragment2).handleAction(tag!!)
            }

            10 -> {
                val tag = (payload as ApiErrorDetails).tag
                (target as DashboardFragment).handleApiTag(tag)
            }

            12 -> {
                // Kind 12 swaps the slots: target holds the details and payload the fragment, and
                // only the GET_FAQ_MODULES tag triggers a reload.
                val tag = (target as ApiErrorDetails).tag
                if (tag == "GET_FAQ_MODULES") {
                    (payload as FaqModulesFragment).loadFaqModules()
                }
            }

            else -> {
                // Every kind not listed above, including those that never set these slots, is cast
                // to a BillingFragment2 target here.
                val tag = (payload as ApiErrorDetails).tag

                (target as BillingFragment2).dispatchAction(tag)
            }
        }

        return
    }
}
