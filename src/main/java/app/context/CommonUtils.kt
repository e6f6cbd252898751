/*
 * Static helpers in a companion object, grouped by task: reading size-tagged fields from an
 * Android Parcel, mapping JSON to and from model objects, validating header names and values,
 * applying typefaces from styled attributes, and a few argument checks. The Parcel readers share
 * one pattern: each takes a field header int, gets the field size from readHeaderSize, reads the
 * payload and often moves the cursor to the field's end. readObjectHeader returns an end position
 * of the kind validateDataEnd compares the cursor against. The only mutable shared state is the
 * instant-app cache (appContext and instantAppFlag), guarded by the synchronized checkInstantApp.
 */
package app.context

import app.account.model.ProfileData
import app.account2.ServiceInfo2
import app.binding.AccountMapper
import app.font.TranslatableField
import app.ui.TypefaceProvider
import app.usage.MeterReading
import app.util.AppUtils
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import fields.CustomField
import H0.m_2
import K.o_2
import review.ReviewItem
import rb.u_2
import android.content.Context
import android.content.res.TypedArray
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Declares only two abstract members; every helper lives in the companion object and needs no
 * instance.
 */
abstract class CommonUtils

{
    abstract fun setOpacity(target: Any, opacity: Float)

    abstract fun getOpacity(target: Any): Float

    companion object {
        /**
         * Every field is first set to "" and then overwritten from the JSON; org.json's optString
         * gives "" for a missing key.
         */
        fun parseWeather(obj: JSONObject): MeterReading {
            val wl = MeterReading()
            wl.weatherDate = ""
            wl.highTemp = ""
            wl.lowTemp = ""
            wl.icon = ""
            wl.iconUrl = ""
            wl.humidity = ""
            wl.hourly = ""

            wl.weatherDate = AppUtils.nullToEmpty(obj.optString("weatherDate"))

            // The "°F" suffix is stripped before parsing, then converted to Celsius, for example
            // "86°F" gives 86 and (86 - 32) * 5 / 9 = 30.0.
            val high = AppUtils.formatDecimal(
                (AppUtils.parseDouble(AppUtils.nullToEmpty(obj.optString("high_fahrenheit")).replace("°F", "", false), 0.0) - 32) * 5 / 9,
                0, 3
            )
            wl.highTemp = if ("°F".equals("°C", true))
                "$high °C"
            else AppUtils.nullToEmpty(obj.optString("high_fahrenheit"))

            // Same conversion for the low value, for example "50°F" gives (50 - 32) * 5 / 9 =
            // 10.0.
            val low = AppUtils.formatDecimal(
                (AppUtils.parseDouble(AppUtils.nullToEmpty(obj.optString("low_fahrenheit")).replace("°F", "", false), 0.0) - 32) * 5 / 9,
                0, 3
            )
            wl.lowTemp = if ("°F".equals("°C", true))
                "$low °C"
            else AppUtils.nullToEmpty(obj.optString("low_fahrenheit"))
            wl.icon = AppUtils.nullToEmpty(obj.optString("icon"))
            wl.iconUrl = AppUtils.nullToEmpty(obj.optString("icon_url"))
            wl.humidity = AppUtils.nullToEmpty(obj.optString("avehumidity"))

            AppUtils.nullToEmpty(obj.optString("avg_fahrenheit"))
            wl.hourly = AppUtils.nullToEmpty(obj.optString("hourly"))


            return wl
        }
        /**
         * Application context whose instant-app result is cached in instantAppFlag;
         * checkInstantApp sets both together.
         */
        @JvmField
        var appContext: Context? = null
        @JvmField
        var instantAppFlag: Boolean? = null

        /**
         * Takes names and values in alternating order, for example ("Accept", "text/html", "X-Id",
         * "7").
         */
        fun headersOf(vararg namesAndValues: String?): u_2 {
            // An odd count, such as three arguments, fails here with IllegalArgumentException
            // before anything is copied.
            require(namesAndValues.size % 2 == 0) { "Expected alternating header names and values" }

            // Make a defensive copy and clean it up.
            @Suppress("UNCHECKED_CAST")
            val namesAndValues = namesAndValues.clone() as Array<String?>
            // Rejects a null in any slot and trims every entry, so " Accept " is checked and
            // stored as "Accept".
            for (i in namesAndValues.indices) {
                val name = namesAndValues[i] ?: throw IllegalArgumentException("Headers cannot be null")
                namesAndValues[i] = name.trim()
            }

            // Check for malformed headers.
            for (i in 0 until namesAndValues.size - 1 step 2) {
                // Even indexes are names and odd ones their values; the !! cannot fail because
                // nulls were rejected in the loop above.
                val name = namesAndValues[i]!!
                val value = namesAndValues[i + 1]!!
                checkHeaderName(name)
                checkHeaderValue(value, name)
            }

            // The cast holds because the loop above left no null in the copied array.
            @Suppress("UNCHECKED_CAST")
            return u_2(namesAndValues as Array<String>)
        }
        /**
         * The position argument is the field header int; the field must be exactly 4 bytes, and
         * any nonzero int reads as true.
         */
        fun readBoolean(parcel: Parcel, position: Int): Boolean {
            CommonUtils.validateFixedSize(parcel, position, 4)
            return parcel.readInt() != 0
        }


        /**
         * The byte is stored as a full int; toByte keeps only the low 8 bits, so 0x1FF becomes -1.
         */
        fun readByte(parcel: Parcel, position: Int): Byte {
            CommonUtils.validateFixedSize(parcel, position, 4)
            return parcel.readInt().toByte()
        }

        fun readFloat(parcel: Parcel, position: Int): Float {
            CommonUtils.validateFixedSize(parcel, position, 4)
            return parcel.readFloat()
        }

        /**
         * A size of 0 marks an absent value and yields null, which tells it apart from a stored
         * 0.0f; any other size must be 4.
         */
        fun readFloatObject(parcel: Parcel, position: Int): Float? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            if (size == 0) return null
            CommonUtils.validateSize(parcel, size, 4)
            return parcel.readFloat()
        }

