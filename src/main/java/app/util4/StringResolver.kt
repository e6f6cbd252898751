/*
 * Gathers unrelated static helpers in one companion: Volley cache-entry and charset parsing from
 * HTTP headers, icon tinting and accessibility for Material text fields, motion-easing resolution
 * from the theme, directional focus geometry on Rects, Firebase Messaging delivery reporting,
 * multilingual label lookup, and JSON-to-model parsing for accounts, bills and data-clean replies.
 * The label helpers share CacheStore's two maps: setLabelData fills them, getLabel and
 * getLabelWithDefault read them, and each reader warms its map through LanguageCacheWarmer when it
 * is empty. The focus helpers build on one another, with isBetterFocusCandidate calling
 * isOverlappingInDirection and getGapInDirection. logMessageDelivered calls hasAnalyticsFlag,
 * logEventToScion and isExportToBigQueryEnabled, in that order.
 */
package app.util4

import app.account2.ControlMessage
import app.account2.CustomerAccount
import com.google.firebase.analytics.connector.AnalyticsConnector
import android.animation.TimeInterpolator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.ImageView.ScaleType
import com.google.android.gms.tasks.Tasks
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.pelnelio.scm.application.GlobalAccess
import app.context.CommonUtils
import app.constants.CacheStore
import app.coroutines.CoroutineLauncher
import coroutines2.IoDispatcher
import app.ui.tasks.ActionRunnable
import app.dispatch.TaskDispatcher
import androidx.core.view.animation.PathInterpolatorCompat
import logging.Logger
import app.views.ViewFinder
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import androidx.core.graphics.drawable.DrawableCompat
import app.payment.model.PaperlessOption.CodeMapper
import okhttp3.MultipartBody.Part as MultipartPart
import okhttp3.RequestBody
import androidx.webkit.internal.WebViewGlueCommunicator
import com.google.firebase.messaging.reporting.MessagingClientEvent
import com.google.firebase.messaging.reporting.MessagingClientEvent.Event as EventType
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.messaging.reporting.MessagingClientEvent.MessageType
import com.google.firebase.messaging.reporting.MessagingClientEvent.SDKPlatform
import app.model.DeleteProfile
import com.android.volley.Cache.Entry as CacheEntry
import com.android.volley.NetworkResponse
import com.android.volley.VolleyLog
import org.json.JSONArray
import org.json.JSONObject
import com.google.android.gms.common.internal.safeparcel.SafeParcelable
import androidx.core.graphics.PathParser
import app.payment.model.PaymentDetails
import payments.FragmentHolder
import com.google.firebase.installations.FirebaseInstallationsApi
import resources.ResourceUtils
import okhttp3.Headers
import com.google.android.gms.common.internal.Preconditions
import text.StringUtils
import app.data.sync.insertLabels
import app.data.sync.LanguageCacheWarmer
import com.google.android.material.resources.MaterialAttributes
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Event as EventRecord
import com.google.android.datatransport.ProductData
import com.google.android.datatransport.TransportFactory
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

/**
 * Keeps every helper in the companion as a JVM static, so Java callers reach them without an
 * instance; the two open members give subclasses false defaults to override.
 */
abstract class StringResolver {

    /** As a network state: whether the connection was validated as reaching the internet. */
    open val isValidated: Boolean
        get() = false

