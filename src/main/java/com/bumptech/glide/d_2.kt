/*
 * Groups unrelated static helpers in one object; each function is self-contained and none keeps
 * state between calls. They bridge asynchronous results (a coroutine Deferred into a
 * CompleterFuture, a Task into a suspending call), pack and unpack big-endian ints, map credential
 * error type strings to exceptions, and add typeface, image and click spans to text views. They
 * also format nanosecond durations, summarize an SSLSession and parse JSON into model objects. The
 * only calls between them are the Deferred overload of b delegating to the other b, and n using g
 * to find every label occurrence.
 */
package com.bumptech.glide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import collections.CollectionUtils
import com.google.android.gms.tasks.Task
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.my_profile.view.MyProfileActivity
import coroutines.AddressVerificationPresenter
import credentials.CustomCredentialException
import credentials.PasskeyException
import domerrors.DomError
import domexceptions.PublicKeyDomException
import app.context.CommonUtils
import executors.DirectExecutor
import features.ConditionalFeature
import features.Feature
import features.FeatureConstants
import app.res.FontLoader
import futures.Completer
import futures.CompleterFuture
import futures.ResolvableFuture
import kotlinx.coroutines.suspendCancellableCoroutine
import listeners.HistoryType
import app.account2.SyncState
import app.account.model.MeterEntry
import org.json.JSONArray
import org.json.JSONObject
import parsing.ClassParsingException
import resources.ResourceUtils
import spans.ClickSpan
import spans.CustomTypefaceSpan
import tasks.DefaultTimeouts
import tasks.LogRecord
import tasks.LogRequest
import app.ui.TypefaceProvider
import tls.CipherSuite
import tls.DateFormatter
import app.usage.MeterType2
import app.usage.UsageRate
import app.util.AppUtils
import app.views.ViewFinder
import java.io.IOException
import java.security.cert.Certificate
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.logging.Logger
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

object d_2 {
    const val a = 0

    @JvmStatic
    fun a(record: LogRecord, request: LogRequest, message: String) {
        val logger: Logger = DefaultTimeouts.logger
        val queueName = request.name
        // Logged at FINE, so nothing appears unless the logger admits that level; %-22s
        // left-justifies the message and pads it to 22 characters so the record names that follow
        // line up in a column.
        logger.fine(queueName + " " + String.format("%-22s", message) + ": " + record.name)
    }

    /** [b] for a coroutine's Deferred as MeasurementManagerFutures hands it in, typed by its result. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> b(deferred: kotlinx.coroutines.Deferred<T>): com.google.common.util.concurrent.ListenableFuture<T> =
        b(AddressVerificationPresenter(deferred)) as com.google.common.util.concurrent.ListenableFuture<T>

    /**
     * Returns a future at once and completes it later from p's completion callback, so the caller
     * never blocks; a failure while registering the callback is delivered through the returned
     * future instead of being thrown.
     */
    @JvmStatic
    fun b(p: AddressVerificationPresenter): CompleterFuture {
        val completer = Completer()
        // The cancellation future is attached before the CompleterFuture is built from this
        // completer.
        completer.cancellationFuture = ResolvableFuture()

        val future = CompleterFuture(completer)
        // Completer and future point at each other, so settling the completer inside the callback
        // settles the future handed back to the caller.
        completer.future = future
        completer.tag = ResourceUtils::class.java

        try {
            // The handler picks one outcome: a null cause means success, a CancellationException
            // means cancellation, and any other cause becomes the future's exception.
            p.invokeOnCompletion(false, true) { cause: Throwable? ->
                if (cause != null) {
                    if (cause is CancellationException) {
                        completer.setCancelled()
                    } else {
                        completer.setException(cause)
                    }
                } else {
                    // getCompleted is read only in the success branch, where cause is null.
                    completer.set(p.getCompleted())
                }
            }
            // The tag changes to this string only after the handler is registered; if registration
            // throws, it stays the class set above.
            completer.tag = "Deferred.asListenableFuture"
        } catch (e: Exception) {
            // Registration errors go to the future's delegate, so a caller waiting on the future
            // sees them as a failed result.
            future.delegate.setException(e)
        }
        return future
    }