        // The size sits in the upper 16 bits unless they are all set; then it follows as a separate int.
        fun readHeaderSize(parcel: Parcel, position: Int): Int =
            if ((position and 0xffff.inv()) != -65536) {
                ((position shr 16).toChar()).code
            } else {
                // For a header 0x00080005 the size is 8 and nothing extra is read; for 0xFFFF0005
                // the size is the next int of the parcel.
                parcel.readInt()
            }

        fun readInt(parcel: Parcel, position: Int): Int {
            CommonUtils.validateFixedSize(parcel, position, 4)
            return parcel.readInt()
        }

        /**
         * Same null-on-zero-size rule as readFloatObject, for a boxed int.
         */
        fun readIntegerObject(parcel: Parcel, position: Int): Int? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            if (size == 0) return null
            CommonUtils.validateSize(parcel, size, 4)
            return parcel.readInt()
        }

        /**
         * A long field must declare exactly 8 bytes.
         */
        fun readLong(parcel: Parcel, position: Int): Long {
            CommonUtils.validateFixedSize(parcel, position, 8)
            return parcel.readLong()
        }

        /**
         * The cursor must sit exactly on the end position; reading too little or too much both
         * throw Z2.b_2.
         */
        fun validateDataEnd(parcel: Parcel, position: Int) {
            if (parcel.dataPosition() != position) {
                throw Z2.b_2("Overread allowed size end=$position", parcel)
            }

        }

        /**
         * Reads the object's header int, checks its tag and returns the absolute position where
         * the object's data ends.
         */
        fun readObjectHeader(parcel: Parcel): Int {
            val light = parcel.readInt()
            val headerSize = CommonUtils.readHeaderSize(parcel, light)
            val end = parcel.dataPosition()
            // toChar keeps only the low 16 bits of the header, so the tag is compared there while
            // the size comes from the upper bits.
            if (light.toChar() != '\u4f45') {
                throw Z2.b_2("Expected object header. Got 0x" + Integer.toHexString(light), parcel)
            } else {
                val finalPosition = end + headerSize
                // A negative size from the extended form, or a sum that wraps past Int.MAX_VALUE,
                // gives finalPosition < end; with end 100, size 40 and dataSize 120, 140 exceeds
                // the data and throws.
                if (finalPosition >= end && finalPosition <= parcel.dataSize()) {
                    return finalPosition
                } else {
                    throw Z2.b_2("Size read is invalid start=$end end=$finalPosition", parcel)
                }
            }
        }

        /**
         * Moves the cursor past the payload without reading it; the new position is not checked
         * against the parcel's size.
         */
        fun skipField(parcel: Parcel, position: Int) {
            val size = CommonUtils.readHeaderSize(parcel, position)
            val newPosition = parcel.dataPosition() + size
            parcel.setDataPosition(newPosition)
        }

        /**
         * Compares a size the caller already read, unlike validateFixedSize, which reads the
         * header size itself.
         */
        fun validateSize(parcel: Parcel, size: Int, expected: Int) {
            if (size != expected) {
                val hexSize = Integer.toHexString(size)
                throw Z2.b_2("Expected size $expected got $size (0x$hexSize)", parcel)
            }
        }

        /**
         * Used by the fixed-width readers: 4 bytes for boolean, byte, int and float, 8 for long.
         */
        fun validateFixedSize(parcel: Parcel, position: Int, expected: Int) {
            val size = CommonUtils.readHeaderSize(parcel, position)
            if (size != expected) {
                val hexSize = Integer.toHexString(size)
                throw Z2.b_2("Expected size $expected got $size (0x$hexSize)", parcel)
            }
        }

        /**
         * Builds a new exception of the same kind from the request and provider instead of
         * returning the original; only f0.a_2 and f0.b_2 are mapped, and any other type makes this
         * method throw g0.a_2.
         */
        fun wrapException(request: e0.a_2, webProvider: String?, exception: Exception): Exception {
            val wrapped: Exception = when (exception) {
                is f0.a_2 -> f0.a_2(request, webProvider)
                is f0.b_2 -> f0.b_2(request, webProvider)
                else -> throw g0.a_2()
            }

            return wrapped
        }
        fun createUpdate(masterId: String?, lastUpdated: String): ServiceInfo2 {
            val info = ServiceInfo2()
            info.setMasterId(masterId)
            info.setLastUpdated(lastUpdated)
            return info
        }
        /**
         * An explicit font resource at index 1 wins and is applied with the style from index 0;
         * otherwise a font is chosen from TypefaceProvider.FONT_RESOURCE_IDS by the style index at
         * 6.
         */
        fun  applyTextViewTypeface(view: TextView, arr: TypedArray) {
            val styleIndex = arr.getInt(6, 0)
            val style = arr.getInt(0, 0)

            if (arr.hasValue(1)) {
                // The default id is used only if index 1 has a value that is not a resource id.
                val customFontId = arr.getResourceId(1, TypefaceProvider.FONT_RESOURCE_IDS.getValue(0))
                view.setTypeface(o_2.a(view.context, customFontId), style)
            } else {
                // getValue throws NoSuchElementException when styleIndex is not a key of
                // FONT_RESOURCE_IDS.
                val fontId = TypefaceProvider.FONT_RESOURCE_IDS.getValue(styleIndex)
                // Style index 0 with style 1 swaps in the font stored under key 1, applied without
                // a style argument.
                if (styleIndex == 0 && style == 1) {

                    view.setTypeface(
                        o_2.a(view.context, requireNotNull(TypefaceProvider.FONT_RESOURCE_IDS[1]))
                    )
                } else if(TypefaceProvider.FONT_RESOURCE_IDS.containsValue(fontId))
                {
                    view.setTypeface(o_2.a(view.context, fontId))
                }
            }
        }
        /**
         * Same choice as applyTextViewTypeface, but the style index is read from 5 and the font
         * goes to both the inner EditText and the TextInputLayout.
         */
        fun applyFieldTypeface(fieldView: TranslatableField, arr: TypedArray) {
            val styleIndex = arr.getInt(5, 0)
            val style = arr.getInt(0, 0)

            // Presence is tested and the font id is read at the same index, the font family (1).
            if (arr.hasValue(1)) {
                // Unlike the TextView version, the custom font is set without the style value.
                val customFontId = arr.getResourceId(1, TypefaceProvider.FONT_RESOURCE_IDS.getValue(0))
                // The !! throws NullPointerException if the field's layout lacks either child id.
                fieldView.findViewById<EditText>(R.id.input_field_et)!!.setTypeface(o_2.a(fieldView.context, customFontId))
                fieldView.findViewById<TextInputLayout>(R.id.text_input_layout)!!.setTypeface(o_2.a(fieldView.context, customFontId))
            } else {
                val fontId = TypefaceProvider.FONT_RESOURCE_IDS.getValue(styleIndex)
                if (styleIndex == 0 && style == 1) {
                    fieldView.findViewById<EditText>(R.id.input_field_et)!!.setTypeface(
                        o_2.a(fieldView.context, requireNotNull(TypefaceProvider.FONT_RESOURCE_IDS[1]))
                    )
                    fieldView.findViewById<TextInputLayout>(R.id.text_input_layout)!!.setTypeface(
                        o_2.a(fieldView.context, requireNotNull(TypefaceProvider.FONT_RESOURCE_IDS[1]))
                    )
                } else if (TypefaceProvider.FONT_RESOURCE_IDS.containsValue(fontId)) {
                    fieldView.findViewById<EditText>(R.id.input_field_et)!!.setTypeface(o_2.a(fieldView.context, fontId))
                    fieldView.findViewById<TextInputLayout>(R.id.text_input_layout)!!.setTypeface(o_2.a(fieldView.context, fontId))
                }
            }
        }

        /**
         * Zero passes; only values below 0 throw.
         */
        fun  checkNonNegative(value: Int, name: String) {

            if (value < 0) {
                throw IllegalArgumentException("$name cannot be negative but was: $value")
            }
        }
        /**
         * The key is checked first, so when both are null the key message is thrown.
         */
        fun checkEntryNotNull(key: Any?, value: Any?) {
            if (key == null) {
                throw NullPointerException("null key in entry: null=$value")
            } else if (value == null) {
                throw NullPointerException("null value in entry: $key=null")
            }
        }
        /**
         * Allowed characters run from '!' to '~' (0x21 to 0x7E), so a space, tab, control or
         * non-ASCII character fails; "Content Type" fails at index 7.
         */
        fun checkHeaderName(name: String) {
            require(name.isNotEmpty()) { "name is empty" }
            for (i in 0 until name.length) {
                val c = name[i]
                require(c in '!'..'~') {
                    sb.c_2.i("Unexpected char %#04x at %d in header name: %s", c.code, i, name)
                }
            }
        }
        /**
         * Values may also hold spaces and tabs, and an empty value passes.
         */
        fun checkHeaderValue(value: String, name: String) {
            for (i in 0 until value.length) {
                val c = value[i]
                require(c == '\t' || c in ' '..'~') {
                    // The value is left out of the message when sb.c_2.q(name) returns true.
                    sb.c_2.i("Unexpected char %#04x at %d in %s value", c.code, i, name) +
                        (if (sb.c_2.q(name)) "" else ": $value")
                }
            }
        }
        /**
         * Records the payload start after the header; after reading, the cursor is set to start +
         * size so it lands on the field end whatever the read consumed.
         */
        fun readBundle(parcel: Parcel, position: Int): Bundle? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val bundle = parcel.readBundle()
            parcel.setDataPosition(start + size)
            return bundle
        }

        /**
         * Same size-then-jump pattern as readBundle; size 0 yields null.
         */
        fun readByteArray(parcel: Parcel, position: Int): ByteArray? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val array = parcel.createByteArray()
            parcel.setDataPosition(start + size)
            return array
        }

        fun readIntArray(parcel: Parcel, position: Int): IntArray? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val array = parcel.createIntArray()
            parcel.setDataPosition(start + size)
            return array
        }

        /**
         * The payload holds a count int followed by that many ints, each boxed into the list.
         */
        fun readIntArrayList(parcel: Parcel, position: Int): ArrayList<Int>? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val results = ArrayList<Int>()
            val count = parcel.readInt()
            for (i in 0 until count) {
                results.add(parcel.readInt())
            }
            parcel.setDataPosition(start + size)
            return results
        }

        /**
         * The creator reads the payload, then the cursor jumps to the declared end even if the
         * creator consumed fewer bytes.
         */
        fun readParcelable(parcel: Parcel, position: Int, creator: Parcelable.Creator<*>): Parcelable? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val parcelable = creator.createFromParcel(parcel) as Parcelable?
            parcel.setDataPosition(start + size)
            return parcelable
        }

        fun readString(parcel: Parcel, position: Int): String? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val string = parcel.readString()
            parcel.setDataPosition(start + size)
            return string
        }

        /**
         * Same pattern as readBundle, using Parcel.createStringArray.
         */
        fun readStringArray(parcel: Parcel, position: Int): Array<String>? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val array = parcel.createStringArray()
            parcel.setDataPosition(start + size)
            return array
        }

        fun readStringArrayList(parcel: Parcel, position: Int): ArrayList<String>? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val list = parcel.createStringArrayList()
            parcel.setDataPosition(start + size)
            return list
        }

        /**
         * Same pattern as readBundle; the creator builds each element.
         */
        fun <T : Any> readTypedArray(parcel: Parcel, position: Int, creator: Parcelable.Creator<T>): Array<T>? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val array = parcel.createTypedArray(creator)
            parcel.setDataPosition(start + size)
            return array
        }

        fun <T : Any> readTypedArrayList(parcel: Parcel, position: Int, creator: Parcelable.Creator<T>): ArrayList<T>? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val list = parcel.createTypedArrayList(creator)
            parcel.setDataPosition(start + size)
            return list
        }

        /**
         * Same pattern as readBundle, for a binder reference.
         */
        fun readStrongBinder(parcel: Parcel, position: Int): IBinder? {
            val size = CommonUtils.readHeaderSize(parcel, position)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val binder = parcel.readStrongBinder()
            parcel.setDataPosition(start + size)
            return binder
        }
        /**
         * Blank names are rejected too, so "   " fails like null; the message points callers to
         * the in-memory builder.
         */
        fun buildDatabase(context: Context, klass: Class<*>, string: String? ): m_2 {
            require(!string.isNullOrBlank()) {
                                    "Cannot build a database with null or empty name." +
                     " If you are trying to create an in memory database, use Room" + ".inMemoryDatabaseBuilder"
                 }
            return m_2(context, klass, string)
        }
        /**
         * ViewGroup.getChildAt returns null for an index out of range; this turns that into
         * IndexOutOfBoundsException naming the index and child count.
         */
        fun getChildAtChecked(group: ViewGroup, index: Int) : View
        {

            val view: View? = group.getChildAt(index)
            if (view == null)
            {
                throw  IndexOutOfBoundsException("Index: $index, Size: ${group.childCount}")
            }
            return view
        }

        /**
         * Reads GlobalAccess.appContext, not the companion's appContext field used by
         * checkInstantApp.
         */
        fun getAppContext(): Context = GlobalAccess.appContext
        /**
         * Each ReviewItem becomes an object with six keys, kept in list order; an empty list gives
         * "[]".
         */
        fun toJsonArray(items: ArrayList<ReviewItem>): String {
            val jsonArray = JSONArray()
            items.forEach {
                val jsonObject = JSONObject().apply {
                    put("icon", it.icon)
                    put("title", it.title)
                    put("sub_title", it.subTitle)
                    put("header_text", it.headerText)
                    put("review_id", it.reviewId)
                    put("editable", it.editable)
                }
                jsonArray.put(jsonObject)
            }
            return jsonArray.toString()
        }

        // Determines whether the app is an Instant App.
        @JvmStatic
        @Synchronized
        fun checkInstantApp(context: Context): Boolean {

            // Caching on the application context lets callers that pass any context from the same
            // app share one result.
            val appContext = context.applicationContext
            if (CommonUtils.appContext != null && instantAppFlag != null &&
                CommonUtils.appContext === appContext) {
                return instantAppFlag!!
            }
            // Clearing the flag first means that if isInstantApp throws, the flag stays null and
            // the next call queries again.
            instantAppFlag = null
            instantAppFlag = appContext.packageManager.isInstantApp
            // The context is stored only after the flag is set, so the cache check at the top
            // matches only a completed query.
            CommonUtils.appContext = appContext
            return instantAppFlag!!
        }

        /**
         * Entries that are not JSON objects are skipped, so the list can be shorter than the input
         * array.
         */
        fun parseFieldList(fields: JSONArray): ArrayList<CustomField> {

            val list = ArrayList<CustomField>(0)
            for (i in 0 until fields.length()) {
                val field = fields.opt(i)
                if (field is JSONObject ) {
                    val fieldObject = fields.optJSONObject(i)
                    val customField = CustomField()
                    fieldObject.optString("accountNumber")
                    fieldObject.optString("customerNumber")
                    fieldObject.optString("fieldName")
                    fieldObject.optString("fieldValue")
                    list.add(customField)
                }
            }
            return list
        }

        /**
         * A missing "workDates" key yields a profile with an empty workDates list.
         */
        fun parseWorkDates(item: JSONObject): ProfileData {
            val profile = ProfileData()

            item.optBoolean("gasAppointmentNeeded")
            item.optBoolean("isAmiMeter")
            item.optBoolean("lastName")
            val datesArray = item.optJSONArray("workDates") ?: JSONArray() // Handle missing "workDates" key

            // Sized to the array length; each element is passed to AccountMapper.parseWorkDate in
            // order.
            profile.workDates = ArrayList(datesArray.length())

            for (i in 0 until datesArray.length()) {
                val dateObject = datesArray.optJSONObject(i)
                profile.workDates.add(AccountMapper.parseWorkDate(dateObject))
            }

            return profile
        }

    }
}
