/*
 * Bridges several library callback interfaces and holds helpers that turn a Volley Request into an
 * HttpURLConnection exchange, log profile-installer results, and build Bundles and day-and-slot
 * schedules. For HTTP, performRequest merges headers onto a new connection, applyRequestMethod
 * sets the verb and sends any body through writeBody, and hasResponseBody then decides whether the
 * caller gets an open stream or the connection is closed at once. The kind field picks a branch in
 * the date callbacks. Both schedule builders pass their first date to the static
 * BillCycleDates.setStartDate, so each build changes that shared value.
 */
package app.util.helpers

import android.content.res.AssetFileDescriptor
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import com.android.volley.toolbox.HttpResponse
import com.google.android.gms.common.api.Result
import com.pelnelio.scm.R
import com.pelnelio.scm.module.message.model.SavedRequestDetailResponse
import app.account.model.BillCycleDates
import app.account.model.BillCycleEntry
import app.account.model.ServiceEntry
import app.account.model.ProfileData
import com.bumptech.glide.load.Option.CacheKeyUpdater
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger
import com.google.crypto.tink.subtle.EngineWrapper
import adapter.delegates.OnFieldUpdated as DateFieldListener
import adapter.delegates.DateOptionSource as DateOptionsProvider
import app.map.cluster.MapRendererProvider as MarkerIconProvider
import app.model3.DynamicFormData
import com.android.volley.Request
import com.android.volley.Header
import app.payment.model.Store
import androidx.profileinstaller.ProfileInstaller
import androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback
import app.usage.UtilityType
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.DateUtils
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Calendar
import java.util.Date

/**
 * One instance can serve as any of the implemented interfaces; kind is read only by getMaxDate,
 * getMinDate and setDate.
 */