    companion object {

        @Volatile
        @JvmField
        var primaryCache: ActionRunnable? = null
        @Volatile
        @JvmField
        var secondaryCache: TaskDispatcher? = null

        // Builds a cache entry from the response headers; returns null when caching is disallowed.
        @JvmStatic
        fun parseCacheHeaders(response: NetworkResponse): CacheEntry? {
            // Captured once, so softTtl and ttl below are measured from the same instant.
            val now = System.currentTimeMillis()
            // A response without a header map yields no cache entry at all.
            val headers = response.headers ?: return null
            // Headers are looked up by exact key; a missing or unparseable Date leaves serverDate
            // at 0, which later sends the no-Cache-Control path to an entry that is already
            // expired.
            val headerValue = headers["Date"]
            val serverDate = if (headerValue != null) parseDateMillis(headerValue) else 0L
            val cacheControl = headers["Cache-Control"]
            var maxAge: Long
            var staleWhileRevalidate = 0L
            var hasCacheControl = false
            var mustRevalidate = false
            var ttl: Long
            if (cacheControl != null) {
                hasCacheControl = true
                // Directives are split on commas and trimmed of spaces and control characters,
                // then matched exactly; a later max-age replaces an earlier one.
                val directives = cacheControl.split(",")
                val iterator = directives.iterator()
                // While scanning, ttl holds max-age in seconds; an unparseable max-age keeps the
                // previous value, which is 0 if none was read.
                ttl = 0
                maxAge = 0
                // The outer loop runs only once: the inner loop consumes every directive, then
                // max-age is copied out and the loop breaks.
                while (true) {
                    while (iterator.hasNext()) {
                        val token = iterator.next().trim { it <= ' ' }
                        // A no-cache or no-store anywhere in the header rejects caching outright,
                        // even after other directives have already been read.
                        if (token != "no-cache" && token != "no-store") {
                            if (token.startsWith("max-age=")) {
                                try {
                                    // substring(8) drops the 'max-age=' prefix, so 'max-age=60'
                                    // gives 60, while 'max-age=abc' throws and the exception is
                                    // swallowed.
                                    ttl = token.substring(8).toLong()
                                } catch (e: Exception) {
                                }
                            } else if (token.startsWith("stale-while-revalidate=")) {
                                try {
                                    // substring(23) drops the 'stale-while-revalidate=' prefix; a
                                    // bad number leaves the stale window at 0.
                                    staleWhileRevalidate = token.substring(23).toLong()
                                } catch (e: Exception) {
                                }
                            } else if (token != "must-revalidate" && token != "proxy-revalidate") {
                            } else {
                                // Either revalidate directive removes the stale window when the
                                // hard expiry is computed below.
                                mustRevalidate = true
                            }
                        } else {
                            return null
                        }
                    }
                    maxAge = ttl
                    break
                }
            } else {
                maxAge = 0
            }
            // Expires and Last-Modified go through the same date parser, so unparseable values
            // become 0.
            val headerValue2 = headers["Expires"]
            val serverExpires = if (headerValue2 != null) parseDateMillis(headerValue2) else 0L
            val headerValue3 = headers["Last-Modified"]
            val lastModified = if (headerValue3 != null) parseDateMillis(headerValue3) else 0L
            // The ETag is stored as sent, and is null when the header is absent.
            val etag = headers["ETag"]
            var softExpire: Long
            if (hasCacheControl) {
                // With Cache-Control present, the refresh time is now plus max-age seconds and
                // Expires is ignored. Example: max-age=60, stale-while-revalidate=30 at now
                // 1_000_000 ms gives softTtl 1_060_000 and ttl 1_090_000. With must-revalidate or
                // proxy-revalidate the stale window is dropped, so both are 1_060_000.
                softExpire = now + maxAge * 1000L
                ttl = if (mustRevalidate) softExpire else softExpire + staleWhileRevalidate * 1000L
            } else {
                ttl = 0
                softExpire = 0
                // Example: a Date that parsed to 0, or an Expires one minute before Date, returns
                // here at once with both expiries at 0.
                if (serverDate <= 0L || serverExpires < serverDate) {
                    return CacheEntry().apply {
                        this.data = response.data
                        this.etag = etag
                        this.ttl = ttl
                        this.softTtl = softExpire
                        this.serverDate = serverDate
                        this.lastModified = lastModified
                        this.responseHeaders = headers
                        this.allResponseHeaders = response.allHeaders
                    }
                }
                // Only the difference between the two server timestamps is added to the local
                // clock, so Date 10:00:00 and Expires 10:05:00 give now plus 300_000 ms for both
                // ttl and softTtl.
                ttl = now + (serverExpires - serverDate)
                softExpire = ttl
            }

            // Both return paths fill the same fields and differ only in the two expiry values.
            return CacheEntry().apply {
                this.data = response.data
                this.etag = etag
                this.ttl = ttl
                this.softTtl = softExpire
                this.serverDate = serverDate
                this.lastModified = lastModified
                this.responseHeaders = headers
                this.allResponseHeaders = response.allHeaders
            }
        }

        /**
         * Finds the charset parameter of Content-Type, skipping the media type in the first
         * segment. For 'text/html; charset=ISO-8859-1' the second segment trims to
         * 'charset=ISO-8859-1', splits into two parts and returns 'ISO-8859-1'. The name match is
         * case-sensitive. A value containing '=' splits into more than two parts and is skipped,
         * and 'charset=' drops its empty value and leaves one part. Null headers, no Content-Type
         * or no match all give 'utf-8'.
         */
        @JvmStatic
        fun parseCharset(headers: Map<String, String>?): String {
            if (headers != null) {
                val contentType = headers["Content-Type"]
                if (contentType != null) {
                    val params = contentType.split(";")
                    var i = 1
                    while (i < params.size) {
                        val pair = params[i].trim { it <= ' ' }.split("=").dropLastWhile { it.isEmpty() }
                        if (pair.size == 2 && pair[0] == "charset") {
                            return pair[1]
                        }
                        ++i
                    }
                }
            }

            return "utf-8"
        }

        @JvmStatic
        fun parseDateMillis(s: String): Long {
            return try {
                // Builds a new parser on each call, so no formatter instance is shared between
                // threads; the US locale makes the English day and month names in the pattern
                // match.
                val parser = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
                parser.timeZone = TimeZone.getTimeZone("GMT")
                parser.parse(s).getTime()
            } catch (e: ParseException) {
                // '0' and '-1' are logged at debug level and any other failure at error level;
                // every failure returns 0, which parseCacheHeaders treats as an absent date.
                if ("0" != s && "-1" != s) {
                    VolleyLog.e(e, "Unable to parse dateStr: %s, falling back to 0", s)
                } else {
                    VolleyLog.d("Unable to parse dateStr: %s, falling back to 0", s)
                }

                0L
            }

        }

        /**
         * Tints the icon with the single color that its color list picks for the combined state of
         * the text field and the button. The merged array is the layout's drawable state followed
         * by the button's own, so a state set on either side, such as the layout's focus or the
         * button's checked state, selects the color. The drawable is mutated before tinting so the
         * tint stays on this drawable instance. Nothing happens when there is no drawable or the
         * color list is null or not stateful.
         */
        @JvmStatic
        fun tintStatefulIcon(textInputLayout: TextInputLayout?, iconView: CheckableImageButton, iconColors: ColorStateList?): Unit {
            val icon = iconView.getDrawable()
            if (iconView.getDrawable() != null && iconColors != null && iconColors.isStateful()) {
                val inputLayoutState = textInputLayout!!.getDrawableState()
                val iconViewState: IntArray? = iconView.getDrawableState()
                val mergedState: IntArray = Arrays.copyOf(inputLayoutState, inputLayoutState!!.size + iconViewState!!.size)
                System.arraycopy(iconViewState, 0, mergedState, inputLayoutState!!.size, iconViewState!!.size)
                val iconColor = iconColors!!.getColorForState(mergedState, iconColors!!.getDefaultColor())
                val tintedIcon = icon!!.mutate()
                DrawableCompat.setTintList(tintedIcon, ColorStateList.valueOf(iconColor))
                iconView.setImageDrawable(tintedIcon)
            }

        }

        /**
         * Returns the attribute's data only when the theme resolves it and its TypedValue type
         * equals 16; an unresolved attribute or any other type gives defaultValue.
         */
        @JvmStatic
        fun resolveIntAttr(context: Context, attrResId: Int, defaultValue: Int): Int {
            val value = MaterialAttributes.resolve(context, attrResId)
            return if (value != null && value!!.type == 16) value!!.data else defaultValue
        }

        /**
         * Turns a motion-easing theme attribute into an interpolator. An unresolved attribute
         * gives defaultInterpolator. A resolved type-3 value is read as a string and parsed as
         * cubic-bezier(...) or path(...), or is else loaded as an interpolator resource. Every
         * other value type reaches the final throw.
         */
        @JvmStatic
        fun resolveMotionEasing(context: Context, attrResId: Int, defaultInterpolator: Interpolator?): TimeInterpolator? {
            val easingInterpolator: TimeInterpolator

            val typedValue = TypedValue()
            if (!context.getTheme().resolveAttribute(attrResId, typedValue, true))
                return defaultInterpolator
            if (typedValue.type == 3) {
                val easingString = typedValue.string.toString()
                if (!isFunctionSyntax(easingString, "cubic-bezier") && !isFunctionSyntax(easingString, "path"))
                    // A string that matches neither function form is loaded from
                    // typedValue.resourceId as an interpolator resource.
                    return AnimationUtils.loadInterpolator(context, typedValue.resourceId)

                easingInterpolator = if (isFunctionSyntax(easingString, "cubic-bezier")) {
                    // 13 is the length of 'cubic-bezier(', so the slice keeps only the arguments:
                    // 'cubic-bezier(0.2, 0, 0, 1)' yields '0.2', ' 0', ' 0' and ' 1', and the
                    // float parse accepts the leading spaces.
                    val bezierPoints = easingString.substring(13, easingString.length - 1).split(",").dropLastWhile { it.isEmpty() }
                    // Exactly four numbers are required; three or five throw, with the count in
                    // the message.
                    if (bezierPoints.size != 4) {
                        throw IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + bezierPoints.size)
                    }
                    // The four values become x1, y1, x2 and y2 of the curve's two control points,
                    // and parseControlPoint checks that each lies in [0, 1].
                    PathInterpolatorCompat.create(
                            parseControlPoint(bezierPoints.toTypedArray(), 0),
                            parseControlPoint(bezierPoints.toTypedArray(), 1),
                            parseControlPoint(bezierPoints.toTypedArray(), 2),
                            parseControlPoint(bezierPoints.toTypedArray(), 3)
                    )
                } else if (isFunctionSyntax(easingString, "path")) {
                    // 5 is the length of 'path(', so 'path(M 0,0 L 1,1)' passes 'M 0,0 L 1,1' to
                    // the path-data parser.
                    val pathData = easingString.substring(5, easingString.length - 1)
                    PathInterpolatorCompat.create(PathParser.createPathFromPathData(pathData))
                } else {
                    throw IllegalArgumentException("Invalid motion easing type: $easingString")
                }
                return easingInterpolator
            }
            throw IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.")
        }

        /**
         * From API 30 the flag goes to setDecorFitsSystemWindows unchanged. On older versions true
         * clears the 1792 bits from the decor view's system UI visibility and false sets them, and
         * all other bits keep their values.
         */
        @JvmStatic
        fun setFullScreen(window: Window, isFullScreen: Boolean) {
            if (Build.VERSION.SDK_INT >= 30) {
                window.setDecorFitsSystemWindows(isFullScreen)
            } else {
                val decorView = window.getDecorView()
                var systemUiVisibility = 0
                systemUiVisibility = if (isFullScreen) {
                    decorView.getSystemUiVisibility() and 1792.inv()
                } else {
                    decorView.getSystemUiVisibility() or 1792
                }
                decorView.setSystemUiVisibility(systemUiVisibility)
            }
        }

        /**
         * An icon with a click listener becomes clickable, pressable and focusable. One with only
         * a long-click listener becomes focusable and long-clickable but not clickable. One with
         * neither listener becomes none of these. Accessibility importance is 1 when the icon can
         * be acted on and 2 otherwise.
         */
        @JvmStatic
        fun setupIconAccessibility(iconView: CheckableImageButton, longClickListener: View.OnLongClickListener?) {
            val isClickable = iconView.hasOnClickListeners()
            // Actionable means that either listener is present; it controls focusability and
            // accessibility importance but not clickability.
            val isActionable = isClickable != false || longClickListener != null
            iconView.setFocusable(isActionable)
            iconView.setClickable(isClickable)
            iconView.setPressable(isClickable)
            iconView.setLongClickable(longClickListener != null)
            iconView.setImportantForAccessibility(if (isActionable) 1 else 2)
        }

