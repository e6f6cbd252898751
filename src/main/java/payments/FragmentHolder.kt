/*
 * Adapts one object to many listener and callback roles: each instance holds a target object and
 * an integer kind, every callback casts target to the type it needs, and callbacks shared by
 * several screens switch on kind. With a Bundle target it reads notification parameters, trying
 * "gcm.n." keys with a "gcm.notification." fallback, and turns bad JSON, numbers or format
 * arguments into a logged warning and null. Other targets start sessions and store referrers, post
 * delivered responses, turn server error bodies into exceptions, send a wallet binder call, and
 * set up form screens once their data arrives.
 */
package payments

import E3.o0_2
import E3.q1_2
import E3.t0_2
import N1.K_2
import N1.O_2
import N1.Q
import N1.Y_2
import N1.c0_2
import N1.g_2
import N1.p_2
import N1.x_2
import account.AccountFragment
import analytics.ActionLogger
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.AutoPayEnrollmentFragment
import base.BaseFragment
import bill.BillDetailsFragment
import billing.BillingIntents
import callbacks.ErrorCallback
import callbacks.LanguageCallback
import callbacks.ListCallback
import app.common.FormResultListener
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.internal.measurement.y4_2
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import com.vikas442.stepper.Stepper
import common.CompletionListener
import common.Language
import common.Navigator
import common.SelectableOption
import app.util.SessionManager
import app.util.UiHelper
import common.ViewExtensions
import contactus.ContactUsArgs
import events.RefreshEvents
import forgotusername.AccountLookupFragment
import forgotusername.ForgotUsernameClickHandler
import forgotusername.ForgotUsernameFragment
import forgotusername.TermsLinkHandler
import forms.BaseFormFragment
import forms.CancelHandler
import forms.FormListFragment
import forms.SavedForm
import forms.SavedFormClickListener
import forms.SavedFormsFragment
import app.model3.FieldType
import input.InputFieldController
import java.net.HttpURLConnection
import java.util.Arrays
import java.util.MissingFormatArgumentException
import java.util.concurrent.CountDownLatch
import labels.LabelCache
import labels.Labels
import loginhelp.LoginHelpIntents
import menu.MenuItemClickListener
import menu.MenuOption
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import dornetor.DorneTorIntents
import paymentmethod.PaymentMethodFragment
import prefs.PreferenceStore
import quicklinks.OptionSelectedListener
import quicklinks.QuickLinksFragment
import registration.FormAdapter
import app.model3.FormSection
import app.model3.fields
import registration.RegistrationDetailsFragment
import app.registration.ui.RegistrationFragment
import texttopay.TextToPayFragment
import validation.PatternValidator
import validation.RequiredValidator
import app.validation.Validator
import wallet.GooglePayCallback
import widgets.ButtonBarBinding
import widgets.StepChangeHandler

