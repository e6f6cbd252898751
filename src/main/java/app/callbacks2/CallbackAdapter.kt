/*
 * Adapts many unrelated callback interfaces onto one object whose behaviour depends on what
 * [delegate] holds. Each override casts delegate to the one type it expects and forwards the event
 * to it. Only onListLoaded reads [kind], which picks between an arrears fragment and an
 * account-validation activity. The two Task-based then methods link Play services tasks: one
 * relays a location outcome into a TaskCompletionSource, and the other fetches Crashlytics
 * settings over HTTP, caches them and completes the controller's pending settings task. Every cast
 * is unconditional, so a delegate of the wrong type fails with an exception at the first callback
 * it receives.
 */
package app.callbacks2

import account.ValidateAccountActivity
import android.content.Context
import android.location.Location
import android.os.RemoteException
import android.util.Log
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.d0_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.p_2
import arrears.ArrearsClickHandler
import arrears.ResolveArrearsBEFragment
import binder.CancelTokenProxy
import binder.CancellationTokenBinder
import binder.Checks
import binder.ServiceClient
import cache.SettingsCacheFile
import signin.Preconditions
import com.google.android.gms.common.api.internal.m_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnTokenCanceledListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.pelnelio.mediapicker.ui.imagepicker.MediaPickerActivity
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import common.CommonUtils
import controller.SettingsController
import decoration.DividerDecoration
import encoders.JsonDataEncoder
import encoders.JsonValueWriter
import fieldstate.FieldStateListener
import forms.FormFragment
import futures.FutureCompleter
import futures.FutureResolver
import listeners.PermissionResultListener
import location.LocationClient
import location.LocationService
import location.ParcelCodec
import location.StatusCallback
import menu.OptionsMenu
import menu.OptionsMenuCallback
import menuhost.MenuListener
import org.json.JSONObject
import parcels.RequestParcel
import picker.MediaPickerCallback
import places.PlaceSelection
import placesui.PredictionListener
import prefs.Preference
import proxy.BinderProxy
import requests.PermissionRequest
import resources.ResourceUtils
import results.ListResultListener
import settingsjson.SettingsParser
import settingsmodel.SettingsRequest
import text.StringUtils
import support.EditTextWrapper
import support.HttpGetRequest
import support.SettingsSpiCall
import survey.SurveyFragment
import ui.SpanUtils
import ui.UtilExtensions
import viewmodels.AccountViewModel
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.functions.Function1

