/*
 * Gathers app-wide helpers around one abstract class whose subclasses supply pager,
 * chart-highlight and UTF-8 hooks. The base class only wires the pager hooks together to attach a
 * dots indicator. The companion holds static helpers: a loading dialog kept in one shared field,
 * index precondition checks, and sRGB-correct color blending. It also has a blocking HTTP JSON
 * fetch and parsers that turn API error JSON into nested AccountInfo trees. The rest are Bundle
 * and proxy compatibility calls, plus builders that flatten address data into JSON for
 * ApiParsers.parseServiceAddress.
 */
package datautil

import com.pelnelio.scm.R
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import app.account.model.AccountDetail
import app.account.model.AccountDetails
import app.account.model.MeterEntry
import app.account.model.PremiseMeter
import app.account2.AddressDetails
import app.account3.ApiParsers
import app.address.AddressInfo
import app.callback2.DrawableProvider
import app.chart.highlight.Highlight
import app.chart.marker.MarkerLayout
import app.chart.style.ChartStyle
import app.chart2.ChartData2
import app.collections.ListUtils
import app.compat.IndexPayload
import app.di.Component
import app.di.ComponentHolder
import app.errors.AccountInfo
import app.format.NumberFormatter
import app.indicator.DotsIndicator
import app.indicator.DotsPager
import app.factory.SwitchingProvider
import resources.ResourceUtils
import app.payment.AddPaymentMethodResponseData
import app.strings.HashCombiner
import app.text.BankNameParser
import app.util.FormDataUtils
import app.util.StringHelper
import app.weather.DrawableBuilder
import app.weather.SelectionPayload
import com.lannebex.valrira.model.ValriraResponse
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.zip.GZIPInputStream
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses decide how to find an adapter, listen to the pager and wrap it; attachDotsIndicator
 * only calls them in a fixed order.
 */
abstract class AppUtils {
    /**
     * Order matters: the adapter is checked first, then the page listener is registered, then the
     * indicator gets its pager, and refreshDots runs last so it works on the pager just set.
     */
    open fun attachDotsIndicator(baseDotsIndicator: DotsIndicator, pager: Any?) {
        // A null adapter means the pager has none yet, so this must be called only after the
        // adapter is set.
        val adapter = this.getPagerAdapter(pager)
            ?: throw IllegalStateException("Please set an adapter to the view pager (1 or 2) or the recycler before initializing the dots indicator")

        this.attachPagerListener(
            pager,
            adapter,
            SwitchingProvider(baseDotsIndicator, 19)
        )

        baseDotsIndicator.setPager(createDotsPager(pager, adapter))
        baseDotsIndicator.refreshDots()
    }

    /**
     * Pager and adapter are typed Any? so each subclass can accept its own pager kind and cast it.
     */
    abstract fun attachPagerListener(
        any: Any?,
        any2: Any?,
        switchingProvider: SwitchingProvider?
    )

    abstract fun createDotsPager(any: Any?, any2: Any?): DotsPager

    abstract fun renderHighlight(
        chartData: ChartData2?,
        chartStyle: ChartStyle?,
        highlight: Highlight?,
        markerLayout: MarkerLayout?
    )

    /**
     * Byte-array UTF-8 hooks; decoding, encoding into a buffer and measuring the encoded length
     * are all left to the subclass.
     */
    abstract fun decodeUtf8(bArr: ByteArray, i: Int, i2: Int): String?

    abstract fun encodeUtf8(charSequence: CharSequence?, bArr: ByteArray, i: Int, i2: Int): Int

    abstract fun getPagerAdapter(any: Any?): Any?

    abstract fun utf8EncodedLength(bArr: ByteArray?, i: Int, i2: Int): Int