class ListUtils(val kind: Int) : DiagnosticsCallback, AnalyticsEventLogger, CacheKeyUpdater<Any>,
    MarkerIconProvider, DateFieldListener, DateOptionsProvider, EngineWrapper<KeyPairGenerator> {

    override fun update(bytes: ByteArray, value: Any, digest: MessageDigest) {
    }

    fun setExtractorSource(
        mmr: MediaExtractor,
        source: Any?
    ) {
        // The source must be an AssetFileDescriptor; any other type, or null, makes this cast
        // throw. Offset and length limit the extractor to the descriptor's slice, which matters
        // when the descriptor points into a larger file such as a packed asset.
        val mediaSource = source as AssetFileDescriptor

        mmr.setDataSource(
            mediaSource.getFileDescriptor(),
            mediaSource.getStartOffset(),
            mediaSource.getLength()
        )
    }

    @Throws(IOException::class)
    fun performRequest(
        request: Request<*>,
        additionalHeaders: Map<String?, String?>
    ): HttpResponse {
        val stringUrl: String = request.getUrl()
        // Despite its name this map holds the outgoing request headers. additionalHeaders go in
        // first, so a key also present in request.getHeaders() takes the request's value; for
        // example, additional Accept=a and request Accept=b sends Accept=b.
        val responseHeaders: MutableMap<String?, String?> = HashMap()
        responseHeaders.putAll(additionalHeaders)
        responseHeaders.putAll(request.getHeaders())
        val url = URL(stringUrl)
        val connection = url.openConnection() as HttpURLConnection

        // Copies the JVM-wide redirect default onto this connection so the per-instance setting
        // matches it.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects())

        // One value serves as both the connect and the read timeout, so each phase gets the full
        // amount.
        val timeoutMs = request.getTimeoutMs()
        connection.setConnectTimeout(timeoutMs)
        connection.setReadTimeout(timeoutMs)
        // Becomes true only on the path that hands the body stream to the caller; the catch block
        // reads it to decide whether to disconnect.
        var keepConnectionOpen = false
        // Caches are off and input is on, so each call reads a fresh response from the server.
        connection.setUseCaches(false)
        connection.setDoInput(true)

        var isSSL = false
        if ("https" == url.getProtocol()) {
            isSSL = true
        }

        val response: HttpResponse
        try {
            for (headerName in responseHeaders.keys) {
                // setRequestProperty replaces any earlier value for the same name, so each header
                // name is sent with one value.
                connection.setRequestProperty(headerName, responseHeaders[headerName])
            }

            // The method and body must be set before getResponseCode, which sends the request and
            // reads the status; writing the body afterwards would fail.
            applyRequestMethod(connection, request)
            val responseCode = connection.getResponseCode()
            if (responseCode == -1) {
                // -1 is returned by getResponseCode() if the response code could not be retrieved.
                // Signal to the caller that something was wrong with the connection.
                throw IOException("Could not retrieve response code from HttpUrlConnection.")
            }

            if (hasResponseBody(request.getMethod(), responseCode)) {
                // The caller reads the body, so the connection stays open.
                keepConnectionOpen = true
                // Content length is -1 when the server gives none. The stream comes from
                // inputStreamFrom, which falls back to the error stream for error statuses, so
                // reading it and disconnecting are left to the caller.
                return HttpResponse(
                    responseCode, toHeaderList(connection.getHeaderFields()),
                    connection.getContentLength(), inputStreamFrom(connection)
                )
            }
            // Without a body, the response carries length -1 and a null stream, and the connection
            // is closed below before returning.
            response = HttpResponse(
                responseCode, toHeaderList(connection.getHeaderFields()), -1, null
            )
        } catch (e: Throwable) {
            // Any exception thrown before the body path sets the flag disconnects here and is then
            // rethrown unchanged.
            if (!keepConnectionOpen) {
                connection.disconnect()
            }
            throw e
        }
        connection.disconnect()
        return response
    }

    /**
     * Every map model gets the same marker drawable; the argument is not read.
     */
    override fun getIconRes(mapModel: Any?): Int {
        return R.drawable.ic_store_marker
    }

    /**
     * Both branches build a new Date holding the moment of the call, so the bound is the current
     * time whatever kind is.
     */
    override fun getMaxDate(paymentEntry: DynamicFormData?): Date {
        return when (kind) {
            16 -> {

                val maxDate = Date()
                maxDate
            }

            else -> Date()
        }
    }

    fun onResult(result: Result?): Any? = null

    override fun setDate(paymentEntry: DynamicFormData?, date: Date?) {
        when (kind) {
            else -> {}
        }
    }

    private fun skipMinDate(paymentEntry: DynamicFormData?, date: Date?) {}

    private fun skipMaxDate(paymentEntry: DynamicFormData?, date: Date?) {}

    /**
     * Like getMaxDate, every branch returns the current moment, so minimum and maximum coincide at
     * call time.
     */
    override fun getMinDate(paymentEntry: DynamicFormData?): Date {
        return when (kind) {
            16 -> {

                val minDate = Date()
                minDate
            }

            else -> {
                Date()
            }
        }
    }

    /**
     * A null provider falls back to the standard provider lookup for the algorithm; otherwise only
     * that provider is asked. An unsupported algorithm throws NoSuchAlgorithmException either way.
     */
    override fun getInstance(algorithm: String?, provider: Provider?): KeyPairGenerator =
        if (provider == null) KeyPairGenerator.getInstance(algorithm) else KeyPairGenerator.getInstance(
            algorithm,
            provider
        )

    /**
     * Turns a profile-installer result code into its constant name for the log; codes not listed,
     * such as 9, give an empty message.
     */
    override fun onResultReceived(resultCode: Int, obj: Any?) {
        val message: String
        when (resultCode) {
            RESULT_INSTALL_SUCCESS -> message = "RESULT_INSTALL_SUCCESS"
            RESULT_ALREADY_INSTALLED -> message = "RESULT_ALREADY_INSTALLED"
            RESULT_UNSUPPORTED_ART_VERSION -> message = "RESULT_UNSUPPORTED_ART_VERSION"
            RESULT_NOT_WRITABLE -> message = "RESULT_NOT_WRITABLE"
            RESULT_DESIRED_FORMAT_UNSUPPORTED -> message = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            RESULT_BASELINE_PROFILE_NOT_FOUND -> message = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            RESULT_IO_EXCEPTION -> message = "RESULT_IO_EXCEPTION"
            RESULT_PARSE_EXCEPTION -> message = "RESULT_PARSE_EXCEPTION"
            RESULT_INSTALL_SKIP_FILE_SUCCESS -> message =  "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            RESULT_DELETE_SKIP_FILE_SUCCESS -> message =  "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> message =  ""
        }
        // Only codes 6, 7 and 8 log as errors with obj as the cause, so for those codes obj must
        // be a Throwable or null or the cast throws. Every other code, known or not, logs at debug
        // level.
        if (resultCode == RESULT_BASELINE_PROFILE_NOT_FOUND || resultCode == RESULT_IO_EXCEPTION || resultCode == RESULT_PARSE_EXCEPTION) {
            Log.e(TAG, message, obj as Throwable?)
        } else {
            Log.d(TAG, message)
        }
    }

    /**
     * Same naming scheme for diagnostic codes, taken from ProfileInstaller's constants; every
     * diagnostic logs at debug level, and unknown ones log as an empty message.
     */
    override fun onDiagnosticReceived(code: Int, data: Any?) {
        val msg = when (code) {
            ProfileInstaller.DIAGNOSTIC_CURRENT_PROFILE_EXISTS -> "DIAGNOSTIC_CURRENT_PROFILE_EXISTS"
            ProfileInstaller.DIAGNOSTIC_CURRENT_PROFILE_DOES_NOT_EXIST -> "DIAGNOSTIC_CURRENT_PROFILE_DOES_NOT_EXIST"
            ProfileInstaller.DIAGNOSTIC_REF_PROFILE_EXISTS -> "DIAGNOSTIC_REF_PROFILE_EXISTS"
            ProfileInstaller.DIAGNOSTIC_REF_PROFILE_DOES_NOT_EXIST -> "DIAGNOSTIC_REF_PROFILE_DOES_NOT_EXIST"
            ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED -> "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
            else -> ""
        }
        Log.d(TAG, msg)
    }

    override fun logEvent(name: String, parameters: Bundle?) {
        // The event is dropped, and a fixed line is written only when debug logging is enabled for
        // that tag.
        val loggingEnabled = Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
        if (loggingEnabled) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    override fun getDateOptions(paymentEntry: DynamicFormData): List<*> {
        // No entry gets any date options; the element type does not matter since the list is
        // empty.
        return emptyList<Int>()
    }

    fun setSource(
        mmr: MediaMetadataRetriever,
        source: Any?
    ) {
        // Same contract as setExtractorSource, applied to metadata retrieval.
        val mediaSource = source as AssetFileDescriptor

        mmr.setDataSource(
            mediaSource.getFileDescriptor(),
            mediaSource.getStartOffset(),
            mediaSource.getLength()
        )
    }

    override fun onFieldUpdated(paymentEntry:DynamicFormData?) {
    }
    companion object  {
        /**
         * Result codes matched in onResultReceived; 9 is not defined here, so it falls into the
         * else branch.
         */
        private const val RESULT_INSTALL_SUCCESS = 1
        private const val RESULT_ALREADY_INSTALLED = 2
        private const val RESULT_UNSUPPORTED_ART_VERSION = 3
        private const val RESULT_NOT_WRITABLE = 4
        private const val RESULT_DESIRED_FORMAT_UNSUPPORTED = 5
        private const val RESULT_BASELINE_PROFILE_NOT_FOUND = 6
        private const val RESULT_IO_EXCEPTION = 7
        private const val RESULT_PARSE_EXCEPTION = 8
        private const val RESULT_INSTALL_SKIP_FILE_SUCCESS = 10
        private const val RESULT_DELETE_SKIP_FILE_SUCCESS = 11
        /**
         * Tag shared by both installer logging callbacks.
         */
        private val TAG = "ProfileInstaller"

        /**
         * Verb names handed to HttpURLConnection.setRequestMethod by applyRequestMethod.
         */
        private const val GET = "GET"

        private const val DELETE = "DELETE"

        private const val POST = "POST"

        private const val PUT = "PUT"

        private const val HEAD = "HEAD"

        private const val OPTIONS = "OPTIONS"

        private const val TRACE = "TRACE"

        private const val PATCH =  "PATCH"

        /**
         * Sets the request method of the given connection and writes the request body
         * for the methods that carry one.
         */
        /** The body of an answer: the input stream, or the error stream where the status is an error. */
        private fun inputStreamFrom(connection: HttpURLConnection): InputStream? =
            try { connection.inputStream } catch (e: IOException) { connection.errorStream }

        /**
         * Maps Volley's integer method codes onto verbs: -1 is POST when a post body exists, 0
         * GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE and 7 PATCH. Any other code
         * throws IllegalStateException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun applyRequestMethod(
            connection: HttpURLConnection,
            request: Request<*>
        ) {
            var method: String
            when (request.getMethod()) {
                -1 -> {
                    // For code -1 the verb is set only when getPostBody returns bytes; with a null
                    // body no method is set, and the connection keeps HttpURLConnection's default
                    // of GET.
                    val postBody: ByteArray? = request.getPostBody()
                    if (postBody != null) {
                        method = POST
                        connection.setRequestMethod(method)
                        writeBody(connection, request, postBody)
                    }
                }

                // POST, PUT and PATCH always set the verb but send a body only when getBody is
                // non-null, so a request without a body goes out with no Content-Type set here.
                1 -> {
                    method = POST
                    connection.setRequestMethod(method)
                    val body: ByteArray? = request.getBody()
                    if (body != null) {
                        writeBody(connection, request, body)
                    }
                }

                2 -> {
                    method = PUT
                    connection.setRequestMethod(method)
                    val body: ByteArray? = request.getBody()
                    if (body != null) {
                        writeBody(connection, request, body)
                    }
                }

                7 -> {
                    method = PATCH
                    connection.setRequestMethod(method)
                    val body: ByteArray? = request.getBody()
                    if (body != null) {
                        writeBody(connection, request, body)
                    }
                }

                // DELETE, GET, HEAD, OPTIONS and TRACE never write a body, even if the request has
                // one.
                3 -> {
                    method = DELETE
                    connection.setRequestMethod(method)
                }

                0 -> {
                    method = GET
                    connection.setRequestMethod(method)
                }

                4 -> {
                    method = HEAD
                    connection.setRequestMethod(method)
                }

                5 -> {
                    method = OPTIONS
                    connection.setRequestMethod(method)
                }

                6 -> {
                    method = TRACE
                    connection.setRequestMethod(method)
                }

                else -> throw  IllegalStateException("Unknown method type.");
            }
        }

        /** Returns true if the response has a (possibly 0-length) body. */
        private fun hasResponseBody(requestMethod: Int, responseCode: Int): Boolean {
            // Worked cases: GET with 200 gives true, 204 or 304 gives false, a 1xx code such as
            // 100 gives false, and method 4 (HEAD) gives false for any status.
            return requestMethod != 4 && (100 > responseCode || responseCode >= 200) && responseCode != 204 && responseCode != 304;
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeBody(connection: HttpURLConnection, request: Request<*>, postBytes: ByteArray) {
            // Output has to be enabled before getOutputStream, or the connection refuses to open
            // the stream.
            connection.setDoOutput(true)
            // Set the content-type unless it was already set.
            if (!connection.getRequestProperties().containsKey("Content-Type")) {
                connection.setRequestProperty(
                    "Content-Type",
                    request.getBodyContentType()
                )
            }
            // Closing the stream only finishes the upload; the connection itself stays open for
            // the response.
            val out = DataOutputStream(connection.getOutputStream())
            out.write(postBytes)
            out.close()
        }

        @JvmStatic
        fun toHeaderList(
            headers: Map<String?, List<String>>
        ): ArrayList<Header> {
            // The capacity is one slot per header name and only a starting size, since a name with
            // several values adds one Header for each value.
            val result = ArrayList<Header>(headers.size)
            for ((key, value) in headers) {
                // getHeaderFields keeps the status line under a null key, so it is skipped. For
                // example, {null:[HTTP/1.1 200 OK], Set-Cookie:[a, b]} gives two Headers, both
                // named Set-Cookie.
                if (key != null) {
                    for (v in value) {
                        result.add(Header(key, v))
                    }
                }
            }
            return result
        }

        @JvmStatic
        fun createFragmentBundle(): Bundle {
            val bundle = Bundle()
            // Stores the fixed start value 3 and an explicit null for the address key, so the key
            // is present but holds no value.
            bundle.putInt("START_FRAGMENT_KEY", 3)
            bundle.putSerializable("DEFAULT_SELECTED_SERVICE_ADDRESS_KEY", null)
            return bundle
        }

        @JvmStatic
        fun createContactUsBundle(savedRequestDetailResponse: SavedRequestDetailResponse?, savedRequestToken: String? = null, i: Int = 0): Bundle {
            // Bit 4 of i discards the token; for example, i = 4 or 6 yields null, and i = 0 or 2
            // keeps it.
            val savedRequestToken = savedRequestToken.takeIf { (i and 4) == 0 }
            val bundle = Bundle()
            bundle.putString("com.pelnelio.scm.MODULE_ID", "CONTACT_US")
            // The saved response travels as JSON text and is added only when present.
            if (savedRequestDetailResponse != null) {
                bundle.putString("com.pelnelio.scm.SAVED_RESPONSE", FormDataUtils.toJson(savedRequestDetailResponse))
            }

            // The token key is written only when AppUtils.isNotEmpty accepts the value; otherwise
            // the key is absent.
            if (AppUtils.isNotEmpty(savedRequestToken)) {
                bundle.putString("com.pelnelio.scm.SAVED_REQUEST_TOKEN", savedRequestToken)
            }

            return bundle
        }

        @JvmStatic
        fun createCategoryBundle(typeCategoryServiceConst: Int): Bundle {
            val bundle = Bundle()
            bundle.putString("com.pelnelio.scm.MODULE_ID", "CONTACT_US")
            bundle.putInt("CATEGORY_TYPE", typeCategoryServiceConst)
            // The redirection flag is always false for bundles built here.
            bundle.putBoolean("com.pelnelio.scm.REDIRECTION_FROM_CURRENT_BILL", false)
            return bundle
        }

        @JvmStatic
        fun buildSchedule(): BillCycleDates {
            // Builds a schedule of upcoming weekdays, each offering the four default time slots.
            val daySlots = BillCycleDates()
            daySlots.active = "Y"
            daySlots.bills = buildNextDays().entries
            val pastBills  = defaultTimeSlots()
            daySlots.pastBills = pastBills
            // Every day maps to the same pastBills list instance, so a change to one day's slots
            // shows up under every day.
            for (day in daySlots.bills!!)
            {
                daySlots.extras[day.dateText] = daySlots.pastBills
            }
            // The first weekday's date goes to the static start-date setter; bills comes from
            // buildNextDays' entries list, which that method fills, so the !! holds.
            BillCycleDates.setStartDate(AppUtils.parseDate(daySlots.bills!!.firstOrNull()?.dateText, "MM/dd/yyyy"))
            val endDate = AppUtils.parseDate(daySlots.bills!!.lastOrNull()?.dateText, "MM/dd/yyyy")
            return daySlots
        }

        @JvmStatic
        fun buildNextDays(): ProfileData {
            val schedule = ProfileData()
            val calendar = Calendar. getInstance()
            // Counts 60 calendar days starting tomorrow, since the calendar is advanced before the
            // first check. Sixty days hold 8 full weeks plus 4 days, so 42 to 44 weekdays come
            // out, depending on today's weekday.
            for (i in 1..60)
            {
                calendar. add(Calendar. DATE, 1)
                val dow = calendar. get(Calendar. DAY_OF_WEEK)
                // Weekends are left out.
                if (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY)
                {
                    val entry = BillCycleEntry()
                    // Each entry's dateText uses the MM/dd/yyyy pattern that buildSchedule parses
                    // back.
                    entry.dateText = DateUtils.formatDate(calendar. time, "MM/dd/yyyy", false)
                    schedule.entries.add(entry)
                }
            }
            return schedule
        }

        @JvmStatic
        fun buildScheduleFrom(worksForCheckDate: List<BillCycleEntry>): BillCycleDates  {
            val daySlots = BillCycleDates()
            daySlots.active = "Y"
            // The list must be an ArrayList at runtime, or this cast throws ClassCastException.
            daySlots.bills = worksForCheckDate as ArrayList<BillCycleEntry>
            daySlots.pastBills = arrayListOf()
            for (day in daySlots.bills!!)
            {
                // Each day maps to its own items, while pastBills gathers every day's items in
                // order. A null items list makes the !! throw, and a repeated dateText keeps only
                // the later day in extras but both days' items in pastBills.
                daySlots.extras[day.dateText] = day.items
                daySlots.pastBills!!.addAll(day.items!!)
            }

            // As in buildSchedule, the first entry's date sets the start date; an empty list
            // passes null to parseDate.
            BillCycleDates.setStartDate(AppUtils.parseDate(daySlots.bills!!.firstOrNull()?.dateText, "MM/dd/yyyy"))
            val endDate = AppUtils.parseDate(daySlots.bills!!.lastOrNull()?.dateText, "MM/dd/yyyy")
            return daySlots;
        }

        @JvmStatic
        fun energyTypeFromCode(code: Int): UtilityType {
            // Codes map as 1 power, 2 gas, 3 water and 4 solar; anything else, such as 0 or 5,
            // gives NONE.
            return when (code) {
                1 -> UtilityType.POWER
                3 -> UtilityType.WATER
                4 -> UtilityType.SOLAR
                2 -> UtilityType.GAS
                else -> UtilityType.NONE
            }
        }

        @JvmStatic
        fun defaultTimeSlots(): ArrayList<ServiceEntry> {
            // mutableListOf returns an ArrayList on the JVM, which is what makes the cast at the
            // end succeed.
            val shared = mutableListOf<ServiceEntry>()
            val e1 = ServiceEntry()
            // startTime and endTime use 24-hour text while the labels use 12-hour text; for
            // example, 14:30 is shown as 2:30 PM.
            e1.startTime = "8:00"
            e1.endTime = "10:00"
            e1.label = "8:00 AM - 10:00 AM"
            e1.displayLabel = "8:00 AM - 10:00 AM"
            shared.add(e1)

            val e2 = ServiceEntry()
            e2.startTime = "10:00"
            e2.endTime = "12:00"
            e2.label = "10:00 AM - 12:00 PM"
            e2.displayLabel = "10:00 AM - 12:00 PM"
            shared.add(e2)

            val e3 = ServiceEntry()
            e3.startTime = "14:30"
            e3.endTime = "16:30"
            e3.label = "2:30 PM - 4:30 PM"
            e3.displayLabel = "2:30 PM - 4:30 PM"
            shared.add(e3)

            val e4 = ServiceEntry()
            // This last slot spans 7:00 to 22:00 and serves as the all-day choice.
            e4.startTime = "7:00"
            e4.endTime = "22:00"
            e4.label = "All Day/No Specific Time"
            e4.displayLabel = "All Day/No Specific Time"
            shared.add(e4)
            return shared as ArrayList<ServiceEntry>
        }

        @JvmStatic
        fun logDebug(s:String, vararg args: Any?) {
            // The message is formatted with the default locale before logging; a pattern that does
            // not match args throws from String.format.
            Log.d(
                "BetterVideoPlayer",
                String.format(s, *args)
            )
        }

    }

}
