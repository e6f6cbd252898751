/*
 * Writes fields into an Android Parcel in a tagged, length-prefixed layout, and also holds helpers
 * for JSON parsing, byte-stream reading, hashing, weekday mapping, credential error mapping and a
 * cached class loader. Most field writers call writeFieldHeader, write their payload, then call
 * writeFieldEnd to patch the length in; fixed 4-byte values use writeSmallFieldHeader and need no
 * patching. readAllBytes fills a deque of growing chunks that joinByteChunks then merges into one
 * array. getDynamiteClassLoader keeps its result in the companion's classLoader field and gets the
 * thread it reads from through startGmsThread.
 */
package app.parcel

import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.account2.ControlMessage
import app.account2.Feature
import app.constants.CacheStore
import app.context.CommonUtils
import app.coroutines.CoroutineLauncher
import coroutines2.IoDispatcher
import app.credentials.CustomErrorResult
import app.credentials.ErrorResult
import app.data.sync.AllHideShowLoader
import app.domerrors.DomError
import app.io.DataReader
import app.lifecycle.StartStopListener
import app.loader.LoaderThread
import app.maps.MapRequest
import app.parsing.UnsupportedTypeException
import app.payment.model.AccountResponse
import app.payment.model.PowerExtension
import app.publickey.DomExceptionDetails
import app.query.QueryParam
import app.request.RequestParams
import app.ui.Weekday
import app.util.AppUtils
import com.lannebex.valrira.maps.ValriraMapView
import com.google.gson.Gson
import java.io.IOException
import java.util.ArrayDeque
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Abstract base that implements StartStopListener with empty callbacks, so a subclass only has to
 * supply loadList; everything else lives in the companion as static helpers.
 */