class CallbackAdapter : FutureResolver, SuccessContinuation<Any?, Any?>, OptionsMenuCallback, m_2,
    PermissionResultListener, MediaPickerCallback, Continuation<Any?, Any?>, OnTokenCanceledListener,
    ListResultListener, PredictionListener, FieldStateListener {

    // Selects which behaviour applies to [delegate] where one callback serves several screens.
    @JvmField
    val kind: Int

    /**
     * Untyped target of every callback. Callers must pair each instance with the delegate type
     * expected by the interface method they will invoke, because nothing checks the type before
     * the cast.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Leaves delegate null with kind 19, so any callback that casts delegate throws until delegate
     * is assigned.
     */
    constructor() {
        kind = 19
    }

    /**
     * owner is accepted but never stored; only kind and delegate are kept.
     */
    constructor(kind: Int, owner: Any?, delegate: Any?) {
        this.kind = kind
        this.delegate = delegate
    }

    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Stores an EditTextWrapper around the view rather than the view itself, and marks this form
     * with kind 7.
     */
    constructor(text: EditText) {
        kind = 7
        Preconditions.checkNotNull(text, "editText cannot be null")
        delegate = EditTextWrapper(text)
    }

    /**
     * Copies the finished task's outcome into the TaskCompletionSource in delegate and returns
     * null. trySetResult and trySetException leave an already completed source unchanged instead
     * of throwing. A failed task that reports no exception makes requireNonNull throw.
     */
    override fun then(task: Task<Any?>): Any? {
        val successful = task.isSuccessful()
        val delegate1 = delegate as TaskCompletionSource<Location>
        if (successful) {
            delegate1.trySetResult(task.getResult() as Location?)
        } else {
            val exception = task.getException()
            Objects.requireNonNull(exception)
            delegate1.trySetException(exception!!)
        }
        return null
    }

    /**
     * Ignores result. It builds a GET request from the settings request's query parameters,
     * executes it and lets handleResponse produce the JSON. An IOException is logged and treated
     * as no JSON. In that case nothing is cached or published and the controller's settings task
     * is left as it was. The method returns a completed null task on every path that does not
     * throw, so the chain goes on either way.
     */
    override fun then(result: Any?): Task<Any?> {
        val settingsController = delegate as SettingsController
        val settingsSpiCall = settingsController.spiCall as SettingsSpiCall
        val settingsRequest = settingsController.settingsRequest as SettingsRequest
        val url = settingsSpiCall.url as String
        var writer: FileWriter? = null
        var settingsJson: JSONObject?
        try {
            val queryParams = SettingsSpiCall.buildQueryParams(settingsRequest)
            val httpRequest = HttpGetRequest(url, queryParams)
            // The fixed headers go in before applyHeaders, so any header that applyHeaders writes
            // under the same key replaces these values.
            val headers = httpRequest.headers as HashMap<String, String>
            headers["User-Agent"] = "Crashlytics Android SDK/19.0.0"
            headers["X-CRASHLYTICS-DEVELOPER-TOKEN"] = "470fa2b4ae81cd56ecbcda9735803434cec591fa"
            SettingsSpiCall.applyHeaders(httpRequest, settingsRequest)
            val requestMessage = "Requesting settings from " + url
            // In android.util.Log, level 3 is DEBUG and 2 is VERBOSE. Each message is logged only
            // when that level is enabled for the tag.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", requestMessage, null)
            }
            val paramsMessage = "Settings query params were: " + queryParams
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", paramsMessage, null)
            }
            settingsJson = settingsSpiCall.handleResponse(httpRequest.execute())
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Settings request failed.", e)
            settingsJson = null
        }
        // Caching, preference writes and publishing happen only on a non-null JSON response. A
        // failed request leaves the earlier settings in place.
        if (settingsJson != null) {
            val settings = (settingsController.settingsParser as SettingsParser).parse(settingsJson)
            val expiresAt = settings.expiresAt
            val cachedSettingsIo = settingsController.cacheFile as SettingsCacheFile
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
            }
            try {
                // The parser's expiry is written into the JSON object itself before saving. The
                // cache file and the later log line therefore both include expires_at.
                settingsJson.put("expires_at", expiresAt)
                // If the FileWriter constructor throws, writer stays null when it reaches
                // closeOrLog. A failed write is only logged, and the steps after it still run.
                writer = FileWriter(cachedSettingsIo.file as File)
                writer.write(settingsJson.toString())
                writer.flush()
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
            } finally {
                CommonUtils.closeOrLog(writer, "Failed to close settings writer.")
            }
            SettingsController.logSettings(settingsJson, "Loaded settings: ")
            // The instance identifier is saved to preferences even when writing the cache file
            // failed, because that failure was only logged.
            val existingInstallationId = settingsRequest.instanceId
            val editor = (settingsController.context as Context)
                .getSharedPreferences("com.google.firebase.crashlytics", 0).edit()
            editor.putString("existing_instance_identifier", existingInstallationId)
            editor.apply()
            (settingsController.settings as AtomicReference<Any?>).set(settings)
            ((settingsController.settingsTask as AtomicReference<*>).get() as TaskCompletionSource<Any?>)
                .trySetResult(settings)
        }
        // Returned whether the fetch worked or not, so callers learn the outcome through the
        // settings task rather than this result.
        return Tasks.forResult<Any?>(null)
    }

    /**
     * Encodes obj as JSON with the object encoders, value encoders, fallback encoder and
     * null-handling flag taken from the JsonDataEncoder in delegate. An IOException is swallowed,
     * so on failure the caller gets whatever text was written so far, which may be nothing,
     * instead of an exception.
     */
    fun serialize(obj: Any?): String {
        val stringWriter = StringWriter()
        try {
            val jsonSerializer = delegate as JsonDataEncoder
            val jsonWriter = JsonValueWriter(
                stringWriter,
                jsonSerializer.objectEncoders,
                jsonSerializer.valueEncoders,
                jsonSerializer.fallbackEncoder,
                jsonSerializer.ignoreNullValues
            )
            jsonWriter.add(obj)
            jsonWriter.close()
            jsonWriter.output.flush()
        } catch (ignore: IOException) {
        }

        return stringWriter.toString()
    }

    /**
     * The Toolbar's i0 decides the result when it is non-null. A null i0 gives false, meaning the
     * selection is not handled here.
     */
    override fun onItemSelected(menu: OptionsMenu?, item: MenuItem?): Boolean {
        val onMenuItemClickListener = (delegate as Toolbar).i0
        return onMenuItemClickListener != null && onMenuItemClickListener.onItemSelected(menu, item)
    }

    /**
     * The picked list is not read; picking is finished whatever it holds.
     */
    override fun onMediaPicked(list: ArrayList<*>?) {
        (delegate as MediaPickerActivity).finishPicking()
    }

    /**
     * If the survey adapter exists, it gets the request's result and its pendingRequest is cleared
     * so the request is no longer held as pending. refreshPermissions runs even without an
     * adapter. With an adapter present, a null permissionRequest makes the !! throw.
     */
    override fun onPermissionResult(permissionRequest: PermissionRequest?) {
        val surveyFragment = delegate as SurveyFragment
        val surveyDynamicAdapterv2 = surveyFragment.surveyAdapter
        if (surveyDynamicAdapterv2 != null) {
            surveyDynamicAdapterv2.notifyResult(null, permissionRequest!!.result)
            surveyDynamicAdapterv2.pendingRequest = null
        }
        surveyFragment.refreshPermissions()
    }

    /**
     * Menu listeners are notified only when toolbar.a.K is null or reports no overflow showing.
     * After that, i0 is forwarded the change whenever it is set. The CopyOnWriteArrayList lets the
     * loop run over a snapshot even if listeners change meanwhile. Each listener is cast to d0_2,
     * so any other listener type throws.
     */
    override fun onModeChange(menu: OptionsMenu?) {
        val toolbar = delegate as Toolbar
        val presenter = toolbar.a.K
        if (presenter == null || !presenter.isOverflowShowing()) {
            for (listener in toolbar.a0.menuListeners as CopyOnWriteArrayList<MenuListener>) {
                (listener as d0_2).a.t(menu)
            }
        }
        val onMenuItemClickListener = toolbar.i0
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onModeChange(menu)
        }
    }

    /**
     * Passes the completer to the function held in delegate and returns that function's value
     * unchanged.
     */
    override fun attachCompleter(completer: FutureCompleter?): Any? {
        return (delegate as Function1<FutureCompleter?, Any?>).invoke(completer)
    }

    /**
     * Logs only when a config exists with capture enabled. Picking finishes even when config is
     * null.
     */
    override fun onCaptureFailed() {
        val mediaPickerActivity = delegate as MediaPickerActivity
        val config = mediaPickerActivity.config
        if (config != null && config.captureEnabled) {
            Log.e("ImagePicker", "Could not get captured image's path")
        }
        mediaPickerActivity.finishPicking()
    }

    /**
     * The loaded list is not read. Kind 4 sets up the arrears fragment, and every other kind sets
     * up the validate-account activity.
     */
    override fun onListLoaded(result: List<*>) {
        when (kind) {
            4 -> {
                val resolveArrearsBEViewModel = delegate as ResolveArrearsBEFragment
                resolveArrearsBEViewModel.initViews()
                resolveArrearsBEViewModel.setupToolbar()
                val binding = resolveArrearsBEViewModel.binding!!
                val clGuestUsers = binding.clGuestUsers as ConstraintLayout
                UtilExtensions.showView(clGuestUsers)
                val string = resolveArrearsBEViewModel.getString(2131956351)
                (binding.title as IconTextView).text = string
                val string2 = resolveArrearsBEViewModel.getLabel(2131952034, 2131952035)
                (binding.message as SCMTextView).text = string2
                // The info text is two labels joined by a space. The second label is then passed
                // again as the span target, along with an ArrearsClickHandler built with the
                // fragment and 4.
                val string5 = StringUtils.concat(
                    resolveArrearsBEViewModel.getLabel(2131951964, 2131951965),
                    " ",
                    resolveArrearsBEViewModel.getLabel(2131952028, 2131952029)
                )
                val sCMTextView = binding.info as SCMTextView
                sCMTextView.text = string5
                SpanUtils.getUnderlineSpanRobotoCondensed(
                    sCMTextView,
                    UtilExtensions.trim(sCMTextView.getText().toString()),
                    resolveArrearsBEViewModel.getLabel(2131952028, 2131952029),
                    ArrearsClickHandler(resolveArrearsBEViewModel, 4)
                )
                val string6 = resolveArrearsBEViewModel.getLabel(2131952034, 2131952035)
                (binding.actionButton as SCMButton).text = string6
                val recyclerView4 = binding.recyclerView as RecyclerView
                recyclerView4.setHasFixedSize(true)
                recyclerView4.getContext()
                recyclerView4.layoutManager = LinearLayoutManager(1)
                recyclerView4.itemAnimator = p_2()
                recyclerView4.i(
                    DividerDecoration(
                        ResourceUtils.getDimension(2131165830).toInt(),
                        1
                    )
                )
                // Data is requested only after the list view is fully configured.
                resolveArrearsBEViewModel.loadData()
            }
            else -> {
                val validateAccountActivity = delegate as ValidateAccountActivity
                validateAccountActivity.initViews()
                // Today's date as text in the MMM dd yyyy pattern, compared case-insensitively
                // with the stored date. An empty stored date sets the counter to 1. A different
                // date raises it by one, so a stored counter of 3 becomes 4. The same date leaves
                // the counter alone, so the count goes up at most once per calendar day.
                val currentDate: String = SimpleDateFormat("MMM dd yyyy").format(Date())
                val lastOpenDate = Preference.get("", "LAST_OPEN_DATE") as String?
                if (UtilExtensions.isEmpty(lastOpenDate)) {
                    ValidateAccountActivity.saveAppOpenCount(1, currentDate)
                } else if (!currentDate.equals(lastOpenDate, true)) {
                    val openCount =
                        ((Preference.get(0, "APP_OPEN_COUNTER") as Number).toInt() + 1)
                    ValidateAccountActivity.saveAppOpenCount(openCount, currentDate)
                }
                val homebtnSurveyBinding = validateAccountActivity.binding
                // binding must already be set by initViews; a null binding makes the !! throw.
                val recyclerView2 = homebtnSurveyBinding!!.recyclerView as RecyclerView
                recyclerView2.setHasFixedSize(true)
                recyclerView2.getContext()
                recyclerView2.layoutManager = LinearLayoutManager(1)
                recyclerView2.itemAnimator = p_2()
                recyclerView2.i(
                    DividerDecoration(
                        ResourceUtils.getDimension(2131165386).toInt(),
                        1
                    )
                )
                // The adapter is attached before loading starts and before observing data, so
                // observed results have somewhere to go.
                ValidateAccountActivity.setupAdapter(validateAccountActivity)
                (validateAccountActivity.viewModelLazy.value as AccountViewModel).loadData()
                validateAccountActivity.observeData()
            }
        }
    }

    /**
     * Sets the same drawable on every state change, whatever the new state is. The fragment's
     * binding must be non-null.
     */
    override fun onStateChanged() {
        val viewDom =
            ((delegate as FormFragment).binding!!.indicatorIcon as AppCompatImageView)
        viewDom.setImageResource(2131231047)
    }

    /**
     * Sends transaction code 2 to the remote binder with flag 1, which is IBinder.FLAG_ONEWAY, so
     * no reply is awaited. The parcel is recycled in finally even if transact throws. A
     * RemoteException is swallowed, so cancellation never reports a failure to the caller.
     */
    override fun onCanceled() {
        val token = delegate as CancellationTokenBinder
        try {
            val proxy: BinderProxy = token as CancelTokenProxy
            val parcel = proxy.obtainParcel()
            try {
                proxy.remote.transact(2, parcel, null, 1)
            } finally {
                parcel.recycle()
            }
        } catch (ignore: RemoteException) {
        }
    }

    /**
     * Passes the selection along with the view's current query. When no listener is set, the
     * selection is dropped.
     */
    override fun onPredictionSelected(autocompletePrediction: AutocompletePrediction, place: Place?) {
        val viewDom = delegate as PlaceSelection
        val autoCompleteAdapterPlaces = viewDom.listener
        if (autoCompleteAdapterPlaces != null) {
            autoCompleteAdapterPlaces.onPlaceSelected(viewDom.query, autocompletePrediction, place)
        }
    }

    /**
     * obj must be a LocationClient and obj2 a TaskCompletionSource, otherwise the casts throw. The
     * source is wrapped in a StatusCallback, which is written as a strong binder before the
     * request parcelable, and the parcel is then sent one-way with code 1. The receiving side
     * reads the fields in this write order, so the two writes must not be swapped.
     */
    override fun u(obj: Any?, obj2: Any?) {
        val serviceClient: ServiceClient = obj as LocationClient
        val taskCompletionSource = obj2 as TaskCompletionSource<Any>
        val statusCallback = StatusCallback(taskCompletionSource, 1)
        val locationService: BinderProxy = serviceClient.getService() as LocationService
        val request = delegate as RequestParcel
        Checks.checkNotNull(request)
        val parcel = locationService.obtainInterfaceParcel()
        parcel.writeStrongBinder(statusCallback)
        ParcelCodec.writeParcelable(parcel, request)
        locationService.transactOneway(parcel, 1)
    }
}