    /**
     * Suspends until the Task finishes, then returns its result, throws its exception, or throws
     * CancellationException if it was cancelled.
     */
    @JvmStatic
    suspend fun c(task: Task<Any?>): Any? {
        if (task.isComplete) {
            // The exception is checked before isCanceled, so a completed task that carries an
            // exception always throws that exception, not a CancellationException.
            val e: Exception? = task.exception
            if (e != null) {
                throw e
            }
            if (task.isCanceled) {
                throw CancellationException("Task $task was cancelled normally.")
            } else {
                return task.result
            }
        }
        // Only reached for an unfinished task: the coroutine parks, and its continuation is passed
        // in a HistoryType registered as the task's completion listener on
        // DirectExecutor.instance.
        return suspendCancellableCoroutine { h ->
            task.addOnCompleteListener(DirectExecutor.instance, HistoryType(h))
        }
    }

    // reads a big-endian int starting at offset
    @JvmStatic
    fun d(bytes: ByteArray, offset: Int): Int {
        // Bytes after the first are masked with 0xFF because toInt sign-extends, so byte 0x80
        // would otherwise become 0xFFFFFF80 and smear the upper bits; the first byte needs no mask
        // because shl 24 pushes those extra bits out. Example: 00 00 01 02 gives 258. Needs offset
        // + 3 within the array, or indexing throws.
        val result = ((bytes[offset].toInt() shl 24) or
                ((bytes[offset + 1].toInt() and 0xFF) shl 16) or
                ((bytes[offset + 2].toInt() and 0xFF) shl 8)
                ) or (bytes[offset + 3].toInt() and 0xFF)
        return result
    }

    // maps a DOM error type to its exception; unknown types become a custom exception
    @JvmStatic
    fun e(type: String, message: String): PasskeyException {
        // Each known type string maps to its own DomError code, wrapped with the message and the
        // shared default exception by CommonUtils.wrapException.
        try {
            val defaultException: PublicKeyDomException = PublicKeyDomException(DomError(26), null)
            // Matching is exact and case-sensitive on the whole string, prefix included; any other
            // value reaches the else branch.
            when (type) {
                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ABORT_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(0),
                        message,
                        defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_CONSTRAINT_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            1
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_CLONE_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            2
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            3
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ENCODING_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            4
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_HIERARCHY_REQUEST_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            5
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_IN_USE_ATTRIBUTE_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            6
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_CHARACTER_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            7
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_MODIFICATION_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            8
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_NODE_TYPE_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            9
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_STATE_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            10
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NAMESPACE_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            11
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NETWORK_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            12
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NO_MODIFICATION_ALLOWED_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            13
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_ALLOWED_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            14
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_FOUND_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            15
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_READABLE_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            16
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_SUPPORTED_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            17
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPERATION_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            18
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPT_OUT_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            19
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_QUOTA_EXCEEDED_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            20
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_READ_ONLY_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            21
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SECURITY_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            22
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SYNTAX_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            23
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TIMEOUT_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            24
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TRANSACTION_INACTIVE_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            25
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_UNKNOWN_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            26
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_VERSION_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            27
                        ), message, defaultException
                    ) as PasskeyException
                }

                "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR" -> {
                    return CommonUtils.wrapException(
                        DomError(
                            28
                        ), message, defaultException
                    ) as PasskeyException
                }