abstract class ParcelUtils : StartStopListener
{
    companion object
    {
        // Cached result of getDynamiteClassLoader; it stays null until a lookup yields a non-null
        // loader, so a null here means the next call tries again.
        @JvmField
        var classLoader: ClassLoader? = null
        // Thread found or started by startGmsThread, kept so later lookups reuse it instead of
        // walking the thread groups again; a null result is stored too and triggers another
        // attempt.
        @JvmField
        var helperThread: Thread? = null
        @JvmField
        var dynamiteThread: Thread? = null

        // A null array writes nothing at all, so the field is absent rather than encoded as null;
        // otherwise the array is wrapped in a long field header whose length writeFieldEnd fills
        // in.
        @JvmStatic
        fun writeStringArray(parcel: Parcel, id: Int, ss: Array<String>?)
        {
            if (ss == null) {
                return
            }

            val start = writeFieldHeader(parcel, id)
            parcel.writeStringArray(ss)
            writeFieldEnd(parcel, start)
        }

        @JvmStatic
        fun writeStringList(parcel: Parcel, id: Int, list: List<String>?)
        {
            if (list == null) {
                return
            }

            val start = writeFieldHeader(parcel, id)
            parcel.writeStringList(list)
            writeFieldEnd(parcel, start)
        }

        // Layout is a count, then for each element either 0 for null or a byte length followed by
        // the element's own bytes. The 1 written first is only a placeholder at position1: after
        // writeToParcel the code seeks back and overwrites it with position3 - position2. For
        // example, an element that writes 12 bytes leaves 12 in that slot, and the position is
        // then restored to the end.
        @JvmStatic
        fun writeParcelableArray(parcel: Parcel, id: Int, list: Array<Parcelable?>?, parcelFlags: Int)
        {
            if (list == null) {
                return
            }

            val start = writeFieldHeader(parcel, id)
            val arrayLength = list.size
            parcel.writeInt(arrayLength)

            for (i in 0 until arrayLength) {
                val element = list[i]
                if (element == null)
                    parcel.writeInt(0)
                else {
                    val position1 = parcel.dataPosition()
                    parcel.writeInt(1)
                    val position2 = parcel.dataPosition()
                    element.writeToParcel(parcel, parcelFlags)
                    val position3 = parcel.dataPosition()
                    parcel.setDataPosition(position1)
                    parcel.writeInt(position3 - position2)
                    parcel.setDataPosition(position3)
                }
            }

            writeFieldEnd(parcel, start)
        }

        // Same per-element layout as writeParcelableArray (0 for null, otherwise byte length then
        // bytes), except every element is written with flags 0 rather than caller-supplied flags.
        @JvmStatic
        fun writeParcelableList(parcel: Parcel, id: Int, list: List<Parcelable?>?)
        {
            if (list == null) {
                return
            }

            val start = writeFieldHeader(parcel, id)
            val listSize = list.size
            parcel.writeInt(listSize)

            for (i in 0 until listSize) {
                val element = list[i]
                if (element == null) {
                    parcel.writeInt(0)
                }
                else {
                    val position1 = parcel.dataPosition()
                    parcel.writeInt(1)
                    val position2 = parcel.dataPosition()
                    element.writeToParcel(parcel, 0)
                    val position3 = parcel.dataPosition()
                    parcel.setDataPosition(position1)
                    parcel.writeInt(position3 - position2)
                    parcel.setDataPosition(position3)
                }
            }

            writeFieldEnd(parcel, start)
        }

        // Writes the long form of a field header: the id with every bit of the upper 16 set
        // (-65536 is 0xFFFF0000), then a zero placeholder for the payload size. The returned
        // position is just past that placeholder and must be handed to writeFieldEnd after the
        // payload is written.
        @JvmStatic
        fun writeFieldHeader(parcel: Parcel, id: Int): Int {
            parcel.writeInt(-65536 or id)
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        // Synchronized on the companion, so concurrent callers share a single lookup. Once a
        // non-null loader is cached it is returned without touching threads again.
        @Synchronized
        @JvmStatic
        fun getDynamiteClassLoader(): ClassLoader?
        {
            if (classLoader == null)
            {
                var thread = helperThread
                var loader: ClassLoader? = null

                if (thread == null)
                {
                    // The new thread group is created under the main looper thread's group; when
                    // that group is null, no thread is made and the lookup yields null.
                    val threadGroup = Looper.getMainLooper().thread.threadGroup
                    thread = if (threadGroup == null) null else synchronized(Void::class.java) { startGmsThread(threadGroup) }
                    helperThread = thread
                }

                if (thread != null)
                {
                    // The thread's context loader is read while holding the thread's monitor; a
                    // SecurityException is logged and leaves loader null, so nothing is cached and
                    // a later call retries.
                    synchronized(thread)
                    {
                        try
                        {
                            loader = thread.contextClassLoader
                        } catch (e: SecurityException) {
                            Log.w(
                                "DynamiteLoaderV2CL",
                                "Failed to get thread context classloader " + e.message
                            )
                        }
                    }
                }

                classLoader = loader
            }

            return classLoader
        }

        // Completes a header from writeFieldHeader: start - 4 is the placeholder slot, which
        // receives the payload size, and then the position returns to the end. Example: a header
        // at 0 gives start 8, a 12-byte payload ends at 20, so 12 is written at 4 and the position
        // goes back to 20.
        @JvmStatic
        fun writeFieldEnd(parcel: Parcel, start: Int)
        {
            val position1 = parcel.dataPosition()
            parcel.setDataPosition(start - 4)
            parcel.writeInt(position1 - start)
            parcel.setDataPosition(position1)
        }

        // Short form with no length patching: the id takes the low 16 bits and the size the high
        // 16 bits of one int, so the id must fit in 16 bits to keep the halves apart. The writers
        // here pass size 4 for one int or float.
        @JvmStatic
        fun writeSmallFieldHeader(parcel: Parcel, id: Int, size: Int)
        {
            parcel.writeInt(id or (size shl 16))
        }

        // Quotes the key and percent-encodes only line feed, carriage return and double quote,
        // leaving every other character unchanged; for example a"b becomes "a%22b" with the
        // surrounding quotes.
        @JvmStatic
        fun appendEscapedKey(builder: StringBuilder, key: String)
        {
            var i = 0
            builder.append('"')
            val length = key.length

            while (i < length)
            {
                val char = key[i]
                if (char == '\n')
                    builder.append("%0A")
                else if (char == '\r')
                    builder.append("%0D")
                else if (char == '\"')
                    builder.append("%22")
                else
                    builder.append(char)
                i++
            }

            builder.append('"')
        }

        // Builds the request from the map's current bounds. For the layer named "Tropical
        // Cyclones" no "p" parameter is added and the limit is 6; any other layer gets "p" and
        // limit 5.
        @JvmStatic
        fun buildTileRequest(view: ValriraMapView, layer: com.lannebex.valrira.tiles.f_2): MapRequest
        {
            val latLngBounds = view.getMap().f().b().e
            val latLng1 = latLngBounds.b
            val latitude1 = latLng1.a
            val longitude1 = latLng1.b
            val latLng2 = latLngBounds.a
            val latitude2 = latLng2.a
            val longitude2 = latLng2.b
            val context = view.getContext()
            val builder = RequestParams(1)
            val limit: Int

            if (layer.getName() == "Tropical Cyclones") {
                limit = 6
            }
            else
            {
                // Locale.ENGLISH keeps the decimal separator a dot regardless of the device
                // locale, and %f prints six decimals, so the value looks like
                // 1.500000,2.000000,3.000000,4.000000 in the order latitude1, longitude1,
                // latitude2, longitude2.
                builder.items.add(QueryParam("p", String.format(Locale.ENGLISH, "%f,%f,%f,%f", latitude1, longitude1, latitude2, longitude2)))
                limit = 5
            }

            return layer.a(limit, builder, context)
        }

        // Mixes the bits of an int: multiply, rotate left by 15, multiply again. Each multiply is
        // done in Long and truncated with toInt, which gives the same low 32 bits as a wrapping
        // Int multiply.
        @JvmStatic
        fun hashInt(value: Int): Int
        {
            return (Integer.rotateLeft((value * -862048943L).toInt(), 15) * 461845907L).toInt()
        }

        // A null value hashes as if its hashCode were 0, so null and any object whose hashCode is
        // 0 give the same result.
        @JvmStatic
        fun hashOf(value: Any?): Int
        {
            return hashInt(value?.hashCode() ?: 0)
        }

        // Maps 1 to 7 onto ONE to SEVEN in order; any other number, such as 0 or 8, falls back to
        // ONE.
        @JvmStatic
        fun toWeekday(day: Int): Weekday
        {
            var weekday = Weekday.ONE

            if (day != 1)
            {
                weekday = Weekday.TWO

                if (day != 2)
                {
                    weekday = Weekday.THREE

                    if (day != 3)
                    {
                        weekday = Weekday.FOUR

                        if (day != 4)
                        {
                            weekday = Weekday.FIVE

                            if (day != 5)
                            {
                                weekday = Weekday.SIX

                                if (day != 6)
                                {
                                    weekday = Weekday.SEVEN

                                    if (day != 7) {
                                        return Weekday.ONE
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return weekday
        }

        // An input type of 0 is InputType.TYPE_NULL, so this is false only for a field set to
        // accept no typed input.
        @JvmStatic
        fun hasInputType(text: EditText): Boolean
        {
            return text.getInputType() != 0
        }

        // Fills CacheStore.cachedNames on first use by blocking the calling thread on the IO
        // dispatcher until the loader finishes. If the loader returns no features the cache stays
        // empty, so the next call loads again.
        @JvmStatic
        fun containsCachedName(featureName: String): Boolean
        {
            if (CacheStore.cachedNames.size <= 0) {
                val result = CoroutineLauncher.runBlocking(IoDispatcher.dispatcher, AllHideShowLoader(2, null)) as List<Feature>

                val n = result.size
                for (i in 0 until n)
                    CacheStore.cachedNames.add(result[i].featureName)
            }

            return CacheStore.cachedNames.contains(featureName)
        }

        // Entries that are not JSON objects are skipped. Missing keys become empty strings,
        // LanguageCode defaults to "EN_US" and MessageType to 1; an empty array returns an
        // immutable empty list rather than a new ArrayList.
        @JvmStatic
        fun parseMessages(array: JSONArray): List<ControlMessage>
        {
            val messages = if (array.length() > 0)
            {
                val list = ArrayList<ControlMessage>()

                val length = array.length()
                for (i in 0 until length)
                {
                    if (array.opt(i) is JSONObject)
                    {
                        val `object` = array.optJSONObject(i)
                        val message = ControlMessage()

                        message.controlCode = AppUtils.nullToEmpty(`object`.optString("ControlCode"))
                        message.languageCode = AppUtils.nullToEmpty(`object`.optString("LanguageCode", "EN_US"))
                        message.messageData = AppUtils.nullToEmpty(`object`.optString("MessageData"))
                        message.messageType = `object`.optInt("MessageType", 1)
                        message.moduleName = AppUtils.nullToEmpty(`object`.optString("ModuleName"))
                        message.subModuleName = AppUtils.nullToEmpty(`object`.optString("SubModuleName"))
                        message.alternateText = AppUtils.nullToEmpty(`object`.optString("AlternateText"))
                        list.add(message)
                    }
                }

                list
            } else {
                emptyList<ControlMessage>()
            }

            return messages
        }

        @JvmStatic
        fun parseInvoice(json: JSONObject): AccountResponse
        {
            val accountResponse = AccountResponse()
            accountResponse.invoiceId = json.optString("invoiceId")
            accountResponse.invoiceDate = json.optString("invoiceDate")
            accountResponse.previousBalance = AppUtils.toDoubleOrDefault(json.optString("previousBalance"), 0.0)
            json.optString("paymentReceivedDate")
            json.optString("customerNumber")
            accountResponse.paymentReceived = AppUtils.toDoubleOrDefault(json.optString("paymentReceived"), 0.0)
            accountResponse.remainingBalance = AppUtils.toDoubleOrDefault(json.optString("remainingBalance"), 0.0)
            accountResponse.currentCharges = AppUtils.toDoubleOrDefault(json.optString("currentCharges"), 0.0)
            accountResponse.totalAmountDue = AppUtils.toDoubleOrDefault(json.optString("totalAmountDue"), 0.0)
            accountResponse.pastDueAmount = AppUtils.toDoubleOrDefault(json.optString("pastDueAmount"), 0.0)
            accountResponse.billPeriodStartDate = json.optString("billPeriodStartDate")
            accountResponse.billPeriodEndDate = json.optString("billPeriodEndDate")
            accountResponse.billDueDate = json.optString("billDueDate")
            json.optString("discDate")
            accountResponse.lateCharges = json.optDouble("lateCharges")
            // The account type is compared but the result is not used
            if (json.optString("accountType") != "RE") {
                json.optString("accountType") == "PA"
            }
            json.optString("utilityId")
            val extensionJson = json.optString("extension")
            // The extension is decoded with Gson only when the string has text. If invoiceDate
            // came back empty, it is taken from the decoded extension, and becomes an empty string
            // when the extension is null.
            if (AppUtils.hasText(extensionJson))
            {
                accountResponse.extension = Gson().c(PowerExtension::class.java, extensionJson) as PowerExtension?
                if (TextUtils.isEmpty(accountResponse.invoiceDate))
                {
                    val extension = accountResponse.extension
                    accountResponse.invoiceDate = AppUtils.nullToEmpty(extension?.invoiceDate)
                }
            }

            return accountResponse
        }

        // Creates the extras Bundle when it is missing so the puts cannot fail on null. The text
        // is stored as a SpannableStringBuilder snapshot under the keys androidx EditorInfoCompat
        // uses for surrounding text; null text is stored as a null value, next to the two
        // selection offsets.
        @JvmStatic
        fun setSurroundingText(info: EditorInfo, sequence: CharSequence?, selectionHead: Int, selectionEnd: Int)
        {
            if (info.extras == null) {
                info.extras = Bundle()
            }

            val builder = if (sequence != null) SpannableStringBuilder(sequence) else null
            info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", builder)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd)
        }

        // Finds the GmsDynamite thread in the dynamiteLoader group, creating and starting it when missing
        private fun startGmsThread(parentGroup: ThreadGroup): Thread? {
            // Reuses a thread group named "dynamiteLoader" under the parent if one exists,
            // otherwise creates it. Inside that group an existing thread named "GmsDynamite" is
            // returned at once, so repeated calls do not start duplicates.
            val group = try {
                val threadGroupCount = parentGroup.activeGroupCount()
                val threadGroups = arrayOfNulls<ThreadGroup>(threadGroupCount)
                parentGroup.enumerate(threadGroups)

                var found: ThreadGroup? = null
                var i = 0
                while (i < threadGroupCount) {
                    if ("dynamiteLoader" == threadGroups[i]!!.name) {
                        found = threadGroups[i]
                        break
                    }
                    i++
                }

                val loaderGroup = found ?: ThreadGroup(parentGroup, "dynamiteLoader")
                val threadCount = loaderGroup.activeCount()
                val threads = arrayOfNulls<Thread>(threadCount)
                loaderGroup.enumerate(threads)

                var j = 0
                while (j < threadCount) {
                    if ("GmsDynamite" == threads[j]!!.name) {
                        return threads[j]
                    }
                    j++
                }

                loaderGroup
            } catch (e: SecurityException) {
                Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.message)
                return null
            }

            // A SecurityException while creating the thread logs and returns null, so the caller
            // gets no thread and caches nothing.
            val thread = try {
                LoaderThread(group, "GmsDynamite")
            } catch (e: SecurityException) {
                Log.w(
                    "DynamiteLoaderV2CL",
                    "Failed to enumerate thread/threadgroup " + e.message
                )
                return null
            }
            // The context loader is cleared before start. If either step throws SecurityException,
            // the thread is still returned after logging, even though it may not have been
            // started.
            return try {
                thread.setContextClassLoader(null)
                thread.start()
                thread
            } catch (e: SecurityException) {
                Log.w(
                    "DynamiteLoaderV2CL",
                    "Failed to enumerate thread/threadgroup " + e.message
                )
                thread
            }
        }

        // Reads until end of stream into chunks and joins them. Output is capped at 2147483639
        // bytes; reaching the cap triggers one probe read, and any further byte throws
        // OutOfMemoryError.
        @Throws(IOException::class)
        @JvmStatic
        fun readAllBytes(reader: DataReader): ByteArray
        {
            val buffer = ArrayDeque<ByteArray>(20)
            var outputSize = 0
            // highestOneBit(0) is 0, so this clamps 0 into 128..8192 and the first chunk is always
            // 128 bytes.
            var bufferSize = 8192.coerceAtMost(128.coerceAtLeast(Integer.highestOneBit(0) * 2))

            while (outputSize < 2147483639)
            {
                val targetCount = kotlin.math.min(bufferSize, 2147483639 - outputSize)
                val array = ByteArray(targetCount)
                buffer.add(array)
                var totalRead = 0

                // Each chunk is filled completely before the next is allocated; a -1 from read
                // ends the whole method. Example: 700 bytes of input fill 128 and 512, then 60 of
                // a 2048 chunk, and the join is asked for 700.
                while (totalRead < targetCount)
                {
                    val read = reader.read(array, totalRead, targetCount - totalRead)

                    if (read == -1)
                        return joinByteChunks(buffer, outputSize)

                    totalRead += read
                    outputSize += read
                }

                // Growth is fourfold while chunks are under 4096 bytes, then twofold: 128, 512,
                // 2048, 8192, 16384 and so on. The product is computed in Long and clamped into
                // the Int range before use.
                val newFactor = if (bufferSize < 4096) 4 else 2
                val newSize = bufferSize * newFactor.toLong()

                bufferSize =
                    if (newSize <= 2147483647L)
                    {
                        if (newSize < -2147483648L) Int.MIN_VALUE else newSize.toInt()
                    }
                    else {
                        Int.MAX_VALUE
                    }
            }

            if (reader.read() != -1)
                throw OutOfMemoryError("input is too large to fit in a byte array")

            return joinByteChunks(buffer, 2147483639)
        }

        // Takes chunks off the front of the deque in order and copies only outputSize bytes in
        // total, so the last chunk may be used in part; the deque is emptied as it goes.
        @JvmStatic
        fun joinByteChunks(buf: ArrayDeque<ByteArray>, outputSize: Int): ByteArray
        {
            if (buf.isEmpty()) {
                return ByteArray(0)
            }

            val first = buf.remove()

            // A first chunk that already matches outputSize is returned as it is, without copying.
            if (first.size == outputSize) {
                return first
            }

            val length = outputSize - first.size
            // copyOf pads or truncates the first chunk to outputSize. With 50 bytes read, the
            // 128-byte first chunk is cut to 50 and the loop does not run because length is
            // negative. With 700, 572 bytes are still needed: 512 come from the second chunk at
            // offset 128 and 60 from the third at offset 640.
            val result = first.copyOf(outputSize)
            var offset = length

            while (offset > 0)
            {
                val array = buf.remove()
                val readCount = kotlin.math.min(offset, array.size)
                System.arraycopy(array, 0, result, outputSize - offset, readCount)
                offset -= readCount
            }

            return result
        }

        // Maps a public-key credential DOM exception type string to a DomError code, 0 to 28 in
        // the order of the cases, and passes every case the same details object built with
        // DomError(26). Unknown strings throw UnsupportedTypeException inside the try; that
        // exception is caught and turned into a CustomErrorResult that keeps the original type
        // string.
        @JvmStatic
        fun exceptionFromType(stringToCheck: String, statusMessage: String): ErrorResult
        {
            return try {
                val byteBufferDirect = DomExceptionDetails(DomError(26), null)

                when (stringToCheck)
                {
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ABORT_ERROR" -> {
                        CommonUtils.wrapException(DomError(0), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_CONSTRAINT_ERROR" -> {
                        CommonUtils.wrapException(DomError(1), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_CLONE_ERROR" -> {
                        CommonUtils.wrapException(DomError(2), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_ERROR" -> {
                        CommonUtils.wrapException(DomError(3), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ENCODING_ERROR" -> {
                        CommonUtils.wrapException(DomError(4), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_HIERARCHY_REQUEST_ERROR" -> {
                        CommonUtils.wrapException(DomError(5), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_IN_USE_ATTRIBUTE_ERROR" -> {
                        CommonUtils.wrapException(DomError(6), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_CHARACTER_ERROR" -> {
                        CommonUtils.wrapException(DomError(7), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_MODIFICATION_ERROR" -> {
                        CommonUtils.wrapException(DomError(8), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_NODE_TYPE_ERROR" -> {
                        CommonUtils.wrapException(DomError(9), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_STATE_ERROR" -> {
                        CommonUtils.wrapException(DomError(10), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NAMESPACE_ERROR" -> {
                        CommonUtils.wrapException(DomError(11), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NETWORK_ERROR" -> {
                        CommonUtils.wrapException(DomError(12), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NO_MODIFICATION_ALLOWED_ERROR" -> {
                        CommonUtils.wrapException(DomError(13), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_ALLOWED_ERROR" -> {
                        CommonUtils.wrapException(DomError(14), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_FOUND_ERROR" -> {
                        CommonUtils.wrapException(DomError(15), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_READABLE_ERROR" -> {
                        CommonUtils.wrapException(DomError(16), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_SUPPORTED_ERROR" -> {
                        CommonUtils.wrapException(DomError(17), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPERATION_ERROR" -> {
                        CommonUtils.wrapException(DomError(18), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPT_OUT_ERROR" -> {
                        CommonUtils.wrapException(DomError(19), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_QUOTA_EXCEEDED_ERROR" -> {
                        CommonUtils.wrapException(DomError(20), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_READ_ONLY_ERROR" -> {
                        CommonUtils.wrapException(DomError(21), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SECURITY_ERROR" -> {
                        CommonUtils.wrapException(DomError(22), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SYNTAX_ERROR" -> {
                        CommonUtils.wrapException(DomError(23), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TIMEOUT_ERROR" -> {
                        CommonUtils.wrapException(DomError(24), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TRANSACTION_INACTIVE_ERROR" -> {
                        CommonUtils.wrapException(DomError(25), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_UNKNOWN_ERROR" -> {
                        CommonUtils.wrapException(DomError(26), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_VERSION_ERROR" -> {
                        CommonUtils.wrapException(DomError(27), statusMessage, byteBufferDirect)
                    }
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR" -> {
                        CommonUtils.wrapException(DomError(28), statusMessage, byteBufferDirect)
                    }
                    else -> {
                        throw UnsupportedTypeException()
                    }
                } as ErrorResult
            } catch (e: UnsupportedTypeException) {
                CustomErrorResult(statusMessage, stringToCheck)
            }
        }

        // Like the other long-form writers, a null bundle writes no field at all.
        @JvmStatic
        fun writeBundle(parcel: Parcel, id: Int, bundle: Bundle?)
        {
            if (bundle == null) {
                return
            }

            val start = writeFieldHeader(parcel, id)
            parcel.writeBundle(bundle)
            writeFieldEnd(parcel, start)
        }

        @JvmStatic
        fun writeByteArray(parcel: Parcel, id: Int, bytes: ByteArray?)
        {
            if (bytes == null) {
                return
            }

            val start = writeFieldHeader(parcel, id)
            parcel.writeByteArray(bytes)
            writeFieldEnd(parcel, start)
        }

        // A float always takes four bytes, so a short header with size 4 replaces the patched
        // length; null writes nothing.
        @JvmStatic
        fun writeFloat(parcel: Parcel, id: Int, value: Float?)
        {
            if (value == null) {
                return
            }

            writeSmallFieldHeader(parcel, id, 4)
            parcel.writeFloat(value)
        }

        @JvmStatic
        fun writeBinder(parcel: Parcel, id: Int, binder: IBinder?)
        {
            if (binder == null) {
                return
            }

            val start = writeFieldHeader(parcel, id)
            parcel.writeStrongBinder(binder)
            writeFieldEnd(parcel, start)
        }

        @JvmStatic
        fun writeIntArray(parcel: Parcel, id: Int, values: IntArray?)
        {
            if (values == null) {
                return
            }

            val start = writeFieldHeader(parcel, id)
            parcel.writeIntArray(values)
            writeFieldEnd(parcel, start)
        }

        // Writes the count and then each element as a plain int inside a long-form field; this
        // list type has no null markers.
        @JvmStatic
        fun writeIntegerList(parcel: Parcel, id: Int, list: ArrayList<Int>?)
        {
            if (list == null) {
                return
            }

            val start = writeFieldHeader(parcel, id)
            val listSize = list.size
            parcel.writeInt(listSize)

            for (i in 0 until listSize) {
                parcel.writeInt(list[i])
            }

            writeFieldEnd(parcel, start)
        }

        // Same short-header form as writeFloat: id and size 4 packed into one int, then the value;
        // null writes nothing.
        @JvmStatic
        fun writeInteger(parcel: Parcel, id: Int, value: Int?)
        {
            if (value == null) {
                return
            }

            writeSmallFieldHeader(parcel, id, 4)
            parcel.writeInt(value)
        }

        // The parcelable's bytes are written directly with no presence flag of their own; the long
        // header's patched length is the only size recorded.
        @JvmStatic
        fun writeParcelable(parcel: Parcel, id: Int, parcelable: Parcelable?, parcelFlags: Int)
        {
            if (parcelable == null) {
                return
            }

            val start = writeFieldHeader(parcel, id)
            parcelable.writeToParcel(parcel, parcelFlags)
            writeFieldEnd(parcel, start)
        }

        /** Writes [binder] as field [id] (skipped when null), as writeParcelable does a parcelable. */
        @JvmStatic
        fun writeStrongBinder(parcel: Parcel, id: Int, binder: IBinder?)
        {
            if (binder == null) {
                return
            }

            val start = writeFieldHeader(parcel, id)
            parcel.writeStrongBinder(binder)
            writeFieldEnd(parcel, start)
        }

        // Null skips the field; an empty string is still written as a field.
        @JvmStatic
        fun writeString(parcel: Parcel, id: Int, value: String?)
        {
            if (value == null) {
                return
            }

            val start = writeFieldHeader(parcel, id)
            parcel.writeString(value)
            writeFieldEnd(parcel, start)
        }
    }

    // Empty lifecycle callback; starting has no effect here.
    override fun onStart() {
    }

    // Empty lifecycle callback; stopping has no effect here.
    override fun onStop() {
    }

    abstract fun loadList(activity1: String, activity2: List<*>): List<*>
}