        /**
         * True only when the intent exists, its action is not the direct-boot receive action, and
         * its extras hold the string '1' under 'google.c.a.e'; a missing bundle, any other value
         * or a non-string value gives false.
         */
        @JvmStatic
        fun hasAnalyticsFlag(intent: Intent?): Boolean {
            return if (intent != null && "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT" != intent.getAction()) {
                val extras = intent.extras
                if (extras != null) "1" == extras.getString("google.c.a.e") else false
            } else {
                false
            }
        }

        /**
         * Unlike tintStatefulIcon, this also applies a color list that is not stateful, or null,
         * by passing it to setTintList directly, and sets the PorterDuff mode when one is given. A
         * stateful list is reduced to the one color for the merged layout-plus-button state, as
         * there. The drawable is mutated first. Because mutate may return a new instance, the view
         * gets it back only when it differs from what the view already holds.
         */
        @JvmStatic
        fun applyIconTint(textInputLayout: TextInputLayout?, iconDrawableView: CheckableImageButton, iconColorStateList: ColorStateList?, iconPorterDuffMode: PorterDuff.Mode?): Unit {
            var icon = iconDrawableView.getDrawable()
            if (icon != null) {
                icon = icon!!.mutate()
                if (iconColorStateList != null && iconColorStateList!!.isStateful()) {
                    val inputLayoutState = textInputLayout!!.getDrawableState()
                    val iconViewState: IntArray? = iconDrawableView!!.getDrawableState()
                    val mergedState: IntArray = Arrays.copyOf(inputLayoutState, inputLayoutState!!.size + iconViewState!!.size)
                    System.arraycopy(iconViewState, 0, mergedState, inputLayoutState!!.size, iconViewState!!.size)
                    val iconColor = iconColorStateList!!.getColorForState(mergedState, iconColorStateList!!.getDefaultColor())
                    DrawableCompat.setTintList(icon, ColorStateList.valueOf(iconColor))
                } else {
                    DrawableCompat.setTintList(icon, iconColorStateList)
                }

                if (iconPorterDuffMode != null) {
                    DrawableCompat.setTintMode(icon!!, iconPorterDuffMode)
                }
            }

            // This is an identity comparison, so setImageDrawable runs only when mutate produced a
            // different object.
            if (iconDrawableView.getDrawable() !== icon) {
                iconDrawableView.setImageDrawable(icon)
            }

        }