                else -> throw ClassParsingException()
            }
        } catch (e: ClassParsingException) {
            // The else branch throws ClassParsingException only so it lands here, turning an
            // unrecognized type into a CustomCredentialException that keeps both message and type;
            // other exceptions, including a failed cast to PasskeyException, are not caught.
            return CustomCredentialException(message, type)
        }
    }

    /**
     * Builds an explicit Intent for MyProfileActivity; moduleId is stored even when null.
     */
    @JvmStatic
    fun f(context: Context, moduleId: String?, bundle: Bundle?): Intent {
        val intent = Intent(context, MyProfileActivity::class.java)
        intent.putExtra(
            "com.pelnelio.scm.KEY_MODULE_ID",
            moduleId
        )
        // Extras from the bundle are added after the module id, so a bundle entry with the same
        // key replaces it.
        bundle?.let { intent.putExtras(it) }
        return intent
    }

    // start indices of every case-insensitive, non-overlapping occurrence of pattern in text
    @JvmStatic
    fun g(text: String, pattern: String): ArrayList<Int> {
        // Scan cursor for the fallback loop; it is not used when the first and last matches
        // coincide.
        var position = 0
        val firstIndex = text.indexOf(pattern, ignoreCase = true)
        // When the first and last case-insensitive matches start at the same index there is
        // exactly one occurrence, so the full scan is skipped.
        val intList = if (firstIndex == text.lastIndexOf(pattern, ignoreCase = true)) {
            arrayListOf(firstIndex)
        } else {
            val list = ArrayList<Int>()
            // The last start that can still fit a whole pattern is text.length - pattern.length,
            // e.g. 3 for text "abcde" and pattern "de".
            while (position < (text.length - pattern.length) + 1) {
                val substring = text.substring(position, pattern.length + position)
                if (substring.equals(pattern, ignoreCase = true)) {
                    list.add(position)
                    // Jumping past the whole match keeps results non-overlapping: in "aaaa" with
                    // pattern "aa" the result is [0, 2], not [0, 1, 2].
                    position += pattern.length
                } else {
                    position++
                }
            }
            list
        }
        return intList
    }

    /**
     * Formats a nanosecond count as seconds, milliseconds or microseconds, whichever keeps the
     * number below 1000 after rounding, right-aligned to 6 characters.
     */
    @JvmStatic
    fun h(value: Long): String {
        val str: String
        when {
            // Thresholds sit at x999500... so a value that would round up to 1000 in one unit
            // moves to the next: 999_499 gives "999 µs", while 999_500 gives "1 ms".
            value <= -999500000L->{
                str = ((value - 500000000) / 1000000000).toString() + " s "
            }

            value <= -999500L -> {
                str = ((value - 500000) / 1000000L).toString() + " ms"
            }

            value <= 0L -> {
                // Integer division truncates toward zero, so negatives subtract half a unit to
                // round away from zero: -1_500 gives (-2000)/1000, "-2 µs".
                str = ((value - 500L) / 1000).toString() + " \u00b5s"
            }

            // Positives add half a unit before dividing to round half up: 1_500 gives 2 µs, 1_499
            // gives 1 µs.
            value < 999500L -> {
                str = ((value + 500) / 1000).toString() + " \u00b5s"
            }

            value < 999500000L -> {
                str = ((value + 500000) / 1000000L).toString() + " ms"
            }

            else -> {
                str = ((value + 500000000) / 1000000000L).toString() + " s "
            }
        }
        // Seconds carry a trailing space so they are as wide as "ms" and "µs", keeping the padded
        // columns aligned.
        val format: String = String.format("%6s", str)
        return format
    }

    /**
     * Reads an SSLSession into a DateFormatter of TLS version, cipher suite, local certificates
     * and a supplier of peer certificates.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun i(session: SSLSession): DateFormatter {
        val suite = session.cipherSuite
            ?: throw IllegalStateException("cipherSuite == null".toString())
        // The null cipher suite names are rejected with IOException, unlike a missing suite, which
        // fails with IllegalStateException.
        if (suite == "TLS_NULL_WITH_NULL_NULL" || suite == "SSL_NULL_WITH_NULL_NULL") {
            throw IOException("cipherSuite == ".plus(suite))
        }
        val cipherSuite = CipherSuite.forJavaName(suite)
        val version = session.protocol
            ?: throw IllegalStateException("tlsVersion == null".toString())
        if ("NONE" == version) {
            throw IOException("tlsVersion == NONE")
        }
        val tlsVersion = ViewFinder.tlsVersionOf(version)
        // An unverified peer does not fail the call; it yields an empty peer list, as a null array
        // does.
        val peerCertificates = try {
            session.peerCertificates?.let { CollectionUtils.immutableListOf(*it) }
                ?: emptyList()
        } catch (e: SSLPeerUnverifiedException) {
            emptyList<Certificate>()
        }
        val localCertificates = session.localCertificates?.let { CollectionUtils.immutableListOf(*it) }
            ?: emptyList()
        // Peer certificates are computed here but handed over through a lambda, so the
        // DateFormatter receives them as a supplier.
        return DateFormatter(tlsVersion, cipherSuite, localCertificates) { peerCertificates }
    }

    /**
     * Builds a backtick-quoted trigger name, e.g. ("user", "INSERT") gives
     * `room_table_modification_trigger_user_INSERT`.
     */
    @JvmStatic
    fun j(tableName: String, triggerType: String): String {
        return "`room_table_modification_trigger_${tableName}_${triggerType}`"
    }

    // writes value as a big-endian int starting at offset
    @JvmStatic
    fun k(bytes: ByteArray, value: Int, offset: Int) {
        // ushr and toByte keep only the low 8 bits of each shift, so 258 writes 00 00 01 02; d
        // reads this layout back to the same value.
        bytes[offset] = (value ushr 24).toByte()
        bytes[offset + 1] = (value ushr 16).toByte()
        bytes[offset + 2] = (value ushr 8).toByte()
        bytes[offset + 3] = value.toByte()
    }

    /**
     * Returns true if any registered feature with this name is supported by the platform or the
     * runtime; a name with no registered feature throws instead of returning false.
     */
    @JvmStatic
    fun l(featureName: String?): Boolean {
        // loads the feature constants before the registered set is read
        val initialFeature = FeatureConstants.initialFeature
        val collection: Collection<ConditionalFeature> = Collections.unmodifiableSet(Feature.registered)
        val set = HashSet<ConditionalFeature>()
        // Each registered entry is cast to Feature, so an entry of another type throws
        // ClassCastException.
        for (feature in collection) {
            if ((feature as Feature).name == featureName) {
                set.add(feature)
            }
        }
        // An empty match set means the name is unknown, which is treated as a caller error rather
        // than as unsupported.
        if (set.isEmpty()) {
            throw RuntimeException("Unknown feature " + featureName)
        }
        for (feature in set) {
            val apiFeature = feature as Feature
            if (apiFeature.isSupportedByPlatform() || apiFeature.isSupportedByRuntime()) {
                return true
            }
        }
        return false
    }

    /**
     * Applies the font from TypefaceProvider.fontResources[3] to the first case-insensitive
     * occurrence of spanLabel, filling the view with data first if it is empty.
     */
    @JvmStatic
    fun m(view: SCMTextView, data: String, spanLabel: String) {
        // Does nothing unless both strings have a value and data contains the label ignoring case.
        if (AppUtils.hasValue(spanLabel) && AppUtils.hasValue(data) && data.contains(spanLabel, ignoreCase = true)) {
            try {
                if (view.text.isEmpty()) {
                    view.setText(data)
                }
                // The span range comes from data, while the span goes on the view's current text;
                // the two match when the view was empty and just received data.
                val labelPositionStart = data.indexOf(spanLabel, ignoreCase = true)
                val labelPositionEnd = labelPositionStart + spanLabel.length
                val spannableString = SpannableStringBuilder(view.text)
                // SPAN_INCLUSIVE_INCLUSIVE extends the typeface to text later inserted at either
                // edge of the label.
                spannableString.setSpan(
                    CustomTypefaceSpan(
                        FontLoader.loadFont(
                            view.context,
                            TypefaceProvider.fontResources[3]!!
                        )
                    ),
                    labelPositionStart,
                    labelPositionEnd,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                // Any exception, including the !! on the font entry, is swallowed; the view may
                // already hold data from the earlier setText.
                view.setText(spannableString)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Covers every case-insensitive occurrence of label with the drawable and makes each one
     * clickable through function, filling the view with data first if it is empty.
     */
    @JvmStatic
    fun n(
        view: SCMTextView,
        data: String,
        label: String?,
        drawable: Drawable?,
        function: (Any?) -> Any?
    ) {
        // These checks guarantee data contains label, so g never reports a missing occurrence
        // below.
        if (drawable == null || !AppUtils.hasValue(label) || !AppUtils.hasValue(data) || !data.contains(label!!, ignoreCase = true)) {
            return
        }
        try {
            if (view.text.isEmpty()) {
                view.setText(data)
            }
            val spannableString = SpannableStringBuilder(view.text)
            // Indices come from data, so they line up with the view's text only when that text
            // equals data.
            for (index in g(data, label)) {
                val end = index + label.length
                // API levels above 29 center the image on the text line; lower levels align it to
                // the baseline.
                if (Build.VERSION.SDK_INT > 29) {
                    spannableString.setSpan(
                        ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER),
                        index,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    spannableString.setSpan(
                        ImageSpan(
                            drawable,
                            DynamicDrawableSpan.ALIGN_BASELINE
                        ), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // The click span covers the same range as the image, so tapping the image calls
                // function.
                spannableString.setSpan(
                    ClickSpan(30, function),
                    index,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // LinkMovementMethod is what lets a TextView send taps to clickable spans; without
                // it nothing would react to touches.
                view.setMovementMethod(LinkMovementMethod.getInstance())
            }
            view.setText(spannableString)
        } catch (e: Exception) {
        }
    }

    /**
     * Missing keys fall back to defaults: false for status, 0 for the ints, and the empty string
     * that org.json's optString returns for absent text.
     */
    @JvmStatic
    fun o(json: JSONObject): SyncState {
        val state = SyncState()
        state.status = json.optBoolean(
            "status",
            false
        )
        // The JSON keys are read exactly as spelled here; a key spelled differently in the payload
        // would leave the field empty.
        state.maintenanceStartDate = json.optString("maintainanceStartDate")
        state.maintenanceEndDate = json.optString("maintainanceEndDate")
        state.lastUpdated = json.optString("lastUpdated")
        state.message = json.optString("message")
        state.utilityId = json.optInt("utilityId", 0)
        state.experienceId = json.optInt(
            "experienceId",
            0
        )
        state.updatedBy = json.optInt("updatedBy", 0)
        return state
    }

    /**
     * Only currentTime, value and hasRate are set from the JSON.
     */
    @JvmStatic
    fun p(json: JSONObject?): UsageRate {
        // A null argument is read as an empty object, leaving every kept field blank and hasRate
        // as returned by AppUtils.hasValue for an empty string.
        val jsonObject = json ?: JSONObject()
        val v = UsageRate()
        with(v) {
            currentTime = ""
            value = ""
            with(jsonObject) {
                // only the current time and the rate are kept; the other values are read and dropped
                AppUtils.emptyIfNull(optString("PlanType"))
                AppUtils.emptyIfNull(optString("Type"))
                currentTime = AppUtils.emptyIfNull(optString("CurrentTime"))
                // value holds the rate after AppUtils.formatRate, while hasRate below tests the
                // raw Rate string.
                value = AppUtils.formatRate(AppUtils.emptyIfNull(optString("Rate")))
                AppUtils.emptyIfNull(optString("TimeMeridian"))
                AppUtils.emptyIfNull(optString("colour"))
                AppUtils.emptyIfNull(optString("TierName"))
                AppUtils.emptyIfNull(optString("TierFrom"))
                AppUtils.emptyIfNull(optString("TierTo"))
                hasRate = AppUtils.hasValue(AppUtils.emptyIfNull(optString("Rate")))
            }
        }
        return v
    }


    /**
     * Makes the set play every animator in list together and mutates list, which gains one extra
     * animator at index 0.
     */
    @JvmStatic
    fun q(set: AnimatorSet, list: ArrayList<Animator>) {
        var totalDuration: Long = 0
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Each child ends at startDelay + duration, and the maximum is kept: children (100
            // delay, 300 duration) and (0, 250) give 400.
            totalDuration = Math.max(
                totalDuration,
                item.startDelay + item.duration
            )
        }
        // an empty animator that spans the longest child keeps the set running that long
        val animator = ValueAnimator.ofInt(0, 0)
        animator.setDuration(totalDuration)
        // The filler goes first and the caller's list itself is changed, so calling this twice on
        // one list adds two fillers.
        list.add(0, animator)
        set.playTogether(list)
    }

    /**
     * Builds one MeterEntry per object element, keeping array order.
     */
    @JvmStatic
    fun r(array: JSONArray): ArrayList<MeterEntry> {
        val list = ArrayList<MeterEntry>()
        val length = array.length()
        for (index in 0 until length) {
            // Non-object elements are skipped rather than failing the parse.
            if (array.opt(index) is JSONObject) {
                val item: JSONObject = array.optJSONObject(index)
                val meterNumber = AppUtils.emptyIfNull(item.optString("meterNumber"))
                val typeValue = AppUtils.toIntOrDefault(0, item.optString("type"))
                // The type text goes through AppUtils.toIntOrDefault with 0 as its first argument,
                // and that number is mapped by MeterType2.fromValue.
                val meterType = MeterType2.fromValue(typeValue)
                list.add(MeterEntry(meterNumber, meterType))
            }
        }
        return list
    }
}