class FragmentHolder : SavedFormClickListener, FormResultListener, LanguageCallback, OptionSelectedListener,
    ListCallback, ActionLogger, E1.e_2, CompletionListener, ErrorCallback, RemoteCall<x3.j, TaskCompletionSource<Boolean>>,
    MenuItemClickListener, OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener, K_2, c0_2, app.util.ResponseListener {
    /**
     * kind picks the branch in onOptionSelected (4 or any other value) and in onResult (5, 6, 7,
     * 8, 16, 21 or anything else); every other method ignores it and relies only on what target
     * actually is.
     */
    @JvmField
    val kind: Int
    /**
     * Each callback casts target to its own expected type, so calling a method meant for a
     * different role on an instance throws ClassCastException.
     */
    @JvmField
    val target: Any

    constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 25 wraps the handler, and post_response later casts target back to M1.f_2 to call its
     * execute.
     */
    constructor(handler: Handler) {
        kind = 25
        target = M1.f_2(handler, 0)
    }

    /**
     * Kind 17 is the notification-parameter form: every gcm.n getter below reads from this Bundle.
     */
    constructor(bundle: Bundle?) {
        kind = 17
        if (bundle == null) {
            // A null bundle is rejected here with the message "data", so a null Bundle never
            // reaches any of the getters.
            throw NullPointerException("data")
        }
        // The bundle is copied, so later changes to the caller's bundle do not reach the getters,
        // and copyGoogleExtras starts from this copy.
        target = Bundle(bundle)
    }

    /**
     * Kind 16 routes onResult to the account branch; only the fragment is kept as target.
     */
    constructor(fragment: AccountFragment, view: View) {
        kind = 16
        target = fragment
    }

    /**
     * Kind 26 gets a p_2. Every other kind gets a latch with count one, which the first call to
     * onSuccess, onFailure or onCanceled releases.
     */
    constructor(kind: Int) {
        this.kind = kind
        target =
            when (kind) {
                26 -> p_2()
                else -> CountDownLatch(1)
            }
    }

    /**
     * Reads "gcm.n.vibrate_timings" as a JSON array of longs, so "[0, 250, 250]" becomes [0, 250,
     * 250]; an absent or malformed value gives null.
     */
    fun getVibrateTimings(): LongArray? {
        val jsonArray = getJsonArray("gcm.n.vibrate_timings") ?: return null
        try {
            // An empty or one-element array counts as invalid, so at least two values are needed;
            // the throw reuses the same log-and-null path as other parse failures.
            if (jsonArray.length() <= 1) {
                throw JSONException("vibrateTimings have invalid length")
            }
            val length = jsonArray.length()
            val timings = LongArray(length)
            for (i in 0 until length) {
                timings[i] = jsonArray.optLong(i)
            }
            return timings
        } catch (e: JSONException) {
            Log.w(
                "NotificationParams",
                "User defined vibrateTimings is invalid: $jsonArray. Skipping setting vibrateTimings."
            )
            return null
        } catch (e: NumberFormatException) {
            Log.w(
                "NotificationParams",
                "User defined vibrateTimings is invalid: $jsonArray. Skipping setting vibrateTimings."
            )
            return null
        }
    }

    /**
     * Resolution order: a literal value under key wins. Otherwise the string resource named by key
     * + "_loc_key" is looked up in packageName and formatted with key + "_loc_args" when present.
     * For key "gcm.n.title" with no literal, a loc key "greet" and loc args ["5"], the result is
     * getString(id of greet, "5").
     */
    fun getLocalizedText(resources: Resources?, packageName: String?, key: String): String? {
        var message = getStringValue(key)
        if (!TextUtils.isEmpty(message)) {
            return message
        }
        val messageKey = getLocKey(key)
        if (TextUtils.isEmpty(messageKey)) {
            return null
        }
        // resources is dereferenced only here, so it may be null when a literal value exists or no
        // loc key is set, but must be non-null otherwise.
        val messageKeyId = resources!!.getIdentifier(messageKey, "string", packageName)
        // getIdentifier returns 0 when no string resource has that name, and the method then
        // returns null after logging.
        if (messageKeyId == 0) {
            Log.w(
                "NotificationParams",
                stripGcmPrefix("${key}_loc_key") + " resource not found: " + key +
                        " Default value will be used."
            )
            return null
        }
        val formatArgs = getLocArgs(key)
        message = if (formatArgs == null) {
            resources.getString(messageKeyId)
        } else {
            try {
                resources.getString(messageKeyId, *formatArgs)
            } catch (ex: MissingFormatArgumentException) {
                Log.w(
                    "NotificationParams",
                    "Missing format argument for " + stripGcmPrefix(key) + ": " +
                            Arrays.toString(formatArgs) + " Default value will be used.",
                    ex
                )
                null
            }
        }
        return message
    }

    /**
     * Reads key as given unless the key is a "gcm.n." key missing from the bundle while its
     * "gcm.notification." form exists; for example, "gcm.n.title" absent but
     * "gcm.notification.title" present reads the latter.
     */
    fun getStringValue(str: String): String? {
        val params = target as Bundle
        var key = str
        if (!params.containsKey(key) && key.startsWith("gcm.n.")) {
            val oldKey =
                if (!key.startsWith("gcm.n.")
                ) key else key.replace("gcm.n.", "gcm.notification.")
            if (params.containsKey(oldKey)) {
                key = oldKey
            }
        }
        // Bundle.getString yields null for an absent key or a non-String value, and every caller
        // treats that as not set.
        return params.getString(key)
    }

    /**
     * JSON order is kept, so element i fills the i-th format placeholder; an absent or malformed
     * value gives null, and the caller then formats without arguments.
     */
    fun getLocArgs(key: String): Array<String>? {
        val locArgs = getJsonArray("${key}_loc_args")
        if (locArgs == null) {
            return null
        }
        val formatArgs = arrayOfNulls<String>(locArgs.length())
        for (i in formatArgs.indices) {
            formatArgs[i] = locArgs.optString(i)
        }
        return formatArgs.mapNotNull { it }.toTypedArray()
    }

    /**
     * Goes through getStringValue, so the "gcm.notification." fallback applies to loc keys too.
     */
    fun getLocKey(key: String): String? {
        return getStringValue("${key}_loc_key")
    }

    companion object {
        /**
         * Volatile so that a thread reading outside the lock sees a fully assigned instance in the
         * double-checked getInstance.
         */
        @Volatile
        @JvmField
        var instance: FragmentHolder? = null

        /**
         * Returns the shared instance that wraps the Braintree shared preferences.
         *
         * @param context
         * @return shared instance
         */
        @JvmStatic
        fun getInstance(context: Context): FragmentHolder? {
            // Double-checked locking: the unlocked check skips synchronization once the instance
            // is set, and the second check inside the lock stops two racing callers from each
            // creating one.
            if (instance == null) {
                synchronized(FragmentHolder::class.java) {
                    if (instance == null) {
                        val sharedPref = context.getSharedPreferences(
                            "com.braintreepayments.api.SHARED_PREFERENCES", Context.MODE_PRIVATE
                        )
                        // The SharedPreferences object becomes target with kind 0; later calls
                        // return this same instance whatever context they pass.
                        instance = FragmentHolder(sharedPref, 0)
                    }
                }
            }
            return instance
        }

        @JvmStatic
        fun isSilent(notificationData: Bundle): Boolean {
            // Only the exact string "1" counts, under "gcm.n.e" or its "gcm.notification.e" form;
            // unlike getBooleanValue, "true" does not make a message silent.
            return "1" == notificationData.getString("gcm.n.e") || "1" == notificationData.getString(
                "gcm.n.e".replace(
                    "gcm.n.", "gcm.notification."
                )
            )
        }

        @JvmStatic
        fun stripGcmPrefix(key: String): String {
            // Shortens keys for log messages: "gcm.n.title" becomes "title", while
            // "gcm.notification.title" is returned unchanged.
            return if (!key.startsWith("gcm.n.")
            ) key else key.substring("gcm.n.".length)
        }
    }

    /**
     * Handles the result of a Google Pay request.
     * @param googlePayNonce nonce used to process the payment
     * @param error   error raised while processing
     */
    fun onGooglePayResult(googlePayNonce: Y_2?, error: Exception?) {
        val presenter = target as H5.w_2
        // A nonce takes precedence when both arguments are set. With both null the call does
        // nothing, and hideLoader is reached only on this branch.
        if (googlePayNonce != null) {
            val callback = presenter.c as GooglePayCallback
            val activity = callback.activity
            activity.hideLoader()
            GlobalAccess.instance!!
            activity.onNonceCreated(googlePayNonce)
        } else if (error != null) {
            (presenter.c as GooglePayCallback).onError(error)
        }
    }

    /**
     * Parses "gcm.n.event_time" as a long: "12345" gives 12345, an absent or empty value gives
     * null without a log, and "12a" logs a warning and gives null.
     */
    fun getEventTime(): Long? {
        val rawValue = getStringValue("gcm.n.event_time")
        if (TextUtils.isEmpty(rawValue)) {
            return null
        }
        return try {
            rawValue!!.toLong()
        } catch (e: NumberFormatException) {
            Log.w(
                "NotificationParams",
                "Couldn't parse value of ${stripGcmPrefix("gcm.n.event_time")}($rawValue) into a long"
            )
            null
        }
    }

    /**
     * True for "1" or "true" in any letter case; absent, empty or other text is false, since
     * parseBoolean(null) is false.
     */
    fun getBooleanValue(key: String): Boolean {
        val rawValue = getStringValue(key)
        return "1" == rawValue || java.lang.Boolean.parseBoolean(rawValue)
    }

    /**
     * Absent or empty text gives null quietly; non-numeric or out-of-range text such as
     * "3000000000" logs a warning and gives null.
     */
    fun getIntValue(param: String): Int? {
        val rawValue = getStringValue(param)
        return if (TextUtils.isEmpty(rawValue)) {
            null
        } else {
            try {
                rawValue!!.toInt()
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    "Couldn't parse value of ${stripGcmPrefix(param)}($rawValue) into an int"
                )
                null
            }
        }

    }

    /**
     * onCanceled, onSuccess and onFailure all count down the same one-count latch, so whichever
     * outcome comes first releases any waiter; countDown at zero changes nothing, so later calls
     * have no effect.
     */
    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    override fun onSuccess(o: Any?) {
        (target as CountDownLatch).countDown()
    }

    override fun onFailure(e: Exception) {
        (target as CountDownLatch).countDown()

    }

    /**
     * Shared by the vibrate, light and loc-args parsing. An absent or empty value returns null
     * without a log; only text that is present but not a JSON array logs, with the key shown
     * without its "gcm.n." prefix.
     */
    fun getJsonArray(key: String): JSONArray? {
        val rawJsonString = getStringValue(key)
        if (TextUtils.isEmpty(rawJsonString)) {
          return null
        }
        return try {
            JSONArray(rawJsonString!!)
        } catch (e: JSONException) {
            Log.w(
                "NotificationParams",
                "Malformed JSON for key ${stripGcmPrefix(key)}: $rawJsonString, falling back to default"
            )
            null
        }
    }

    /**
     * Expects exactly three entries: a color string, then two ints. For example, ["#FF0000", 1000,
     * 500] gives [Color.parseColor("#FF0000"), 1000, 500]; any failure returns null.
     */
    fun getLightSettings(): IntArray? {
        val lightSettings = getJsonArray("gcm.n.light_settings")?: return null
        val result = IntArray(3)
        try {
            if (lightSettings.length() != 3) {
                throw JSONException("lightSettings don't have all three fields")
            }
            // Color.parseColor throws IllegalArgumentException for strings it does not recognize,
            // which lands in the second catch with its message added to the log.
            val argb = Color.parseColor(lightSettings.optString(0))
            // One specific parsed value is also refused, through the same IllegalArgumentException
            // path.
            if (argb == -16777216) {
                throw IllegalArgumentException("Transparent color is invalid")
            }
            result[0] = argb
            // optInt turns a missing or non-numeric entry into 0 instead of failing.
            result[1] = lightSettings.optInt(1)
            result[2] = lightSettings.optInt(2)
            return result
        } catch (e: JSONException) {
            Log.w(
                "NotificationParams",
                "LightSettings is invalid: $lightSettings. Skipping setting LightSettings"
            )
        } catch (e: IllegalArgumentException) {
            Log.w(
                "NotificationParams",
                "LightSettings is invalid: $lightSettings. ${e.message}. Skipping setting LightSettings"
            )
        }
        return null
    }

    /**
     * Returns a copy that keeps only "from" and keys starting with "google.c.a."; every other key
     * is removed.
     */
    fun copyGoogleExtras(): Bundle {
        val copy: Bundle = Bundle(target as Bundle)
        // The loop walks the target's key set while removing keys only from the separate copy, so
        // the set being iterated is never modified.
        for (key in (target as Bundle).keySet()) {
            if (key == "from") continue
            if (key.startsWith("google.c.a.")) continue
            copy.remove(key)
        }
        return copy
    }

    /**
     * Marks the request delivered and tags it "post-response" before posting, so both are already
     * recorded when the t0_2 task runs on the executor held in target.
     */
    fun post_response(request: M1.Request, response: M1.Response?, runnable: D4.a_2?) {
        request.markDelivered()
        request.addMarker("post-response")
        val taskResponseDelivery: t0_2 = t0_2(request, response, runnable, 10)
        (target as M1.f_2).execute(taskResponseDelivery)
    }

    /**
     * Starts a session from the wall clock only when p().y(now) is true and the process importance
     * is 100.
     */
    fun startSessionIfForeground() {
        val presenter = target as q1_2
        // s() runs first, as it does in onSessionStart and beginSession.
        presenter.s()
        val params = presenter.p()
        if (params.y(System.currentTimeMillis())) {
            // E is set before the importance test, so a process that is not at importance 100
            // still leaves E set; onSessionStart later begins a session when E.b() is true.
            presenter.p().E.a(true)
            val runappProcessInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(runappProcessInfo)
            // Only importance 100 counts, the case the log line below reports as foreground; any
            // other level leaves E set without starting a session.
            if (runappProcessInfo.importance == 100) {
                val l_ = presenter.zzj()
                l_.F.d("Detected application was in foreground")
                beginSession(System.currentTimeMillis())

            }
        }
    }

     /**
      * Writes the message to the logger chosen by the level and the two flags.
      */
     fun logEvent(source: Int, origin: String, params: List<*>, beginSession: Boolean, isXey: Boolean) {
         val scion = target as E3.g0_2
         val logger: E3.O_2
         // The source is mapped through y.e_2.d into k0_2.a, and the entry picks the logger; any
         // entry other than 1 to 4 falls to D.
         when (E3.k0_2.a[y.e_2.d(source)]) {
             1 -> {
                 logger = scion.zzj().E
             }
             2 -> {
                 // For entries 2 and 3, beginSession picks the first logger whatever isXey is;
                 // otherwise isXey false picks the second and isXey true the third.
                 logger =
                     if (beginSession) scion.zzj().y else if (!isXey
                     ) scion.zzj().z else scion.zzj().x
             }
             3 -> {
                 logger =
                     if (beginSession) scion.zzj().B else if (!isXey
                     ) scion.zzj().C else scion.zzj().A
             }
             4 -> {
                 logger = scion.zzj().F
             }
             else -> {
                 logger = scion.zzj().D
             }
         }
         // Dispatches on argument count. [a] calls b(a, origin); [a, b] calls c(a, origin, b); [a,
         // b, c] calls e(origin, a, b, c). An empty list, or more than three arguments, logs only
         // origin and drops the arguments.
         val params1 = params.size
         if (params1 == 1) {
             logger.b(params[0], origin)
         } else if (params1 == 2) {
             logger.c(params[0], origin, params[1])
         } else if (params1 == 3) {
             logger.e(origin, params[0], params[1], params[2])
         } else {
             logger.d(origin)
         }
     }

     /**
      * Stores the referrer bundle as a URI string together with the current time.
      * @param referrer
      * @param originalReferer
      */
     fun storeReferrer(referrer: Bundle, originalReferer: String?) {
         val o0 = target as o0_2
         val l0 = o0.A
         o0_2.d(l0)
         l0.s()
        // Nothing is stored when o0.e() is true.
        if (!o0.e()) {
            // An empty bundle yields null and nothing is written. Otherwise the origin becomes the
            // URI path and each key a query parameter, so a null origin with {source=x} builds
            // "auto?source=x".
            val storedRef: String? = referrer.let { bundle ->
                if (bundle.isEmpty) {
                    null
                } else {
                    val referrerOrigin = if ((originalReferer == null) || originalReferer.isEmpty()) {
                        "auto"
                    } else {
                        originalReferer
                    }
                    val referrerUriBuilder = Uri.Builder()
                    referrerUriBuilder.path(referrerOrigin)

                    // Iterate through the bundle, and set the query parameters
                    for (key: String in bundle.keySet()) {
                        referrerUriBuilder.appendQueryParameter(key, bundle.getString(key))
                    }
                    referrerUriBuilder.build().toString()

                }
            }
            // The URI text goes to y_.P and the current time to y_.Q, the value hasStoredTimestamp
            // and isSessionExpired read later. o0_2.c(y_) runs before each access, as it does
            // everywhere else y_ is used.
            if (!TextUtils.isEmpty(storedRef)) {
                val y_ = o0.y
                o0_2.c(y_)
                y_.P.m(storedRef)
                o0_2.c(y_)
                y_.Q.b(System.currentTimeMillis())
            }
        }
     }

     fun onSessionStart(isForeground: Boolean, startTimestamp: Long) {
         val r = target as q1_2
         r.s()
         r.z()
         if (r.p().y(startTimestamp)) {
             r.p().E.a(true)
             y4_2.a()
             val scion = r.b as o0_2
             if (scion.x.D(null, E3.v_2.q0)) {
                 scion.j().B()
             }
         }

         r.p().I.b(startTimestamp)

         if (r.p().E.b()) {
             beginSession(startTimestamp)
         }
     }

     /**
      * Emits the "_sid" property and an "_s" event that carries it, plus an "_ssr" event with
      * "_ffr" when O holds a referrer. Returns before changing any state when (r.b as o0_2).e() is
      * false.
      */
     fun beginSession(startTimestamp: Long) {
         val r = target as q1_2
         r.s()
         if (!(r.b as o0_2).e()) {
             return
         }
         r.p().I.b(startTimestamp)
         // Only the log line uses elapsedRealtime; every stored value uses the wall-clock
         // startTimestamp passed in.
         val currentTime = SystemClock.elapsedRealtime()
         val l_ = r.zzj()
         l_.F.b(currentTime, "Session started, time")
         // The session id is the timestamp divided by 1000 with truncation, so 5,500 gives 5. The
         // same value goes to the property, to J and into the "_s" bundle.
         val buildEvent = startTimestamp / 1000L
         r.t().A(startTimestamp, buildEvent, "auto", "_sid")
         r.p().J.b(buildEvent)
         // Clearing E consumes the pending flag, so a later onSessionStart whose y check fails
         // will not begin a second session.
         r.p().E.a(false)
         val params = Bundle()
         params.putLong("_sid", buildEvent)
         r.t().z(startTimestamp, params, "auto", "_s")
         val currentReferrer = r.p().O.l()
         if (!TextUtils.isEmpty(currentReferrer)) {
             val referrerParams = Bundle()
             referrerParams.putString("_ffr", currentReferrer)
             r.t().z(startTimestamp, referrerParams, "auto", "_ssr")
         }
     }

     /**
      * Whether a referrer timestamp has been stored.
      */
     fun hasStoredTimestamp(): Boolean {
         // Calls o0_2.c(y_) before reading Q, as storeReferrer does before writing it; a value of
         // zero or below means nothing is stored.
         val o0 = target as o0_2
         val y_ = o0.y
         o0_2.c(y_)
         return (y_.Q.a() > 0L)
     }

     /**
      * Whether the stored timestamp is older than the configured limit.
      */
     fun isSessionExpired(): Boolean {
         // With no stored time the session counts as not expired.
         if (!hasStoredTimestamp()) {
             return false
         }
         val o0 = target as o0_2
         val currentTime = System.currentTimeMillis()
         val y_ = o0.y
         o0_2.c(y_)
         // The comparison is strict. With a stored time of 1000, now 5000 and a limit of 3000, the
         // difference is 4000 > 3000, so the session is expired; a difference exactly equal to the
         // limit is not.
         val diff = currentTime - y_.Q.a()
         val limit = E3.v_2.T
         return diff > o0.x.y(null, limit)
     }

    /**
     * Logs before opening; onItemClicked opens the same form without logging.
     */
    override fun onEditClicked(item: SavedForm) {
        val fragment = target as SavedFormsFragment
        SavedFormsFragment.logFormEvent(fragment, "Saved Forms", "Clicked on Edit")
        SavedFormsFragment.openForm(fragment, item.id)
    }

    /**
     * On success Q receives O_2.b(jsonObject) with no error, and a JSONException from that
     * conversion is passed as the error instead. A null object forwards exception as given, which
     * may itself be null.
     */
    override fun b(jsonObject: JSONObject?, exception: Exception?) {
        val callback = target as Q
        if (jsonObject != null) {
            try {
                callback.b(O_2.b(jsonObject), null)
            } catch (e: JSONException) {
                callback.b(null, e)
            }
        } else {
            callback.b(null, exception)
        }
    }

    /**
     * Reads the body through the wrapped K_2 and returns it unchanged only when it has no "errors"
     * array; once that array exists the method always throws. A body that is not a JSON object
     * throws JSONException at the first parse.
     */
    override fun c(responseCode: Int, connection: HttpURLConnection?): String {
        val response = (target as K_2).c(responseCode, connection)
        val errors = JSONObject(response).optJSONArray("errors") ?: return response
        val length = errors.length()
        // The first error that breaks a rule decides the exception. No extensions gives H5.v_2;
        // legacyCode "50000" gives g_2 with that error's message, and getString throws if the
        // message is missing; any errorType other than "user_error" gives H5.v_2.
        for (i in 0 until length) {
            val error = errors.getJSONObject(i)
            val extensions = error.optJSONObject("extensions")
            val message = a.a_2.w(error, "message", "An Unexpected Exception Occurred")
            if (extensions == null) {
                throw H5.v_2(message)
            }
            val legacyCode = a.a_2.w(extensions, "legacyCode", "")
            val errorType = a.a_2.w(extensions, "errorType", "")
            if (legacyCode == "50000") {
                throw g_2(error.getString("message"))
            }
            if (errorType != "user_error") {
                throw H5.v_2(message)
            }
        }
        // Only user errors are left: report them as a 422 response
        val errorWithResponse = x_2()
        // errorWithResponse carries the body in c, 422 in a, fieldErrors in d and a message in b.
        errorWithResponse.c = response
        errorWithResponse.a = 422
        var errorMessage: String? = null
        try {
            val jsonArray: JSONArray? = if (response != null) {
                JSONObject(response).getJSONArray("errors")
            } else {
                null
            }
            val fieldErrors = Sb.a_2.o(jsonArray)
            errorWithResponse.d = fieldErrors
            // With no field errors the first error's own message is used; with some, a generic
            // message. If fieldErrors is empty and the errors array is empty too, getJSONObject(0)
            // throws, and b becomes the parsing-failure text.
            if (fieldErrors.isEmpty()) {
                if (jsonArray != null) {
                    val first = jsonArray.getJSONObject(0)
                    if (first != null) {
                        errorMessage = first.getString("message")
                    }
                }
                errorWithResponse.b = errorMessage
            } else {
                errorWithResponse.b = "Input is invalid."
            }
        } catch (e: JSONException) {
            // Any JSON failure also resets d to an empty list, so callers never get part of the
            // field errors.
            errorWithResponse.b = "Parsing error response failed"
            errorWithResponse.d = ArrayList<Any>()
        }
        throw errorWithResponse
    }

    override fun onOptionSelected(option: SelectableOption) {
        // Kind 4 routes quick-link ids to screens; any other kind treats the option as a payment
        // tab choice.
        when (kind) {
            4 -> {
                val id = option.id
                val fragment = target as QuickLinksFragment
                // An id not listed opens nothing, but the sheet is still dismissed afterward.
                when (id) {
                    "TRANSFER_SERVICE" -> {
                        val bundle = Bundle()
                        bundle.putString("SERVICE_TYPE", "TRANSFER_SERVICE")
                        val activity = fragment.requireActivity()
                        Navigator.openModule(activity, "EXISTING_CUSTOMER", bundle)
                    }
                    "OUTAGE", "PRE_OUTAGE" -> {
                        val activity = fragment.requireActivity()
                        val bundle = Bundle()
                        bundle.putBoolean("IS_ENABLE_BACK_ARROW", true)
                        fragment.startActivity(com.bumptech.glide.c_2.c(activity, "OUTAGE", bundle))
                    }
                    "START_SERVICE" -> {
                        val bundle = Bundle()
                        bundle.putString("SERVICE_TYPE", "START_SERVICE")
                        val activity = fragment.requireActivity()
                        Navigator.openModule(activity, "SERVICES_OPTION", bundle)
                    }
                    "BILLING_PAYMENT_LOCATION" -> {
                        val activity = fragment.requireActivity()
                        fragment.startActivity(BillingIntents.newIntent(activity, "BILLING_PAYMENT_LOCATION", null))
                    }
                    "PAYMENT_CENTER" -> {
                        val activity = fragment.requireActivity()
                        fragment.startActivity(DorneTorIntents.newIntent(activity, "PAYMENT_CENTER", null))
                    }
                    "FORGOT_USERNAME" -> {
                        val bundle = Bundle()
                        // LOGIN_HELP_FOR is 1 here and 2 for FORGOT_PASSWORD; that value is the
                        // only difference between the two entries.
                        bundle.putInt("LOGIN_HELP_FOR", 1)
                        val activity = fragment.requireActivity()
                        fragment.startActivity(LoginHelpIntents.newIntent(bundle, activity))
                    }
                    "CONTACT_US" -> {
                        val activity = fragment.requireActivity()
                        Navigator.openModule(activity, "CONTACT_SUPPORT", null)
                    }
                    "STOP_SERVICE" -> {
                        val bundle = Bundle()
                        bundle.putString("SERVICE_TYPE", "STOP_SERVICE")
                        val activity = fragment.requireActivity()
                        Navigator.openModule(activity, "EXISTING_CUSTOMER", bundle)
                    }
                    "OTHER_ISSUES" -> {
                        val activity = fragment.requireActivity()
                        Navigator.openModule(activity, "CONTACT_US", ContactUsArgs.create(1))
                    }
                    "FORGOT_PASSWORD" -> {
                        val bundle = Bundle()
                        bundle.putInt("LOGIN_HELP_FOR", 2)
                        val activity = fragment.requireActivity()
                        fragment.startActivity(LoginHelpIntents.newIntent(bundle, activity))
                    }
                }
                // Runs after every id, known or not, so the sheet always closes.
                fragment.dismissSheet()
            }
            else -> {
                val id = option.id
                val fragment = target as PaymentMethodFragment
                // Each tab id goes to the tab listener and into the logged text. When
                // getTabListener() is null the tab does not change but the change is still logged;
                // unknown ids do nothing.
                when (id) {
                    "AUTO_PAY" -> {
                        fragment.getTabListener()?.onTabSelected(null, "AUTO_PAY")
                        fragment.logTabChange("Tabs changed to Automatic recurring payments", "Payment Method")
                    }
                    "PAY_BY_TEXT" -> {
                        fragment.getTabListener()?.onTabSelected(null, "PAY_BY_TEXT")
                        fragment.logTabChange("Tabs changed to Pay By Text", "Payment Method")
                    }
                    "PAY_BY_PHONE" -> {
                        fragment.getTabListener()?.onTabSelected(null, "PAY_BY_PHONE")
                        fragment.logTabChange("Tabs changed to Pay By Phone", "Payment Method")
                    }
                    "PAY_NOW" -> {
                        fragment.getTabListener()?.onTabSelected(null, "PAY_NOW")
                        fragment.logTabChange("Tabs changed to Pay Now", "Payment Method")
                    }
                    "PAY_IN_PERSON" -> {
                        fragment.getTabListener()?.onTabSelected(null, "PAY_IN_PERSON")
                        fragment.logTabChange("Tabs changed to Pay in person", "Payment Method")
                    }
                }
            }
        }
    }

    override fun logAction(
        module: String?,
        screen: String?,
        action: String?,
        actionNotes: String,
        count: Int,
        customAttributes: HashMap<*, *>
    ) {
        // Adds the session's user id and the fixed 384 to the caller's values before forwarding to
        // BaseFragment.logUserAction with target as the fragment.
        val userId = SessionManager.getUserId()
        BaseFragment.logUserAction(
            target as BaseFormFragment, module, screen, action, actionNotes, userId, count, customAttributes, 384
        )
    }

    override fun onItemsLoaded(list: ArrayList<*>?) {}

    override fun onLanguagesLoaded(languages: List<*>) {
        // Picks the first language whose code equals the profile's languageCode, fetching the
        // profile again on every pass. With no match nothing happens and the login screen stays.
        var selected: Any? = null
        for (item in languages) {
            val code = (item as Language).code
            val profile = SessionManager.getUserProfile()
            val languageCode: Any? = profile?.languageCode
            if (code == languageCode) {
                selected = item
                break
            }
        }
        val language = selected as Language?
        if (language != null) {
            // When no code is stored, "EN_US" is assumed. Only a changed code saves the code and
            // name and clears the three label caches, so labels load again in the new language; an
            // unchanged code keeps the caches.
            if ((PreferenceStore.get("EN_US", "com.pelnelio.scm.language_code") as String?) != language.code) {
                PreferenceStore.put(language.code, "com.pelnelio.scm.language_code")
                PreferenceStore.put(language.name, "com.pelnelio.scm.language_name")
                LabelCache.labels.clear()
                LabelCache.hints.clear()
                LabelCache.messages.clear()
            }
            val activity = target as LoginActivity
            activity.hideLoader()
            val intent = Intent(activity, DashboardActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", "HOME")
            intent.addFlags(805339136)
            val bundle = Bundle()
            bundle.putBoolean("from_tfa", true)
            bundle.putBoolean("from_login", true)
            intent.putExtras(bundle)
            activity.startActivity(intent)
            // finishAffinity also finishes the activities below this one in the task that share
            // its affinity, so going back from the dashboard does not return to login.
            activity.finishAffinity()
        }
    }

    /**
     * Picks B1.j(1, keyframes) or B1.m_2(keyframes) by the first element's c(); an empty list
     * throws IndexOutOfBoundsException here.
     */
    override fun h(): B1.e_2 {
        val keyframes = target as List<*>
        if ((keyframes[0] as L1.a_2).c()) {
            return B1.j(1, keyframes)
        }
        return B1.m_2(keyframes)
    }

    override fun onItemClicked(item: SavedForm) {
        val id = item.id
        SavedFormsFragment.openForm(target as SavedFormsFragment, id)
    }

    override fun onDeleteClicked(item: SavedForm) {
        val fragment = target as SavedFormsFragment
        SavedFormsFragment.logFormEvent(fragment, "Saved Forms", "Clicked on Delete")
        val message = fragment.getLabel(2131953868, 2131953870)
        val activity = fragment.requireActivity()
        val negativeText = fragment.getLabel(2131952301, 2131952302)
        val positiveText = fragment.getLabel(2131952303, 2131952304)
        // Nothing is deleted in this method; the item is only handed to the FormButtonHandler
        // attached to the positive button.
        val onConfirm = FormButtonHandler(23, fragment, item)
        val onCancel = CancelHandler(fragment, 2)
        Navigator.showAlert(
            message, activity, null, false, 0, positiveText, onConfirm, negativeText, onCancel,
            false, 0, null, null, 130588
        )
    }

    override fun k(): List<*> {
        return target as List<*>
    }

    override fun onResult(result: List<*>) {
        when (kind) {
            5 -> {
                val fragment = target as RegistrationDetailsFragment
                fragment.hideProgress()
                val sections = fragment.sections
                // Clearing first means a repeated result replaces the sections instead of adding a
                // second copy.
                sections.clear()
                sections.addAll(UiHelper.loadSections(2131886109))
                for (section in sections) {
                    val fields = (section as FormSection).fields
                    if (fields != null) {
                        // Fields are prepared before findField and the adapter run, so both work
                        // on prepared fields.
                        BaseFormFragment.prepareFields(fields)
                    }
                }
                val arguments = fragment.arguments
                fragment.email = ViewExtensions.orEmpty(arguments?.getString("email"))
                val arguments1 = fragment.arguments
                fragment.key = ViewExtensions.orEmpty(arguments1?.getString("key"))
                val arguments2 = fragment.arguments
                // Without arguments persona is 1; with arguments but no "persona" key,
                // Bundle.getInt returns 0.
                fragment.persona = arguments2?.getInt("persona") ?: 1
                val field = fragment.findField("primaryEmail", sections)
                // When no primaryEmail field exists, nothing is prefilled.
                field?.updateValue(field.fieldName, fragment.email)
                val adapterItems = fragment.adapterItems
                val validator = fragment.createValidator()
                fragment.recyclerViewAdapter = FormAdapter(adapterItems, validator)
                // binding!! requires the view to still exist; a result that arrives after the view
                // is destroyed throws NullPointerException here.
                val binding = fragment.binding!!
                val recyclerView = binding.c as RecyclerView
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.itemAnimator = DefaultItemAnimator()
                recyclerView.adapter = fragment.recyclerViewAdapter
                val binding1 = fragment.binding!!
                val buttonBar = binding1.b as ButtonBarBinding
                (buttonBar.btnPrimary as SCMButton).setOnClickListener(FormButtonHandler(9, fragment, binding1))
                val secondaryClick = FormViewClickHandler(fragment, 3)
                (buttonBar.btnSecondary as SCMButton).setOnClickListener(secondaryClick)
                // prefillFields runs last, after the adapter is attached.
                fragment.prefillFields()
            }
            6 -> {
                val fragment = target as RegistrationFragment
                fragment.hideProgress()
                val sections = fragment.sections
                sections.clear()
                sections.addAll(UiHelper.loadSections(2131886122))
                RegistrationFragment.logRegistrationEvent(fragment, "Registration for Account", "", 1, 8)
                for (section in sections) {
                    val fields = (section as FormSection).fields
                    if (fields != null) {
                        BaseFormFragment.prepareFields(fields)
                    }
                }
                val view = fragment.view
                // The stepper's maximum is derived from the section count and its current step is
                // ONE; the button bar below is visible only when there is more than one section.
                val maxStep = Ab.l_2.g(sections.size)
                val currentStep = sa.d_2.ONE
                val stepper: Stepper? = view?.findViewById(2131363497)
                if (stepper != null) {
                    stepper.setMaxStepNumber(maxStep)
                    stepper.setCurrentStepNumber(currentStep)
                }
                stepper?.setStepChangedListener(StepChangeHandler(null, view, maxStep, 6))
                val binding = fragment.binding!!
                ViewExtensions.setVisible(
                    (binding.d as ButtonBarBinding).root as ConstraintLayout,
                    sections.size > 1
                )
                val binding1 = fragment.binding!!
                val recyclerView = binding1.c as RecyclerView
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.itemAnimator = DefaultItemAnimator()
                recyclerView.adapter = fragment.recyclerViewAdapter
                val binding2 = fragment.binding!!
                val buttonBar = binding2.b as ButtonBarBinding
                (buttonBar.btnPrimary as SCMButton).setOnClickListener(FormButtonHandler(11, fragment, binding2))
                val secondaryClick = FormViewClickHandler(fragment, 4)
                (buttonBar.btnSecondary as SCMButton).setOnClickListener(secondaryClick)
                fragment.populateFields()
                val personaOptions = fragment.personaOptions
                // Cleared and refilled with ids "1" and "2", so repeated results never duplicate
                // the persona options.
                personaOptions.clear()
                val firstOption = fragment.getLabel(2131953480, 2131953481)
                personaOptions.add(OptionItemImpl("1", firstOption, null, null, 12))
                val secondOption = fragment.getLabel(2131953402, 2131953403)
                personaOptions.add(OptionItemImpl("2", secondOption, null, null, 12))
            }
            7 -> {
                val fragment = target as BillDetailsFragment
                fragment.hideProgress()
                val binding = fragment.binding!!
                val viewDetailedBill = binding.tvViewDetailedBill as SCMTextView
                ViewExtensions.underline(viewDetailedBill)
                ViewExtensions.show(viewDetailedBill)
                (binding.tvAccountLabel as SCMTextView).text = fragment.getLabel(2131952951, 2131952952)
                (binding.tvServicePeriodLabel as SCMTextView).text = fragment.getLabel(2131952973, 2131952974)
                (binding.tvBillDateLabel as SCMTextView).text = fragment.getLabel(2131952958, 2131952959)
                (binding.tvAmountDueLabel as SCMTextView).text = fragment.getLabel(2131952945, 2131952946)
                (binding.tvPreviousBalanceLabel as SCMTextView).text = fragment.getLabel(2131953008, 2131953009)
                (binding.tvDueDateLabel as SCMTextView).text = fragment.getLabel(2131952965, 2131952966)
                (binding.tvCurrentChargesLabel as SCMTextView).text = fragment.getLabel(2131952963, 2131952964)
                (binding.tvPaymentsLabel as SCMTextView).text = fragment.getLabel(2131952984, 2131952985)
                (binding.tvTotalLabel as SCMTextView).text = fragment.getLabel(2131953024, 2131953025)
                viewDetailedBill.text = fragment.getLabel(2131952986, 2131952987)
                // Labels are set, views set up and the bill rendered before the container is shown
                // at the end, so the container is not made visible until it is filled.
                fragment.setupViews()
                val binding1 = fragment.binding!!
                val detailedBillClick = FormViewClickHandler(fragment, 5)
                (binding1.tvViewDetailedBill as SCMTextView).setOnClickListener(detailedBillClick)
                fragment.renderBill()
                BillDetailsFragment.trackBillView(fragment)
                val binding2 = fragment.binding!!
                val container = binding2.container as LinearLayout
                ViewExtensions.show(container)
            }
            8 -> {
                val fragment = target as ForgotUsernameFragment
                fragment.hideProgress()
                val binding = fragment.binding!!
                val binding1 = fragment.binding!!
                // Option 1 is set before updateSubmitState so the submit state reflects it.
                fragment.selectedOption = 1
                fragment.updateSubmitState()
                val tvDescription = binding1.tvDescription as SCMTextView
                ViewExtensions.hide(tvDescription)
                val rbRegisteredPhoneNumber = binding1.rbRegisteredPhoneNumber as SCMRadioButton
                ViewExtensions.show(rbRegisteredPhoneNumber)
                val rbAlternateEmailAddress = binding1.rbAlternateEmailAddress as SCMRadioButton
                ViewExtensions.show(rbAlternateEmailAddress)
                val context = fragment.requireContext()
                val eltServiceAccountNumber = binding.eltServiceAccountNumber as ExSCMEditText
                val accountNumberInput = InputFieldController(context, eltServiceAccountNumber)
                val requiredMessage = Labels.get(2131953301, 2131953302)
                val requiredValidator = RequiredValidator(requiredMessage, true)
                val invalidMessage = Labels.get(2131953172, 2131953173)
                val strictValidator = RequiredValidator(invalidMessage, 1)
                strictValidator.enabled = true
                val patternMessage = Labels.get(2131953172, 2131953173)
                // Validators run in list order: required, a second RequiredValidator built with 1
                // and enabled, then the pattern for the mask "########-##"; invalidMessage and
                // patternMessage are the same label.
                accountNumberInput.setValidators(
                    listOf<Validator>(
                        requiredValidator,
                        strictValidator,
                        PatternValidator(8, 12, 48, patternMessage, "########-##", false)
                    )
                )
                accountNumberInput.editText.id = 2131362606
                accountNumberInput.setInputType(3, 1)
                accountNumberInput.setMaxLength(12)
                accountNumberInput.setMask("########-##")
                fragment.accountNumberInput = accountNumberInput
                val context1 = fragment.requireContext()
                val eltPhoneNumber = binding.eltPhoneNumber as ExSCMEditText
                val phoneInput = InputFieldController(context1, eltPhoneNumber)
                phoneInput.emptyErrorMessage = fragment.getLabel(2131953569, 2131953570)
                phoneInput.invalidErrorMessage = fragment.getLabel(2131953732, 2131953733)
                phoneInput.setFieldType(FieldType.PHONE_NUMBER)
                phoneInput.setMask("(###) ###-####")
                fragment.phoneInput = phoneInput
                val context2 = fragment.requireContext()
                val eltEmailAddress = binding.eltEmailAddress as ExSCMEditText
                val emailInput = InputFieldController(context2, eltEmailAddress)
                emailInput.emptyErrorMessage = fragment.getLabel(2131954164, 2131954165)
                emailInput.invalidErrorMessage = fragment.getLabel(2131953333, 2131953334)
                emailInput.setFieldType(FieldType.EMAIL)
                fragment.emailInput = emailInput
                val binding3 = fragment.binding!!
                (binding3.tvDescription as SCMTextView).text = fragment.getLabel(2131954160, 2131954161)
                ((binding3.buttonBar as ButtonBarBinding).btnPrimary as SCMButton).text =
                    fragment.getLabel(2131953686, 2131953688)
                val termsText = fragment.getLabel(2131953450, 2131953451)
                val linkText = fragment.getLabel(2131952363, 2131952364)
                val cbTerms: TextView = binding3.cbTerms as SCMCheckBox
                cbTerms.text = termsText
                UiHelper.addLinkSpan(cbTerms, termsText, linkText, TermsLinkHandler(fragment, 0))
                val rbRegisteredPhoneNumber1 = binding3.rbRegisteredPhoneNumber as SCMRadioButton
                ViewExtensions.show(rbRegisteredPhoneNumber1)
                val groupRegisteredPhoneNumber = binding3.groupRegisteredPhoneNumber as Group
                ViewExtensions.hide(groupRegisteredPhoneNumber)
                val eltEmailAddress1 = binding3.eltEmailAddress as ExSCMEditText
                ViewExtensions.hide(eltEmailAddress1)
                val rbAlternateEmailAddress1 = binding3.rbAlternateEmailAddress as SCMRadioButton
                ViewExtensions.show(rbAlternateEmailAddress1)
                val binding4 = fragment.binding!!
                val itvInfo = binding4.itvInfo as IconTextView
                ViewExtensions.hide(itvInfo)
                // The info icon is hidden but still gets its click handler.
                itvInfo.setOnClickListener(ForgotUsernameClickHandler(fragment, 0))
                val phoneOptionClick = ForgotUsernameClickHandler(fragment, 1)
                (binding4.rbRegisteredPhoneNumber as SCMRadioButton).setOnClickListener(phoneOptionClick)
                val emailOptionClick = ForgotUsernameClickHandler(fragment, 2)
                val alternateEmailOption: View = binding4.rbAlternateEmailAddress as SCMRadioButton
                alternateEmailOption.setOnClickListener(emailOptionClick)
                // performClick fires emailOptionClick, set on the previous line, so the screen
                // starts with the alternate-email option chosen; with the two lines swapped that
                // handler would not run.
                alternateEmailOption.performClick()
                val buttonBar = binding4.buttonBar as ButtonBarBinding
                (buttonBar.btnPrimary as SCMButton).setOnClickListener(ForgotUsernameClickHandler(fragment, 3))
                val secondaryClick = ForgotUsernameClickHandler(fragment, 4)
                (buttonBar.btnSecondary as SCMButton).setOnClickListener(secondaryClick)
                val binding5 = fragment.binding!!
                val container = binding5.container as LinearLayout
                ViewExtensions.show(container)
                // The navigation event is logged only after the container is visible.
                ForgotUsernameFragment.logForgotUsernameEvent(fragment, "", "Navigation to forgot username", 1, 8)
            }
            16 -> {
                val fragment = target as AccountFragment
                fragment.hideProgress()
                fragment.setupViews()
                val binding = fragment.binding!!
                val root = (binding.buttonBar as ButtonBarBinding).root as ConstraintLayout
                ViewExtensions.show(root)
                fragment.refresh()
            }
            // Kind 21 only hides progress; every kind not listed, including 0, falls to the
            // FormListFragment branch.
            21 -> (target as app.stopservice.ServiceListFragment).hideProgress()
            else -> {
                val fragment = target as FormListFragment
                fragment.showForms()
                fragment.updateEmptyState()
            }
        }
    }

    override fun m(): Boolean {
        val keyframes = target as List<*>
        // True only for exactly one keyframe whose c() is true; unlike h(), an empty list returns
        // false, because the size check stops the indexing.
        return keyframes.size == 1 && (keyframes[0] as L1.a_2).c()
    }

    override fun onComplete() {
        val fragment = target as AutoPayEnrollmentFragment
        // Logs, posts refresh event 12, then finishes the host activity if it is still attached; a
        // detached fragment only logs and posts.
        AutoPayEnrollmentFragment.logBillingEvent(fragment, "Enrolled in Auto Payment", "Enrollment in Auto Payment successfully")
        RefreshEvents.post(12)
        val activity: Activity? = fragment.activity
        activity?.finish()
    }

    override fun onOptionsReceived(list: ArrayList<*>?) {
        // The list is forwarded only when optionsListener is set; otherwise it is dropped.
        val listener = (target as BaseFragment).optionsListener
        listener?.onOptionsLoaded(list)
    }

    override fun onException(exception: NullPointerException) {
        exception.localizedMessage
        GlobalAccess.instance!!
    }

    @Throws(JSONException::class)
    override fun onMenuItemClicked(item: MenuOption) {
        val fragment = target as TextToPayFragment
        // EDIT acts only while the fragment has a context, and null details give empty phone and
        // id strings and a null parcelable. UNENROLL and RESEND call straight into the fragment;
        // other ids do nothing.
        when (item.id) {
            "UNENROLL" -> fragment.confirmUnenroll()
            "EDIT" -> if (fragment.context != null) {
                val bundle = Bundle()
                val details = fragment.details
                bundle.putString("PHONE_TO_EDIT", ViewExtensions.orEmpty(details?.getPhoneNumber()))
                val details1 = fragment.details
                bundle.putString("TEXT_TO_PAYID", ViewExtensions.orEmpty(details1?.getTextToPayId()))
                bundle.putParcelable("TEXT_TO_PAY_DETAILS", fragment.details)
                val context = fragment.requireContext()
                Navigator.openModule(context, "ENROLL_TEXT_TO_PAY", bundle)
            }
            "RESEND" -> {
                fragment.resendConfirmation()
                fragment.logTextToPayEvent("Resend Text Confirmation", 1, "Resend Text Confirmation for Text To Pay")
            }
        }
    }

    override fun accept(client: x3.j, source: TaskCompletionSource<Boolean>) {
        val request = target as I3.e_2
        val callback = x3.i(source, 0)
        try {
            val service: A4.a_2 = client.t() as x3.g_2
            val bundle = client.B()
            // The interface token, request, client bundle and callback binder are written in that
            // order, and the receiving side reads the parcel in the order it was written.
            val parcel = Parcel.obtain()
            parcel.writeInterfaceToken(service.c)
            x3.a_2.c(parcel, request)
            x3.a_2.c(parcel, bundle)
            parcel.writeStrongBinder(callback)
            try {
                // With flag 1, a one-way call, and no reply parcel, transact returns without
                // waiting, so any answer comes back through the callback binder.
                service.b.transact(14, parcel, null, 1)
            } finally {
                // Recycling in finally returns the pooled parcel even when transact throws.
                parcel.recycle()
            }
        } catch (e: RemoteException) {
            // A RemoteException from t(), B() or transact all lands here, so a failure before the
            // parcel is sent takes the same path as one during sending.
            Log.e("WalletClientImpl", "RemoteException during isReadyToPay", e)
            Ab.d_2.F(Status.RESULT_INTERNAL_ERROR, java.lang.Boolean.FALSE, callback.b)
        }
    }

    override fun onValidated(list: ArrayList<*>?) {
        val fragment = target as AccountLookupFragment
        val username = fragment.usernameInput?.getValue()
        val email = fragment.emailInput?.getValue()
        // Both inputs must exist and hold values, or the !! throws NullPointerException; email is
        // passed first and username second.
        fragment.verify(email!!, username!!)
    }

    /**
     * The info-with-link row's link listener (kind 19: FormFragment hands FragmentHolder(this, 19) to
     * ModuleAdapterDelegate, which keeps it as AccountInfo2.linkListener). Nothing in this dump calls
     * it yet, and no link step of the form is known, so it does nothing.
     */
    override fun onResponse(code: String?, responseString: String?, jsonId: String?, id: String?, status: Int, callback: java.util.HashMap<*, *>?) {
    }
}