        /**
         * Decides whether bestCandidate should win over candidate when focus moves from focused.
         * The code treats 17 and 66 as the horizontal pair and 33 and 130 as the vertical pair. It
         * can answer true only when bestCandidate overlaps focused across the axis of travel and
         * candidate does not. It is then true if candidate does not lie entirely past focused, or
         * for the horizontal pair. Otherwise bestCandidate's gap must be below candidate's
         * far-edge distance. Example for 33: focused.top 100 and bestCandidate.bottom 90 give a
         * gap of 10, candidate.top 50 gives 50, and 10 < 50 returns true.
         */
        @JvmStatic
        fun isBetterFocusCandidate(direction: Int, focused: Rect, bestCandidate: Rect, candidate: Rect): Boolean {
            val candidateInDirection = isOverlappingInDirection(direction, focused, candidate)
            val bestCandidateInDirection = isOverlappingInDirection(direction, focused, bestCandidate)
            if (!candidateInDirection && bestCandidateInDirection) {
                var beyondCurrent: Boolean
                when (direction) {
                    // beyondCurrent is true when candidate reaches back over focused's leading
                    // edge; for 17, focused.left 100 and candidate.right 120 give true, so
                    // bestCandidate wins at once.
                    17 -> beyondCurrent = focused.left < candidate.right
                    33 -> beyondCurrent = focused.top < candidate.bottom
                    66 -> beyondCurrent = focused.right > candidate.left
                    130 -> beyondCurrent = focused.bottom > candidate.top
                    else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
                if (beyondCurrent) {
                    return true
                }
                // For the horizontal pair bestCandidate wins without any distance comparison; only
                // 33 and 130 compare gaps.
                if (direction != 17 && direction != 66) {
                    val candidateGap = getGapInDirection(direction, focused, bestCandidate)
                    val currentGap = if (direction == 33) focused.top - candidate.top else candidate.bottom - focused.bottom
                    // Math.max(1, ...) keeps the threshold at least 1, so a gap of 0 still beats a
                    // candidate whose far edge is level with, or behind, focused's edge.
                    return candidateGap < Math.max(1, currentGap)
                }
                return true
            }
            return false
        }

        /**
         * For 33 and 130 the rects must share some horizontal span, and for 17 and 66 some
         * vertical span; touching edges count, so spans 0..10 and 10..20 overlap.
         */
        @JvmStatic
        fun isOverlappingInDirection(direction: Int, focusedRect: Rect, candidateRect: Rect): Boolean {
            when (direction) {
                33, 130 -> return candidateRect.right >= focusedRect.left && candidateRect.left <= focusedRect.right
                17, 66 -> return candidateRect.bottom >= focusedRect.top && candidateRect.top <= focusedRect.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Checks only the first length entries and throws a NullPointerException that names the
         * first null index; a length above the array size ends in ArrayIndexOutOfBoundsException.
         */
        @JvmStatic
        fun checkNotNullElements(length: Int, elements: Array<Any?>): Unit {
            var i = 0

            while (i < length) {
                if (elements[i] == null) {
                    throw NullPointerException("at index $i")
                }
                ++i
            }

        }

        /**
         * Codes 0, 1, 2, 3, 5 and 6 map to the listed scale types; 4 and any unknown code fall
         * through to CENTER.
         */
        @JvmStatic
        fun toScaleType(scaleTypeInt: Int): ScaleType {
            return when (scaleTypeInt) {
                0 -> ScaleType.FIT_XY
                1 -> ScaleType.FIT_START
                2 -> ScaleType.FIT_CENTER
                3 -> ScaleType.FIT_END
                5 -> ScaleType.CENTER_CROP
                6 -> ScaleType.CENTER_INSIDE
                else -> ScaleType.CENTER
            }
        }

        /**
         * Builds a multipart part whose only header is Content-Disposition; name 'file' with
         * filename 'a.txt' gives form-data; name="file"; filename="a.txt". The filename clause is
         * left out when filename is null. QuotedText quotes both values, so quotes and line breaks
         * inside them are percent-encoded rather than ending the parameter. A null body throws a
         * NullPointerException.
         */
        @JvmStatic
        fun createFormDataPart(name: String, filename: String?, body: RequestBody?): MultipartPart {
            val disposition = StringBuilder("form-data; name=")
            QuotedText.appendQuoted(disposition, name)
            if (filename != null) {
                disposition.append("; filename=")
                QuotedText.appendQuoted(disposition, filename)
            }

            val headerBuilder = Headers.Builder()
            headerBuilder.add("Content-Disposition", disposition.toString())
            val headers = headerBuilder.build()
            if (headers.get("Content-Type") != null) {
                throw IllegalArgumentException("Unexpected header: Content-Type")
            }
            if (headers.get("Content-Length") != null) {
                throw IllegalArgumentException("Unexpected header: Content-Length")
            }
            return MultipartPart.create(headers, body!!)
        }

        /**
         * Resolves the BigQuery export switch in this order: no default FirebaseApp gives false;
         * next, a stored 'export_to_big_query' value in the messaging preferences; then the
         * manifest meta-data key 'delivery_metrics_exported_to_big_query_enabled'; otherwise
         * false.
         */
        @JvmStatic
        fun isExportToBigQueryEnabled(): Boolean {
            try {
                // getInstance throws IllegalStateException when the default app was never
                // initialized, and the log text connects that case to direct boot.
                FirebaseApp.getInstance()
            } catch (e: IllegalStateException) {
                Log.i(
                        "FirebaseMessaging",
                        "FirebaseApp has not being initialized. Device might be in direct boot mode. Skip exporting delivery metrics to Big Query"
                )
                return false
            }
            val firebaseApp = FirebaseApp.getInstance()
            firebaseApp.ensureInitialized()
            val context = firebaseApp.context
            val sharedPreferences = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
            // contains is checked first, so a stored false is honored instead of falling through
            // to the meta-data.
            if (sharedPreferences.contains("export_to_big_query")) {
                return sharedPreferences.getBoolean("export_to_big_query", false)
            }
            try {
                val pm = context.packageManager
                if (pm != null) {
                    // A NameNotFoundException for the app's own package is swallowed and leads to
                    // the false at the end.
                    val applicationInfo = pm.getApplicationInfo(context.packageName, 128)
                    if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey("delivery_metrics_exported_to_big_query_enabled")) {
                        return applicationInfo.metaData.getBoolean("delivery_metrics_exported_to_big_query_enabled", false)
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
            return false
        }

        /**
         * Rebuilds a SafeParcelable from marshalled bytes. The bytes are unmarshalled into a
         * pooled Parcel, the read position is rewound to 0 because unmarshall leaves it at the
         * end, the creator reads the object, and the parcel goes back to the pool.
         */
        @JvmStatic
        fun parcelableFromBytes(bytes: ByteArray, creator: Parcelable.Creator<*>): SafeParcelable {
            Preconditions.checkNotNull(creator)
            val parcel = Parcel.obtain()
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            // A creator producing anything other than SafeParcelable throws ClassCastException
            // here.
            val value = creator.createFromParcel(parcel) as SafeParcelable
            parcel.recycle()
            return value
        }

        /**
         * Loads a class by name through WebView's own class loader without initializing it, then
         * invokes its static no-argument method and casts the result to InvocationHandler.
         * Reflective failures propagate as the declared checked exceptions, and a result of
         * another type throws ClassCastException.
         */
        @JvmStatic
        @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
        fun newWebViewFactoryHandler(): InvocationHandler {
            val classLoader = WebViewGlueCommunicator.getWebViewClassLoader()
            val clazz = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, classLoader)
            val method = clazz.getDeclaredMethod("createWebViewProviderFactory")
            return method.invoke(null as Any?) as InvocationHandler
        }

        /**
         * Looks up, for controlID in the current language, the alternateText that setLabelData
         * stored in CacheStore.userCache. The language comes from the stored setting and is
         * 'EN_US' when that is unset. When the map is empty, the calling thread blocks while
         * LanguageCacheWarmer runs once on a one-off executor; interruption or a loader failure is
         * only logged.
         */
        @JvmStatic
        fun getLabel(controlID: String, defaultValue: String?): String? {
            val languageCode = ViewFinder.getSetting("EN_US", "com.pelnelio.scm.language_code") as String

            if (CacheStore.userCache.isEmpty()) {
                val loader = LanguageCacheWarmer(languageCode, 1)
                var result: List<ControlMessage>? = ArrayList<ControlMessage>(1)
                val executor = Executors.newSingleThreadExecutor()
                val future = executor.submit(loader)
                // shutdown lets the single worker thread end after this one task, and future.get
                // still waits for that task's result.
                executor.shutdown()
                try {
                    result = future.get()
                } catch (e: InterruptedException) {
                    Logger.logError(StringResolver::class.java, e)
                } catch (e: ExecutionException) {
                    Logger.logError(StringResolver::class.java, e)
                }
            }
            // The key is the control id and language joined by an underscore, so 'LOGIN_TITLE'
            // with 'EN_US' reads 'LOGIN_TITLE_EN_US'.
            var label = CacheStore.userCache["${controlID}_$languageCode"]
            if (AppUtils.isEmptyValue(label)) {
                // A label that AppUtils.isEmptyValue rejects falls back to defaultValue with every
                // '$' replaced by the currency symbol, and to controlID when that is empty; a null
                // defaultValue throws here.
                label = defaultValue!!.replace("$", FormDataUtils.getCurrencySymbol())
                label = if (label.isNotEmpty()) label else controlID
            }
            return label
        }

        /**
         * Turns key into a control id string through ResourceUtils.getStringFor, then asks
         * getLabelWithDefault with the text of defaultResource as the fallback. -1 means there is
         * no fallback resource, which gives an empty default, so the control id itself comes back
         * when nothing is cached.
         */
        @JvmStatic
        fun getStringResource(key: Int, defaultResource: Int): String? {
            val access = GlobalAccess.G
            return getLabelWithDefault(
                    ResourceUtils.getStringFor(key, "getString(...)"),
                    if (defaultResource != -1) CommonUtils.getAppContext().getString(defaultResource) else ""
            )
        }

        /**
         * The multilingual label for the key that the first string resource names, else the text
         * of the fallback resource (or "" for -1): the lookup the screens' labels go through.
         */
        @JvmStatic
        fun resolve(key: Int, fallback: Int): String = getStringResource(key, fallback).orEmpty()

        /**
         * Each of these names delegates straight to resolve, so all of them share its lookup and
         * return an empty string rather than null.
         */
        @JvmStatic fun getLabel(key: Int, fallback: Int): String = resolve(key, fallback)
        @JvmStatic fun getString(key: Int, fallback: Int): String = resolve(key, fallback)
        @JvmStatic fun getText(key: Int, fallback: Int): String = resolve(key, fallback)
        @JvmStatic fun resolveString(key: Int, fallback: Int): String = resolve(key, fallback)
        @JvmStatic fun getPlaceholderTitle(key: Int, fallback: Int): String = resolve(key, fallback)
        @JvmStatic fun getFormattedMessage(key: Int, fallback: Int): String = resolve(key, fallback)
        @JvmStatic fun getLabelText(key: Int, fallback: Int): String = resolve(key, fallback)
        @JvmStatic fun format(key: Int, fallback: Int): String = resolve(key, fallback)
        @JvmStatic fun formatString(key: Int, fallback: Int): String = resolve(key, fallback)

        /** The template with the value put in for its %s, or the two joined where it has none. */
        @JvmStatic
        fun resolveText(template: String, value: String): String =
            if (template.contains("%s")) String.format(template, value) else combine(template, value)

        /**
         * Takes its arguments in the opposite order to resolveText, with the label filling the
         * template's %s: ('5.00', 'Due: %s') gives 'Due: 5.00' and ('5.00', 'Total') gives 'Total
         * 5.00'. A template with another specifier, such as %d, makes String.format throw.
         */
        @JvmStatic fun resolveMessage(label: String, template: String): String = resolveText(template, label)

        /** The two texts joined by a space; an empty one adds nothing. */
        @JvmStatic fun combine(first: String?, second: String?): String = listOf(first.orEmpty(), second.orEmpty()).filter { it.isNotEmpty() }.joinToString(" ")

        /**
         * Same as combine: ('Account', null) gives 'Account', and (null, '') gives an empty
         * string.
         */
        @JvmStatic fun joinStrings(first: String?, second: String?): String = combine(first, second)

        /** The text laid into a mask such as "(###) ###-####". */
        @JvmStatic fun formatWithMask(text: String, mask: String): String = app.util.UiHelper.applyMaskedText(text, mask)

        /**
         * Reads the messageData that setLabelData stored in CacheStore.sessionCache. When that map
         * is empty, it is warmed in the same blocking way as in getLabel, but with
         * LanguageCacheWarmer's second argument set to 0 instead of 1.
         */
        @JvmStatic
        fun getLabelWithDefault(controlID: String, defaultValue: String): String? {
            val languageCode = ViewFinder.getSetting("EN_US", "com.pelnelio.scm.language_code") as String

            if (CacheStore.sessionCache.isEmpty()) {
                val loader = LanguageCacheWarmer(languageCode, 0)
                var result: List<ControlMessage>? = ArrayList<ControlMessage>(1)
                val executor = Executors.newSingleThreadExecutor()
                val future = executor.submit(loader)
                executor.shutdown()
                try {
                    result = future.get()
                } catch (e: InterruptedException) {
                    Logger.logError(StringResolver::class.java, e)
                } catch (e: ExecutionException) {
                    Logger.logError(StringResolver::class.java, e)
                }
            }

            var label = CacheStore.sessionCache["${controlID}_${languageCode}"]
            if (label != null) {
                // Each stored backslash followed by n becomes a real line break, and a double
                // space before & shrinks to one, so 'Terms  & Conditions' becomes 'Terms &
                // Conditions'.
                label = label.replace("\\n", "\n").replace("  &", " &")
            }

            // An empty label falls back to defaultValue with each '$' replaced by the currency
            // symbol, so 'Pay $' becomes 'Pay' followed by that symbol; an empty default returns
            // controlID.
            if (AppUtils.isEmptyValue(label)) {
                label = defaultValue.replace("$", FormDataUtils.getCurrencySymbol())
                label = if (label.isNotEmpty()) label else controlID
            }

            return label
        }

        /**
         * Parses one control point with toFloat, so a non-numeric entry throws
         * NumberFormatException; the range is inclusive, so 1.0 passes and 1.01 throws.
         */
        @JvmStatic
        fun parseControlPoint(controlPoints: Array<String>, index: Int): Float {
            val point = controlPoints[index].toFloat()
            if (point >= 0.0f && point <= 1.0f) {
                return point
            } else {
                throw IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: $point")
            }
        }

        /**
         * Stores each message under 'controlCode_languageCode' in both caches, messageData in
         * sessionCache and alternateText in userCache; a later message with the same code and
         * language overwrites an earlier one. The maps are filled on the calling thread before
         * insertLabels is launched on the IO dispatcher, so lookups see the new labels at once,
         * and nothing here waits for the insert to finish.
         */
        @JvmStatic
        fun setLabelData(labelData: List<ControlMessage>) {
            for (msg in labelData) {
                CacheStore.sessionCache[StringUtils.join(msg.controlCode, "_", msg.languageCode)] = msg.messageData
                CacheStore.userCache[StringUtils.join(msg.controlCode, "_", msg.languageCode)] = msg.alternateText
            }
            CoroutineLauncher.launch(IoDispatcher.dispatcher) { insertLabels(labelData) }
        }

        /**
         * Checks whether dest lies further along the direction than source. For 17, source's right
         * edge must be past dest's, or source must start at or after dest's right edge, and
         * source.left must exceed dest.left. Example: source 100..200 and dest 0..150 give true,
         * because 200 > 150 and 100 > 0. The other three directions mirror this on their own
         * edges.
         */
        @JvmStatic
        fun isInDirectionBeyond(direction: Int, source: Rect, dest: Rect): Boolean {
            return when (direction) {
                17 -> (source.right > dest.right || source.left >= dest.right) && source.left > dest.left
                33 -> (source.bottom > dest.bottom || source.top >= dest.bottom) && source.top > dest.top
                66 -> (source.left < dest.left || source.right <= dest.left) && source.right < dest.right
                130 -> (source.top < dest.top || source.bottom <= dest.top) && source.bottom < dest.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Needs an exact prefix and suffix, so 'path(M0,0)' matches 'path', but a leading or
         * trailing space makes the match fail.
         */
        @JvmStatic
        fun isFunctionSyntax(easingString: String, functionType: String): Boolean {
            return easingString.startsWith("$functionType(") && easingString.endsWith(")")
        }

        /**
         * Reports a delivered message in two ways. It logs an analytics event when
         * hasAnalyticsFlag allows. Then, outside the direct-boot action and only when export is
         * enabled, it sends a MessagingClientEvent through the Firebase transport.
         */
        @JvmStatic
        fun logMessageDelivered(intent: Intent?) {
            if (hasAnalyticsFlag(intent)) {
                // hasAnalyticsFlag is false for a null intent, so the non-null assertion cannot
                // fail here.
                logEventToScion(intent!!.extras, "_nr")
            }

            if (intent != null && "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT" != intent.action && isExportToBigQueryEnabled()) {
                val eventType = EventType.MESSAGE_DELIVERED
                val transportFactory = FirebaseMessaging.getTransportFactory()
                // Without a transport factory nothing is exported, though any analytics event
                // above has already been logged.
                if (transportFactory == null) {
                    Log.e("FirebaseMessaging", "TransportFactory is null. Skip exporting message delivery metrics to Big Query")
                } else {
                    var extras = intent.extras
                    if (extras == null) {
                        extras = Bundle.EMPTY
                    }

                    // google.ttl may arrive as an Int or a String: '3600' parses to 3600, 'abc'
                    // logs a warning and gives 0, and any other type or a missing key gives 0.
                    var ttl = extras!!["google.ttl"]
                    val ttlSeconds = when (ttl) {
                        is Int -> ttl
                        is String -> {
                            try {
                                ttl!!.toInt()
                            } catch (e: NumberFormatException) {
                                Log.w("FirebaseMessaging", "Invalid TTL: $ttl")
                                0
                            }
                        }
                        else -> 0
                    }

                    var scopeId = extras!!.getString("google.to")
                    // With no 'google.to' value, the Firebase installation id is fetched and
                    // awaited on this thread; a failure or interruption is rethrown as a
                    // RuntimeException, which leaves this method.
                    if (TextUtils.isEmpty(scopeId)) {
                        try {
                            val firebaseApp = FirebaseApp.getInstance()
                            scopeId = Tasks.await((firebaseApp.getService(FirebaseInstallationsApi::class.java) as FirebaseInstallationsApi).id)
                        } catch (e: ExecutionException) {
                            throw RuntimeException(e)
                        } catch (e: InterruptedException) {
                            throw RuntimeException(e)
                        }
                    }

                    val firebaseApp = FirebaseApp.getInstance()
                    firebaseApp.ensureInitialized()
                    val context = firebaseApp.context
                    val packageName = context.packageName
                    val platform = SDKPlatform.ANDROID
                    // The message type follows FragmentHolder.isSilent, with true selecting
                    // DISPLAY_NOTIFICATION; logEventToScion applies the same test to choose
                    // 'display' or 'data'.
                    val messageType = if (FragmentHolder.isSilent(extras)) {
                        MessageType.DISPLAY_NOTIFICATION
                    } else {
                        MessageType.DATA_MESSAGE
                    }
                    // The message id prefers 'google.message_id', then 'message_id', then an empty
                    // string.
                    var messageId = extras.getString("google.message_id")
                    if (messageId == null) {
                        messageId = extras.getString("message_id")
                    }
                    messageId = messageId ?: ""
                    var from = extras.getString("from")
                    // Only a sender of the form '/topics/...' is reported as the topic; any other
                    // sender, or none, becomes an empty string.
                    if (from == null || !from.startsWith("/topics/")) {
                        from = ""
                    }
                    val collapseKey = extras.getString("collapse_key") ?: ""
                    val label = extras.getString("google.c.a.m_l") ?: ""
                    val campaignId = extras.getString("google.c.a.c_l") ?: ""
                    var projectNumber = 0L
                    // The first source that parses wins, even when its value is not positive.
                    var hasProjectNumber = false
                    if (extras.containsKey("google.c.sender.id")) {
                        try {
                            projectNumber = java.lang.Long.parseLong(extras.getString("google.c.sender.id"))
                            hasProjectNumber = true
                        } catch (e: NumberFormatException) {
                            Log.w("FirebaseMessaging", "error parsing project number", e)
                        }
                    }

                    var senderId: String? = null
                    // The next source is the sender id in FirebaseOptions, so '1234567' gives
                    // 1234567.
                    if (!hasProjectNumber) {
                        val firebaseApp2 = FirebaseApp.getInstance()
                        firebaseApp2.ensureInitialized()
                        senderId = firebaseApp2.options.gcmSenderId
                        if (senderId != null) {
                            try {
                                projectNumber = senderId.toLong()
                                hasProjectNumber = true
                            } catch (e: NumberFormatException) {
                                Log.w("FirebaseMessaging", "error parsing sender ID", e)
                            }
                        }

                        if (!hasProjectNumber) {
                            firebaseApp2.ensureInitialized()
                            val appId = firebaseApp2.options.appId

                            // App ids starting with '1:' take the number between the first two
                            // colons, so '1:1234:android:ff' yields 1234. Other app ids are parsed
                            // whole, and an empty or non-numeric value gives 0.
                            projectNumber = if (appId.startsWith("1:")) {
                                val parts = appId.split(":").toTypedArray()
                                if (parts.size >= 2) {
                                    val projectNumberString = parts[1]
                                    if (projectNumberString.isEmpty()) {
                                        0L
                                    } else {
                                        try {
                                            projectNumberString.toLong()
                                        } catch (e: NumberFormatException) {
                                            Log.w("FirebaseMessaging", "error parsing app ID", e)
                                            0L
                                        }
                                    }
                                } else {
                                    0L
                                }
                            } else {
                                try {
                                    appId.toLong()
                                } catch (e: NumberFormatException) {
                                    Log.w("FirebaseMessaging", "error parsing app ID", e)
                                    0L
                                }
                            }
                        }
                    }
                    // A zero or negative result is reported as 0.
                    val positiveProjectNumber = if (projectNumber > 0L) projectNumber else 0L

                    val bigQueryEvent = MessagingClientEvent.newBuilder().setProjectNumber(positiveProjectNumber).setMessageId(messageId).setInstanceId(scopeId).setMessageType(messageType).setSdkPlatform(platform).setPackageName(packageName)
                            .setCollapseKey(collapseKey).setTtl(ttlSeconds).setTopic(from!!).setEvent(eventType).setAnalyticsLabel(label).setComposerLabel(campaignId).build()

                    try {
                        // The product id comes from the intent extra 'google.product_id', with
                        // 111881503 used when that extra is absent.
                        val productId = ProductData.withProductId(intent.getIntExtra("google.product_id", 111881503))
                        // The transport is named 'FCM_CLIENT_EVENT_LOGGING' and serializes each
                        // event with toByteArray under the 'proto' encoding.
                        val transport = transportFactory.getTransport("FCM_CLIENT_EVENT_LOGGING", MessagingClientEventExtension::class.java, Encoding.of("proto")) { it.toByteArray() }
                        transport.send(EventRecord.ofData(MessagingClientEventExtension.newBuilder().setMessagingClientEvent(bigQueryEvent).build(), productId))
                    } catch (e: RuntimeException) {
                        Log.w("FirebaseMessaging", "Failed to send big query analytics payload.", e)
                    }
                }
            }
        }

        /**
         * Logs an analytics event of origin 'fcm', named eventName, with parameters copied from
         * the message extras. It returns early when the default FirebaseApp is missing, and only
         * logs a warning when no AnalyticsConnector is registered.
         */
        @JvmStatic
        fun logEventToScion(extras: Bundle?, eventName: String) {
            try {
                FirebaseApp.getInstance()
            } catch (e: IllegalStateException) {
                Log.e("FirebaseMessaging", "Default FirebaseApp has not been initialized. Skip logging event to GA.")
                return
            }

            var bundle: Bundle
            // A null bundle is replaced by an empty one, so every lookup below finds nothing
            // rather than failing.
            bundle = if (extras == null) Bundle() else extras
            val payload = Bundle()
            // Campaign id and name are copied whenever present, even when empty, while label and
            // channel need a non-empty value.
            val campaignId = bundle!!.getString("google.c.a.c_id")
            if (campaignId != null) {
                payload.putString("_nmid", campaignId)
            }

            val campaignName = bundle!!.getString("google.c.a.c_l")
            if (campaignName != null) {
                payload.putString("_nmn", campaignName)
            }

            val messageLabel = bundle!!.getString("google.c.a.m_l")
            if (!TextUtils.isEmpty(messageLabel)) {
                payload.putString("label", messageLabel)
            }

            val messageChannel = bundle!!.getString("google.c.a.m_c")
            if (!TextUtils.isEmpty(messageChannel)) {
                payload.putString("message_channel", messageChannel)
            }

            // The sender is added as '_nt' only when it is a '/topics/' sender.
            var from = bundle!!.getString("from")
            if (from == null || !from!!.startsWith("/topics/")) {
                from = null
            }

            if (from != null) {
                payload.putString("_nt", from)
            }

            // 'google.c.a.ts' must be an integer string: '12345' is stored as 12345, while a
            // non-numeric value or one beyond Int range is logged and left out.
            val originTimestamp = bundle!!.getString("google.c.a.ts")
            if (originTimestamp != null) {
                try {
                    payload.putInt("_nmt", originTimestamp!!.toInt())
                } catch (e: NumberFormatException) {
                    Log.w("FirebaseMessaging", "Error while parsing timestamp in GCM event", e)
                }
            }

            // The device-time value is read only when its key exists, and is then parsed into
            // '_ndt' in the same way.
            val useDeviceTimestamp = if (bundle!!.containsKey("google.c.a.udt")) bundle!!.getString("google.c.a.udt") else null
            if (useDeviceTimestamp != null) {
                try {
                    payload.putInt("_ndt", useDeviceTimestamp!!.toInt())
                } catch (e: NumberFormatException) {
                    Log.w("FirebaseMessaging", "Error while parsing use_device_time in GCM event", e)
                }
            }

            val messageType = if (FragmentHolder.isSilent(bundle)) {
                "display"
            } else {
                "data"
            }

            // '_nmc' is added only for the event names '_nr' and '_nf'; other names get no
            // message-type parameter.
            if ("_nr" == eventName || "_nf" == eventName) {
                payload.putString("_nmc", messageType)
            }

            // The whole payload is written to the debug log only when that level is enabled for
            // the 'FirebaseMessaging' tag.
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                Log.d("FirebaseMessaging", "Logging to scion event=$eventName scionPayload=$payload")
            }

            val analyticsInterop = FirebaseApp.getInstance().getService(AnalyticsConnector::class.java)
            if (analyticsInterop != null) {
                analyticsInterop.logEvent("fcm", eventName, payload)
            } else {
                Log.w("FirebaseMessaging", "Unable to log event: analytics library is missing")
            }

        }

        /**
         * Measures the distance between facing edges along the direction, floored at 0: for 17
         * rect1.left minus rect2.right, for 33 rect1.top minus rect2.bottom, for 66 rect2.left
         * minus rect1.right, and for 130 rect2.top minus rect1.bottom. Example for 66: rect1.right
         * 100 and rect2.left 130 give 30, and overlapping rects give 0.
         */
        @JvmStatic
        fun getGapInDirection(direction: Int, rect1: Rect, rect2: Rect): Int {
            val leadingEdgeOfRect1: Int
            val trailingEdgeOfRect2: Int
            when (direction) {
                17 -> {
                    leadingEdgeOfRect1 = rect1.left
                    trailingEdgeOfRect2 = rect2.right
                }
                33 -> {
                    leadingEdgeOfRect1 = rect1.top
                    trailingEdgeOfRect2 = rect2.bottom
                }
                66 -> {
                    leadingEdgeOfRect1 = rect2.left
                    trailingEdgeOfRect2 = rect1.right
                }
                130 -> {
                    leadingEdgeOfRect1 = rect2.top
                    trailingEdgeOfRect2 = rect1.bottom
                }
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }

            return Math.max(0, leadingEdgeOfRect1 - trailingEdgeOfRect2)
        }

        /**
         * Maps one account object onto a new CustomerAccount and passes most string fields through
         * AppUtils.cleanString; optString yields an empty string for a missing key.
         */
        @JvmStatic
        fun parseAccount(jsonObject: JSONObject): CustomerAccount {
            val acc = CustomerAccount()
            acc.serviceAccountNumber = AppUtils.cleanString(jsonObject.optString("accountNumber"))
            acc.customerNumber = AppUtils.cleanString(jsonObject.optString("customerId"))
            acc.userId = AppUtils.cleanString(jsonObject.optString("UserID"))
            acc.address1 = AppUtils.cleanString(jsonObject.optString("address1"))
            acc.address2 = AppUtils.cleanString(jsonObject.optString("address2"))
            acc.city = AppUtils.cleanString(jsonObject.optString("cityName"))
            acc.state = AppUtils.cleanString(jsonObject.optString("stateName"))
            // state and stateAbbr both come from 'stateName'.
            acc.stateAbbr = AppUtils.cleanString(jsonObject.optString("stateName"))
            acc.country = AppUtils.cleanString(jsonObject.optString("countryName"))
            // 'paperlessOption' takes priority and is normalized through CodeMapper; otherwise the
            // boolean 'isPaperless' maps to 1 or 0, and with neither key the account keeps its own
            // value.
            if (jsonObject.has("paperlessOption")) {
                val paperlessOptionCode = jsonObject.optInt("paperlessOption", 0)
                acc.setPaperlessOption(CodeMapper.fromCode(paperlessOptionCode).code)
            } else if (jsonObject.has("isPaperless")) {
                val isPaperless = jsonObject.optBoolean("isPaperless")
                acc.setPaperlessOption(if (isPaperless) 1 else 0)
            }

            acc.countryAbbr = AppUtils.cleanString(jsonObject.optString("countryID"))
            acc.zipCode = AppUtils.cleanString(jsonObject.optString("zipCode"))
            AppUtils.cleanString(jsonObject.optString("moveInDate"))
            AppUtils.cleanString(jsonObject.optString("moveOutDate"))
            acc.premiseId = AppUtils.cleanString(jsonObject.optString("premiseId"))
            acc.premiseNumber = AppUtils.cleanString(jsonObject.optString("premiseNumber"))
            AppUtils.cleanString(jsonObject.optString("serviceAddress"))
            AppUtils.cleanString(jsonObject.optString("locationId"))
            AppUtils.cleanString(jsonObject.optString("isLightingService")).equals("Y", true)
            AppUtils.cleanString(jsonObject.optString("isPowerService")).equals("Y", true)
            AppUtils.cleanString(jsonObject.optString("isGasService")).equals("Y", true)
            acc.label = AppUtils.cleanString(jsonObject.optString("eMail"))
            acc.note = ResourceUtils.getJsonString(jsonObject, "mobile", "<set-?>")
            acc.firstName = AppUtils.cleanString(jsonObject.optString("firstName"))
            acc.lastName = AppUtils.cleanString(jsonObject.optString("lastName"))
            // Only the exact string '1' gives type 1; any other value, including a missing key,
            // gives 2, and for type 2 lastName is then replaced with 'nameOrg1'.
            acc.accountType = if (jsonObject.optString("accountType") == "1") 1 else 2
            acc.customerType = if (jsonObject.optString("accountType") == "1") 1 else 2
            AppUtils.cleanString(jsonObject.optString("secondaryBp"))
            // A missing or non-numeric latitude or longitude falls back to the fixed default
            // shown.
            acc.latitude = jsonObject.optDouble("latitude", 37.4224764)
            acc.longitude = jsonObject.optDouble("longitude", -122.0842499)
            acc.displayName = jsonObject.optString("isPowerService")
            acc.description = jsonObject.optString("isGasService")
            acc.comments = jsonObject.optString("isLightingService")
            if (acc.accountType == 2) {
                acc.lastName = AppUtils.cleanString(jsonObject.optString("nameOrg1"))
            }

            return acc
        }

        /**
         * Maps a detailed account object without cleanString. The address comes from a nested
         * 'serviceAddress' object when that key holds an object, and from the top level otherwise.
         */
        @JvmStatic
        fun parseAccountDetails(jsonObject: JSONObject): CustomerAccount {
            val acc = CustomerAccount()
            acc.serviceAccountNumber = jsonObject.optString("accountNumber")
            acc.customerNumber = jsonObject.optString("customerNumber")
            acc.primaryPhoneNumber = jsonObject.optString("primaryPhoneNumber")
            acc.primaryPhoneType = jsonObject.optString("primaryPhoneType")
            acc.secondaryPhoneNumber = jsonObject.optString("secondaryPhoneNumber")
            acc.secondaryPhoneType = jsonObject.optString("secondaryPhoneType")
            acc.emailAddress = jsonObject.optString("emailAddress")
            acc.utilityId = jsonObject.optString("utilityId")
            acc.accountRole = jsonObject.optString("roleName", "")
            val addressObject = if (jsonObject.has("serviceAddress")) {
                // If 'serviceAddress' exists but is not an object, optJSONObject returns null and
                // the top-level object is used instead.
                jsonObject.optJSONObject("serviceAddress") ?: jsonObject
            } else {
                jsonObject
            }

            acc.address1 = addressObject.optString("address1")
            acc.address2 = addressObject.optString("address2")
            acc.city = addressObject.optString("city")
            acc.state = addressObject.optString("state")
            acc.stateAbbr = addressObject.optString("stateAbbr")
            acc.country = addressObject.optString("country")
            acc.countryAbbr = addressObject.optString("countryAbbr")
            acc.zipCode = addressObject.optString("postalCode")
            // A missing accountType leaves -1 in both type fields.
            acc.accountType = jsonObject.optInt("accountType", -1)
            acc.customerType = jsonObject.optInt("accountType", -1)
            // The nickname is taken from the address object first and upper-cased with
            // Locale.ROOT, so the result does not depend on the device language; an empty result
            // falls back to the top-level 'nickName' below.
            acc.accountNickName = AppUtils.cleanString(addressObject.optString("nickName")).uppercase(Locale.ROOT)
            // Either boolean key marks the account as the default one.
            acc.defaultAccount = jsonObject.optBoolean("default") || jsonObject.optBoolean("isDefault")
            if (jsonObject.has("paperlessOption")) {
                val paperlessOptionCode = jsonObject.optInt("paperlessOption", 0)
                acc.setPaperlessOption(CodeMapper.fromCode(paperlessOptionCode).code)
            } else if (jsonObject.has("isPaperless")) {
                val isPaperless = jsonObject.optBoolean("isPaperless")
                acc.setPaperlessOption(if (isPaperless) 1 else 0)
            }

            acc.premiseNumber = jsonObject.optString("premiseNumber")
            acc.premiseId = jsonObject.optString("premiseId")
            acc.status = jsonObject.optInt("status")
            acc.premiseId = jsonObject.optString("premiseId")
            acc.accountId = jsonObject.optLong("accountId")
            acc.firstName = jsonObject.optString("firstName")
            acc.lastName = jsonObject.optString("lastName")
            if (!AppUtils.hasValue(acc.accountNickName)) {
                acc.accountNickName = (jsonObject.optString("nickName")).uppercase(Locale.ROOT)
            }

            acc.customerName = jsonObject.optString("customerName")
            acc.coAppName = jsonObject.optString("coAppName")
            // Coordinates are set only when their keys are present; otherwise CustomerAccount's
            // own values stay.
            if (jsonObject.has("latitude")) {
                acc.latitude = jsonObject.optDouble("latitude")
            }
            if (jsonObject.has("longitude")) {
                acc.longitude = jsonObject.optDouble("longitude")
            }
            acc.mailingAddress = jsonObject.optString("mailingAddress")
            acc.usagesAccountType = jsonObject.optString("usagesAccountType")
            // For the default account, a non-empty primary phone number is copied into the
            // session's login data; when there is no login data the copy is skipped.
            if (acc.defaultAccount) {
                val mobile = acc.primaryPhoneNumber
                if (AppUtils.hasValue(mobile)) {
                    val userSession = SessionManager.getLoginData()
                    userSession?.phoneNumber = mobile
                }
            }
            return acc
        }

        /**
         * Builds a DeleteProfile from a data-clean reply. profileDeleted and message are first
         * read from 'isProfileDeleted' and 'message'. Unless 'error' is true, both are then
         * overwritten with true and a fixed confirmation text; a missing 'error' key reads as
         * false and takes that path too.
         */
        @JvmStatic
        fun parseDataCleanResponse(jsonObject: JSONObject): DeleteProfile {
            val response = DeleteProfile()
            response.message = ""
            jsonObject.optBoolean("isAutoPay")
            jsonObject.optBoolean("isFuturePay")
            jsonObject.optBoolean("isTextToPay")
            jsonObject.optBoolean("isPaperless")
            jsonObject.optBoolean("isGuestUser")
            jsonObject.optBoolean("isGuestUserSelf")
            response.profileDeleted = jsonObject.optBoolean("isProfileDeleted")
            response.message = jsonObject.optString("message")
            val error = jsonObject.optBoolean("error")
            jsonObject.optString("msgcode")
            if (!error) {
                response.profileDeleted = true
                response.message = "We have sent your request to clean your data. It usually takes us time to clean your data till that time your won't be able to login. If your wish to stop this activity please contact us at 1-800-555-0100 immediately."
            }
            return response
        }

        /**
         * Turns each JSON object in the array into a PaymentDetails and skips entries that are not
         * objects. Bill fields go into fields of other names: accountNumber into name, billDate
         * into address, dueDate into city, invoiceId into state, billingDays into zip and
         * billingPeriod into phone.
         */
        @JvmStatic
        fun parseBills(array: JSONArray): ArrayList<PaymentDetails> {
            val details = ArrayList<PaymentDetails>(0)
            val length = array.length()
            for (i in 0 until length) {
                if (array.opt(i) is JSONObject) {
                    val json = array.optJSONObject(i)
                    val paymentDetails = PaymentDetails()
                    paymentDetails.name = json.optString("accountNumber")
                    paymentDetails.address = json.optString("billDate")
                    paymentDetails.city = json.optString("dueDate")
                    paymentDetails.state = json.optString("invoiceId")
                    paymentDetails.zip = json.optString("billingDays")
                    // 'currentCharges' fills amountDue and 'amountDue' fills balance; an
                    // unparseable amount becomes 0.0.
                    paymentDetails.amountDue = AppUtils.parseDoubleOrDefault(json.optString("currentCharges"), 0.0)
                    paymentDetails.balance = AppUtils.parseDoubleOrDefault(json.optString("amountDue"), 0.0)
                    paymentDetails.phone = json.optString("billingPeriod")
                    // The raw object is kept in extras, so fields not copied above can still be
                    // read from it.
                    paymentDetails.extras = json
                    details.add(paymentDetails)
                }
            }
            return details
        }

        /**
         * Follows parseAccount for another response layout. The customer number comes from
         * 'bpNumber' and the address lines from 'houseNumber' and 'street'. state and stateAbbr
         * both come from 'region', country and countryAbbr both from 'country', and premiseNumber
         * from the lowercase key 'premiseid'. No coordinates are set.
         */
        @JvmStatic
        fun parseBasicAccount(jsonObject: JSONObject): CustomerAccount {
            val acc = CustomerAccount()
            acc.serviceAccountNumber = AppUtils.cleanString(jsonObject.optString("accountNumber"))
            acc.customerNumber = AppUtils.cleanString(jsonObject.optString("bpNumber"))
            acc.address1 = AppUtils.cleanString(jsonObject.optString("houseNumber"))
            acc.address2 = AppUtils.cleanString(jsonObject.optString("street"))
            acc.city = AppUtils.cleanString(jsonObject.optString("city"))
            acc.state = AppUtils.cleanString(jsonObject.optString("region"))
            acc.stateAbbr = AppUtils.cleanString(jsonObject.optString("region"))
            acc.country = AppUtils.cleanString(jsonObject.optString("country"))
            if (jsonObject.has("paperlessOption")) {
                val paperlessOptionCode = jsonObject.optInt("paperlessOption", 0)
                acc.setPaperlessOption(CodeMapper.fromCode(paperlessOptionCode).code)
            } else if (jsonObject.has("isPaperless")) {
                val isPaperless = jsonObject.optBoolean("isPaperless")
                acc.setPaperlessOption(if (isPaperless) 1 else 0)
            }

            acc.countryAbbr = AppUtils.cleanString(jsonObject.optString("country"))
            acc.zipCode = AppUtils.cleanString(jsonObject.optString("postalCode"))
            AppUtils.cleanString(jsonObject.optString("moveInDate"))
            AppUtils.cleanString(jsonObject.optString("moveOutDate"))
            acc.premiseNumber = AppUtils.cleanString(jsonObject.optString("premiseid"))
            acc.label = AppUtils.cleanString(jsonObject.optString("eMail"))
            acc.note = ResourceUtils.getJsonString(jsonObject, "mobile", "<set-?>")
            acc.firstName = AppUtils.cleanString(jsonObject.optString("firstName"))
            acc.lastName = AppUtils.cleanString(jsonObject.optString("lastName"))
            // As in parseAccount, any value other than '1' gives type 2, and lastName then comes
            // from 'nameOrg1'.
            acc.accountType = if (jsonObject.optString("accountType") == "1") 1 else 2
            acc.customerType = if (jsonObject.optString("accountType") == "1") 1 else 2
            AppUtils.cleanString(jsonObject.optString("secondaryBp"))

            if (acc.accountType == 2) {
                acc.lastName = AppUtils.cleanString(jsonObject.optString("nameOrg1"))
            }
            return acc
        }

        /**
         * Measures how far apart the centers lie across the direction of travel. For 17 and 66 it
         * compares vertical centers, each top plus half the height, and for 33 and 130 horizontal
         * ones, halving with integer division. Example for 66: rect1 top 0 and height 10 give 5,
         * rect2 top 20 and height 30 give 35, so the result is 30.
         */
        @JvmStatic
        fun getCenterDistanceInDirection(direction: Int, rect1: Rect, rect2: Rect): Int {

            return when (direction) {
                17, 66 -> {
                    val rect1CenterX = rect1.top + rect1.height() / 2
                    val rect2CenterX = rect2.top + rect2.height() / 2
                    Math.abs(rect1CenterX - rect2CenterX)
                    }
                33, 130 -> {
                    val rect1CenterY = rect1.left + rect1.width() / 2
                    val rect2CenterY = rect2.left + rect2.width() / 2
                    Math.abs(rect1CenterY - rect2CenterY)

                } else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
             }

    }

    /**
     * The base implementation reports false; subclasses may override it, as they may isValidated.
     */
    open fun isEnabled(): Boolean {
        return false
    }
}

/** FirebaseApp and its options under the names this file uses; reading the context checks that the app is not deleted. */
private fun FirebaseApp.ensureInitialized() {
    applicationContext
}
private val FirebaseApp.context: Context
    get() = applicationContext
/**
 * Looks the component up in the app's registry by class; the nullable return lets callers test for
 * a service that is not registered, as logEventToScion does.
 */
private fun <T> FirebaseApp.getService(type: Class<T>): T? = get(type)
private val FirebaseOptions.appId: String
    get() = applicationId

/** Quoting of a multipart header parameter: the value in double quotes, line breaks and quotes percent-encoded. */
private object QuotedText {
    /**
     * Wraps value in double quotes and percent-encodes line feed, carriage return and double
     * quote, so a"b becomes "a%22b"; every other character, non-ASCII included, is copied
     * unchanged.
     */
    fun appendQuoted(target: StringBuilder, value: String) {
        target.append('"')
        for (c in value) {
            when (c) {
                '\n' -> target.append("%0A")
                '\r' -> target.append("%0D")
                '"' -> target.append("%22")
                else -> target.append(c)
            }
        }
        target.append('"')
    }
}