    companion object {
        /**
         * Only one loading dialog is tracked for the whole process; each showLoadingDialog call
         * replaces it. The field keeps the dialog, and so its Context, reachable until it is
         * replaced.
         */
        var currentDialog: Dialog? = null

        fun showLoadingDialog(context: Context) {
            val localizedText: String = FormDataUtils.getLocalizedText(
                context.getString(R.string.app_loading_dialog),
                ""
            )
            // The message falls back to "Loading" when the localized text is blank; otherwise the
            // same resource is looked up and localized again.
            val message = if (StringHelper.hasText(
                    localizedText
                )
            ) {
                val string = context.getResources().getString(R.string.app_loading_dialog)

                FormDataUtils.getLocalizedText(
                    string,
                    ""
                )
            } else {
                "Loading"
            }
            // Showing a window for a finishing or destroyed activity fails, so the call returns
            // before touching the previous dialog.
            if (context is Activity) {
                if (context.isFinishing() || context.isDestroyed()) {
                    return
                }
            }
            val dialog = currentDialog
            if (dialog != null) {
                // Dismiss failures are swallowed so the new dialog is still shown. currentDialog
                // is cleared here only when dismissal does not throw, and it is overwritten below
                // either way.
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss()
                    }
                    currentDialog = null
                } catch (e: Exception) {
                }
            }
            val loadingDialog = Dialog(context, R.style.FullScreenLoaderDialog)
            loadingDialog.setContentView(R.layout.dialog_progress_message)
            val textView = loadingDialog.findViewById<View>(R.id.app_view) as TextView?
            textView?.setText(message)
            // The dialog cannot be cancelled by the user; it stays until dismissed through
            // currentDialog or replaced by the next call.
            loadingDialog.setCancelable(false)
            val window = loadingDialog.getWindow()
            if (window != null) {
                window.setBackgroundDrawableResource(17170445)
            }
            currentDialog = loadingDialog
            loadingDialog.show()
        }

        /**
         * Only builds the message and does not check the upper bound itself. Any non-negative
         * index with a non-negative size gets the "greater than size" text, so callers use it only
         * after a failed check. A negative size throws IllegalArgumentException instead of
         * returning.
         */
        fun badIndexMessage(index: Int, size: Int, name: String?): String? {
            if (index < 0) {
                return BankNameParser.format(
                    "%s (%s) must not be negative",
                    name,
                    Integer.valueOf(index)
                )
            } else if (size >= 0) {
                return BankNameParser.format(
                    "%s (%s) must not be greater than size (%s)",
                    name,
                    Integer.valueOf(index),
                    Integer.valueOf(size)
                )
            } else {
                val sb = java.lang.StringBuilder(26)
                sb.append("negative size: ")
                sb.append(size)
                throw IllegalArgumentException(sb.toString())
            }
        }

        fun checkElementIndex(index: Int, size: Int) {
            // Valid element indexes are 0 until size, e.g. size 3 allows 0, 1 and 2.
            if (index < 0 || index >= size) {
                // Unlike badIndexMessage, the upper-bound text says "must be less than size"
                // because index == size is rejected too. A negative size throws
                // IllegalArgumentException while the message is built, before the
                // IndexOutOfBoundsException exists.
                throw IndexOutOfBoundsException(
                    if (index < 0) {
                        BankNameParser.format(
                            "%s (%s) must not be negative",
                            "index",
                            Integer.valueOf(index)
                        )
                    } else if (size < 0) {
                        val sb = java.lang.StringBuilder(26)
                        sb.append("negative size: ")
                        sb.append(size)
                        throw IllegalArgumentException(sb.toString())
                    } else {
                        BankNameParser.format(
                            "%s (%s) must be less than size (%s)",
                            "index",
                            Integer.valueOf(index),
                            Integer.valueOf(size)
                        )
                    }
                )
            }
        }

        /**
         * A position may equal size, as an insertion point after the last element: size 3 accepts
         * 0 to 3 and rejects 4 with the greater-than-size message.
         */
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(
                    badIndexMessage(
                        index,
                        size,
                        "index"
                    )!!
                )
            }
        }

        /**
         * Accepts 0 <= start <= end <= size; e.g. with size 5, both (2, 5) and the empty range (3,
         * 3) pass.
         */
        fun checkRangeBounds(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                // Reasons are tried in order, so a bad start is reported before a bad end. The
                // reversed-range text appears only when both ends lie within 0..size, e.g. start
                // 4, end 2, size 5.
                throw java.lang.IndexOutOfBoundsException(
                    if (start < 0 || start > size) {
                        badIndexMessage(
                            start,
                            size,
                            "start index"
                        )!!
                    } else if (end < 0 || end > size) {
                        badIndexMessage(
                            end,
                            size,
                            "end index"
                        )!!
                    } else {
                        BankNameParser.format(
                            "end index (%s) must not be less than start index (%s)",
                            Integer.valueOf(end),
                            Integer.valueOf(start)
                        )
                    }
                )
            }
        }

        /**
         * Standard sRGB decoding to linear light: a linear segment up to 0.04045 and a 2.4 power
         * curve above it. For example, 0.5 maps to about 0.214.
         */
        fun srgbToLinear(f: Float): Float {
            return if (f <= 0.04045f) f / 12.92f else Math.pow(
                ((f + 0.055f) / 1.055f).toDouble(),
                2.4000000953674316
            ).toFloat()
        }

        /**
         * Inverse of srgbToLinear: 0.0031308 is the linear-side breakpoint and 0.41666 is 1/2.4 in
         * float precision, so 0.214 maps back to about 0.5.
         */
        fun linearToSrgb(f: Float): Float {
            return if (f <= 0.0031308f) f * 12.92f else (Math.pow(
                f.toDouble(),
                0.4166666567325592
            ) * 1.0549999475479126 - 0.054999999701976776).toFloat()
        }

        // Blends two ARGB colors, interpolating the RGB channels in linear space and alpha directly.
        fun blendColors(from: Int, fraction: Float, to: Int): Int {
            // Early returns skip the conversion math for equal colors and for a fraction outside
            // (0, 1), so the fraction is effectively clamped.
            if (from == to) {
                return from
            }
            if (fraction <= 0.0f) {
                return from
            }
            if (fraction >= 1.0f) {
                return to
            }
            // Channels are unpacked from ARGB by shift and mask and scaled to 0..1. Color channels
            // are linearized before mixing, while alpha is used as is.
            val fromAlpha = (from shr 24 and 255) / 255.0f
            val fromRed = srgbToLinear((from shr 16 and 255) / 255.0f)
            val fromGreen = srgbToLinear((from shr 8 and 255) / 255.0f)
            val fromBlue = srgbToLinear((from and 255) / 255.0f)
            val toRed = srgbToLinear((to shr 16 and 255) / 255.0f)
            val toGreen = srgbToLinear((to shr 8 and 255) / 255.0f)
            val toBlue = srgbToLinear((to and 255) / 255.0f)
            // Each channel is passed to ResourceUtils.lerp as target value, source value, fraction
            // and source value again.
            val alpha = ResourceUtils.lerp((to shr 24 and 255) / 255.0f, fromAlpha, fraction, fromAlpha)
            val red = ResourceUtils.lerp(toRed, fromRed, fraction, fromRed)
            val green = ResourceUtils.lerp(toGreen, fromGreen, fraction, fromGreen)
            val blue = ResourceUtils.lerp(toBlue, fromBlue, fraction, fromBlue)
            // Results are re-encoded to sRGB, scaled to 0..255, rounded and packed as alpha<<24 |
            // red<<16 | green<<8 | blue. The order of the or-terms does not matter because each
            // fills its own byte.
            return (java.lang.Math.round(linearToSrgb(red) * 255.0f)
                    shl 16) or (java.lang.Math.round(alpha * 255.0f) shl 24) or (java.lang.Math.round(
                linearToSrgb(blue) * 255.0f
            ) or (java.lang.Math.round(linearToSrgb(green) * 255.0f) shl 8))
        }

        /**
         * A supplied transform takes priority. Otherwise a CharSequence or null is appended
         * directly, with null written as the text "null". A Char is appended as one character, and
         * anything else through toString.
         */
        @Throws(IOException::class)
        fun StringBuilder.appendValue(obj: Any?, function1: Function1<Any?, CharSequence?>?) {
            if (function1 != null) {
                append(function1.invoke(obj))
            } else if (obj == null || obj is CharSequence) {
                append(obj)
            } else if (obj is Char) {
                append(obj)
            } else {
                append(obj.toString())
            }
        }

        fun loadDrawable(context: Context?, i: Int): Drawable? {
            // The !! throws NullPointerException when DrawableProvider has no instance.
            return DrawableProvider.getInstance()!!.getDrawable(context, i)
        }

        /**
         * Returns "" for a null stream; otherwise the whole stream is read into memory using the
         * reader's default charset.
         */
        @Throws(IOException::class)
        fun readStream(inputStream: InputStream?): String {
            if (inputStream == null) {
                return ""
            }
            val writer: Writer = StringWriter()
            // Copies in 64K-char chunks through an 8K buffered reader. read returns -1 only at end
            // of stream, so each pass writes exactly the chars just read.
            val cArr = CharArray(65536)
            try {
                val bufferedReader: Reader = BufferedReader(InputStreamReader(inputStream), 8192)
                while (true) {
                    val read = bufferedReader.read(cArr)
                    if (read == -1) {
                        break
                    }
                    writer.write(cArr, 0, read)
                }
            } finally {
                // The stream is closed even when reading throws, and that exception still
                // propagates to the caller.
                inputStream.close()
            }
            return writer.toString()
        }

        /**
         * Returns null for a null payload or a body that is not JSON. Network and I/O failures do
         * not throw: they become an error string from createWithError, which is then parsed like a
         * normal response. The call does blocking network I/O, which Android forbids on the main
         * thread.
         */
        fun fetchJson(selectionPayload: SelectionPayload?): JSONObject? {
            var str: String? = null

            if (selectionPayload != null) {
                var urlConnection: URLConnection? = null
                try {
                    // A malformed URL, or a cast failure for a non-HTTP connection, lands in the
                    // outer catch blocks below.
                    urlConnection = URL(selectionPayload.url()).openConnection() as HttpURLConnection
                    // Ten-second connect and read timeouts bound how long the calling thread
                    // waits.
                    urlConnection!!.setConnectTimeout(10000)
                    urlConnection.setReadTimeout(10000)
                    urlConnection.setRequestProperty(
                        "Accept-Encoding",
                        "gzip"
                    )
                    // Header setup has its own catch, so a failure in the referer lookup or its
                    // cast is ignored and the request goes ahead without those headers.
                    try {
                        urlConnection.setRequestProperty("REFERER", DrawableBuilder.instance().referer as String?)
                        urlConnection.setRequestProperty(
                            "USER-AGENT",
                            "AerisAndroidSDK/18/Android/" + Build.VERSION.RELEASE
                        )
                    } catch (e: Exception) {
                    }
                    try {
                        urlConnection.connect()
                        // The body is decompressed with GZIPInputStream and then read fully with
                        // readStream.
                        str = readStream(GZIPInputStream(urlConnection.getInputStream()))
                    } catch (e2: IOException) {
                        ApiParsers.logErrorWithThrowable("Util", e2.message, e2)
                        str = ValriraResponse.createWithError("IOException", e2.message)
                    } catch (e3: Exception) {
                        ApiParsers.logErrorWithThrowable("Util", e3.message, e3)
                        str = ValriraResponse.createWithError("Exception", e3.message)
                    } finally {
                        // disconnect runs whether reading succeeded or failed.
                        urlConnection.disconnect()
                    }
                } catch (e4: IOException) {
                    ApiParsers.logErrorWithThrowable(
                        "Util",
                        e4.message,
                        e4
                    )
                    str = ValriraResponse.createWithError("IOException", e4.message)
                } catch (e5: Exception) {
                    ApiParsers.logErrorWithThrowable(
                        "Util",
                        e5.message,
                        e5
                    )
                    str = ValriraResponse.createWithError("Exception", e5.message)
                }
            }
            if (str == null) {
                return null
            }
            var jSONObject: JSONObject? = null

            // Text that is not valid JSON is only logged, and the method returns null.
            try {
                jSONObject = JSONObject(str)
            } catch (e6: JSONException) {
                e6.printStackTrace()
            }
            return jSONObject
        }

        /**
         * Recursively unwraps holders until a Component is reached; a holder whose component is
         * itself a holder takes two steps. clazz.cast throws ClassCastException when the Component
         * is not a T.
         */
        fun <T> unwrapComponent(any: Any, clazz: Class<T>): T? {
            when (any) {
                is Component ->
                    return clazz.cast(any)
                is ComponentHolder ->
                    return this.unwrapComponent(any.getComponent() as Any, clazz)
                else -> throw java.lang.IllegalStateException(
                    "Given component holder " + any.javaClass.toString() + " does not implement " + Component::class.java.toString() + " or " + ComponentHolder::class.java.toString()
                )
            }
        }

        /**
         * A null array gives an empty list. Only entries whose extensions.errorType is
         * "user_error" are turned into AccountInfo trees; all others are skipped.
         */
        fun extractUserErrors(jSONArray: JSONArray?): java.util.ArrayList<AccountInfo> {
            val arrayList = java.util.ArrayList<AccountInfo>()
            if (jSONArray == null) {
                return arrayList
            }
            val length = jSONArray.length()
            for (i in 0 until length) {
                try {
                    val jSONObject = jSONArray.getJSONObject(i)
                    val optJSONObject = jSONObject.optJSONObject("extensions")
                    if (optJSONObject != null && optJSONObject.optString("errorType") == "user_error") {
                        val arrayList2 = java.util.ArrayList<String>()
                        val jSONArray2 = optJSONObject.getJSONArray("inputPath")
                        val length2 = jSONArray2.length()
                        // Starts at 1, so the first inputPath element is dropped. For example,
                        // ["input", "address", "zipCode"] becomes ["address", "zipCode"], which
                        // addErrorToPath turns into an "address" entry holding a "zipCode" field
                        // error with the message.
                        for (i2 in 1 until length2) {
                            arrayList2.add(jSONArray2.getString(i2))
                        }
                        addErrorToPath(arrayList2, jSONObject, arrayList)
                    }
                } catch (e: JSONException) {
                } catch (e: IndexOutOfBoundsException) {
                }
            }
            return arrayList
        }

        // Walks the input path, creating nested field errors, and attaches the message at the last path element.
        @Throws(JSONException::class)
        fun addErrorToPath(
            list: List<String>,
            jSONObject: JSONObject,
            list2: MutableList<AccountInfo>?
        ) {
            // Precondition: list must not be empty, or list[0] throws IndexOutOfBoundsException.
            val emptyList: MutableList<AccountInfo>?
            val str = list[0]
            // Leaf level: a new entry is added for each error, so two errors on the same full path
            // become two sibling entries rather than being merged.
            if (list.size == 1) {
                val accountInfo = AccountInfo()
                accountInfo.field = str
                accountInfo.message = jSONObject.getString("message")
                val optJSONObject = jSONObject.optJSONObject("extensions")
                if (optJSONObject != null) {
                    optJSONObject.optInt("legacyCode", -1)
                }
                accountInfo.fieldErrors = java.util.ArrayList()
                if (list2 != null) {
                    list2.add(accountInfo)
                }
            } else {
                val subList = list.subList(1, list.size)

                var accountInfo2: AccountInfo? = null
                if (list2 != null) {
                    // Inner levels are shared, so errors with a common prefix reuse the entry with
                    // that field name. If several entries match, the last one in the list wins.
                    for (obj in list2) {
                        if (obj.field == str) {
                            accountInfo2 = obj
                        }
                    }
                    // When list2 is null no node is created, and the recursion continues with
                    // null, so the error is walked but not recorded.
                    if (accountInfo2 == null) {
                        accountInfo2 = AccountInfo()
                        accountInfo2.field = str
                        accountInfo2.fieldErrors = java.util.ArrayList<AccountInfo>()
                        list2.add(accountInfo2)
                    }
                }
                if (accountInfo2 != null) {
                    emptyList = accountInfo2.fieldErrors
                } else {
                    emptyList = null
                }
                addErrorToPath(subList, jSONObject, emptyList)
            }
        }

        /**
         * A missing field or message stays null. fieldErrors recurses through parseFieldErrors, so
         * nesting of any depth is rebuilt.
         */
        fun parseError(jSONObject: JSONObject): AccountInfo {
            val accountInfo = AccountInfo()
            accountInfo.field = BankNameParser.optStringOrDefault(jSONObject, "field", null)
            accountInfo.message = BankNameParser.optStringOrDefault(
                jSONObject,
                "message",
                null
            )
            jSONObject.optInt("code", -1)
            accountInfo.fieldErrors = parseFieldErrors(
                jSONObject.optJSONArray("fieldErrors")
            )
            return accountInfo
        }

        /**
         * A null array counts as empty, and items that are not objects are skipped. This method
         * and parseError call each other once per nesting level.
         */
        fun parseFieldErrors(jSONArray: JSONArray?): java.util.ArrayList<AccountInfo> {
            var jSONArray: JSONArray? = jSONArray
            if (jSONArray == null) {
                jSONArray = JSONArray()
            }
            val arrayList = java.util.ArrayList<AccountInfo>()
            val length = jSONArray.length()
            for (i in 0 until length) {
                try {
                    arrayList.add(parseError(jSONArray.getJSONObject(i)))
                } catch (e: JSONException) {
                }
            }
            return arrayList
        }

        fun getParcelableArrayListCompat(
            bundle: Bundle,
            str: String,
            clazz: Class<out Parcelable?>?
        ): java.util.ArrayList<*>? {
            // From API 34 the typed lookup goes through IndexPayload; before that the untyped call
            // is used and the element class is not checked.
            return if (Build.VERSION.SDK_INT >= 34) {
                IndexPayload.getParcelableArrayList(
                    bundle,
                    str,
                    clazz
                )
            } else {
                bundle.getParcelableArrayList<Parcelable>(str)
            }
        }

        fun getParcelableCompat(
            bundle: Bundle,
            str: String,
            clazz: Class<out Parcelable?>
        ): Any? {
            if (Build.VERSION.SDK_INT >= 34) {
                return IndexPayload.getParcelable(
                    bundle,
                    str,
                    clazz
                )
            }

            // Before API 34 the type is checked here: a missing key or a value of another class
            // gives null, since isInstance(null) is false.
            val parcelable = bundle.getParcelable<Parcelable>(str)
            if (!clazz.isInstance(parcelable)) {
                return null
            }
            return parcelable
        }

        /**
         * A null handler gives null. cls must be an interface, because Proxy.newProxyInstance
         * rejects classes with IllegalArgumentException. The proxy is defined in AppUtils's class
         * loader, which must be able to see cls.
         */
        fun createProxy(cls: Class<Any?>, invocationHandler: InvocationHandler?): Any? {
            if (invocationHandler == null) {
                return null
            }
            return cls.cast(
                Proxy.newProxyInstance(
                    AppUtils::class.java.getClassLoader(),
                    arrayOf<Class<*>>(cls),
                    invocationHandler
                )
            )
        }

        /**
         * Flattens an AccountDetail and its first meter into the JSON that
         * ApiParsers.parseServiceAddress reads. accountType, latitude and longitude come straight
         * from the detail.
         */
        fun buildServiceAccountRequest(
            accountDetail: AccountDetail,
            meters: java.util.ArrayList<PremiseMeter?>
        ): AccountDetails? {
            val jSONObject = JSONObject()
            val address: AddressInfo? = accountDetail.address
            val serviceAddress: String?
            serviceAddress = if (address != null) {
                HashCombiner.concat(
                    NumberFormatter.concat(
                        address.address1,
                        " ",
                        address.address2,
                        ", ",
                        address.city
                    ), ", ", address.state, " ", address.zipCode
                )
            } else {
                null
            }
            // Putting a null value removes the key from a JSONObject, so a missing address leaves
            // these keys out instead of storing null.
            jSONObject.put("serviceAddress", serviceAddress)
            jSONObject.put("address1", address?.address1)
            jSONObject.put("address2", address?.address2)
            jSONObject.put("accountType", accountDetail.accountType)
            jSONObject.put("state", address?.state)
            jSONObject.put("city", address?.city)
            jSONObject.put("zipCode", address?.zipCode)
            jSONObject.put("country", address?.country)
            jSONObject.put("latitude", accountDetail.latitude)
            jSONObject.put("longitude", accountDetail.longitude)
            // premiseId is always sent empty, and a missing premiseNumber becomes an empty string
            // rather than being left out.
            jSONObject.put("premiseId", "")
            jSONObject.put(
                "premiseNumber",
                StringHelper.orEmpty(address?.premiseNumber)
            )
            jSONObject.put("accountNumber", accountDetail.accountNumber)
            var meterNumber: String?
            val premiseMeter: PremiseMeter? =
                ListUtils.firstOrNull(meters)
            // meterNumber falls back to "" for an empty list, a null first entry or a null number,
            // so the key is always present.
            if (premiseMeter == null) {
                meterNumber = null
            } else {
                meterNumber = premiseMeter.meterNumber
            }
            if (meterNumber == null) {
                meterNumber = ""
            }
            jSONObject.put("meterNumber", meterNumber)
            return ApiParsers.parseServiceAddress(jSONObject)
        }

        /**
         * The opt calls default to 0 for missing ints and "" for missing strings, so even an empty
         * object yields a result. The values go to the constructor in this order.
         */
        fun parseAccountDetail(jSONObject: JSONObject): AddPaymentMethodResponseData? {
            val optInt = jSONObject.optInt("status")
            val optInt2 = jSONObject.optInt("responseCode")
            val optString = jSONObject.optString("accountNumber")
            val optString2 = jSONObject.optString("walletEmail")
            val optString3 = jSONObject.optString("customerRefNum")
            val optString4 = jSONObject.optString("paymentTokenGuid")
            val optString5 = jSONObject.optString("responseText")
            val optString6 = jSONObject.optString("uuid")
            return AddPaymentMethodResponseData(
                optInt,
                optInt2,
                optString,
                optString2,
                optString3,
                optString4,
                optString5,
                optString6
            )
        }

        /**
         * Same shape as buildServiceAccountRequest but for an AddressDetails. The one-line address
         * is its toString, accountType and premiseId are empty, and no latitude or longitude is
         * sent.
         */
        @Throws(JSONException::class)
        fun buildRequestJson(
            addressDetails: AddressDetails,
            premiseNumber: String,
            accountNumber: String,
            meters: List<MeterEntry?>
        ): AccountDetails? {
            val jSONObject = JSONObject()
            jSONObject.put("serviceAddress", addressDetails.toString())
            jSONObject.put("address1", addressDetails.address1)
            jSONObject.put("address2", addressDetails.address2)
            jSONObject.put("accountType", "")
            jSONObject.put("state", addressDetails.state)
            jSONObject.put("city", addressDetails.city)
            jSONObject.put("zipCode", addressDetails.zipCode)
            jSONObject.put("country", addressDetails.country)
            jSONObject.put("premiseId", "")
            jSONObject.put("premiseNumber", premiseNumber)
            jSONObject.put("accountNumber", accountNumber)
            var string: String?
            val meterEntry: MeterEntry? = ListUtils.firstOrNull(meters)
            if (meterEntry == null) {
                string = null
            } else {
                string = meterEntry.meterNumber
            }
            if (string == null) {
                string = ""
            }
            jSONObject.put("meterNumber", string)
            return ApiParsers.parseServiceAddress(jSONObject)
        }
    }
}
