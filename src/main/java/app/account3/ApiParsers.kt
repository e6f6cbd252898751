/*
 * Turns server JSON into the app's billing, customer, usage, address and account models, and holds
 * small static helpers for logging, edge-effect pulls, view tags, equality, authorization tokens
 * and request dispatch. Each parser reads fields with org.json opt calls, so a missing key yields
 * a default instead of a thrown JSONException. Each parser returns a new model object. The
 * file-level Suppress lets the code reach the Kotlin-internal ListBuilder used by build. The
 * companion holds no fields, so its helpers share no state and can be called in any order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.account3

import payments.BasicAuthorization
import payments.BearerAuthorization
import payments.InvalidAuthorization
import payments.ParseException2
import text.StringUtils
import app.banner.BillingData
import network.HttpClientFactory
import app.error2.ApiErrorHandler
import listener.ResponseListener
import app.account.model.AccountDetails
import app.concurrent.KeySet
import app.concurrent.MatchContext
import app.concurrent.TypeSet
import app.form.ItemGroup
import app.usage.BudgetBilling
import app.util.AppUtils
import payments.ObjectHasher
import com.pelnelio.scm.R
import app.customer.CustomerInfo
import app.view.ViewTag
import androidx.core.widget.EdgeEffectCompat

import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EdgeEffect

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale

import kotlin.collections.builders.ListBuilder
import kotlin.text.Regex

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply the match and change callbacks. Everything in the companion is JvmStatic and
 * can be used without an instance.
 */
abstract class ApiParsers {
    abstract fun matchKeys(context: MatchContext, expected: KeySet, update: KeySet): Boolean
    abstract fun matchValues(context: MatchContext, expected: Any, update: Any): Boolean
    abstract fun matchTypes(context: MatchContext, expected: TypeSet, update: TypeSet): Boolean
    abstract fun onStateChanged(node: TypeSet, next: TypeSet)
    abstract fun onThreadChanged(node: TypeSet, thread: Thread)

    companion object {
        // Lets Java callers finish a ListBuilder, which belongs to the Kotlin standard library's
        // internals and is reachable only because of the file-level Suppress.
        @JvmStatic
        internal fun <E> build(builder: ListBuilder<E>): List<E> {
            return builder.build()
        }

        // Absent keys read as empty strings through optString, and the two amounts fall back to
        // 0.0 through orDefault.
        @JvmStatic
        fun parseBill(result: JSONObject): BillingData {
            val billDate = AppUtils.orEmpty(result.optString("billDate"))

            val amount = AppUtils.orDefault(result.optString("currentCharges"), 0.0)
            val dueAmount = AppUtils.orDefault(result.optString("remainingBalance"), 0.0)

            val due = AppUtils.orEmpty(result.optString("dueDate"))
            // A billDate in MM-dd-yyyy form is reformatted to month and year as MM/yyyy. If
            // parsing returns null, the let is skipped and orEmpty receives null.
            val bill = AppUtils.orEmpty(
                    AppUtils.parseDateFormat(billDate, "MM-dd-yyyy")?.let { AppUtils.formatDate(it, "MM/yyyy") }
            )

            // A missing or non-object extension is replaced by an empty JSONObject, so
            // parseExtensions always gets an object.
            val extensions = AppUtils.parseExtensions(result.optJSONObject("extension") ?: JSONObject())

            val billingData = BillingData(billDate = billDate, currentCharges = amount, remainingBalance = dueAmount, billDueDate = due, monthYearBillDate = bill, extensions = extensions)

            return billingData
        }

        // Only email, key and persona are copied into fields. Persona is 0 when absent because
        // optInt defaults to 0. unitOfMeasure receives the whole customer object serialized as
        // JSON text.
        @JvmStatic
        fun parseCustomer(customerJson: JSONObject): CustomerInfo {
            val customer = CustomerInfo().apply {
                // these values are read but not kept
                customerJson.optString("accountNumber")
                customerJson.optString("customerNumber")
                email = customerJson.optString("email")
                key = customerJson.optString("key")
                customerJson.optString("phone")
                customerJson.optString("firstName")
                customerJson.optString("lastName")
                customerJson.optString("role")
                persona = customerJson.optInt("persona")
                unitOfMeasure = customerJson.toString()
            }

            return customer
        }

        // The generation flag picks the key family: true reads the Generation keys and false the
        // Consumption keys, while the amount keys are the same in both branches. Every value falls
        // back to Double.NaN, and amount values pass through normalizeAmount before the default
        // applies.
        @JvmStatic
        fun parseUsage(obj: JSONObject, generation: Boolean): BudgetBilling {
            val budgetBilling = BudgetBilling().apply {
                if (generation) {
                    projectedBillAmount = AppUtils.orDefault(AppUtils.normalizeAmount(AppUtils.parseDate(obj.optString("projectedAmount"))), Double.NaN)
                    projectedKwh = AppUtils.orDefault(AppUtils.parseDate(obj.optString("projectedGeneration")), Double.NaN)
                    projectionOfThisMonthAmount = AppUtils.orDefault(AppUtils.normalizeAmount(AppUtils.parseDate(obj.optString("soFarThisMonthProjectedAmount"))), Double.NaN)
                    projectionOfThisMonthkWh = AppUtils.orDefault(AppUtils.parseDate(obj.optString("soFarThisMonthProjectedGeneration")), Double.NaN)
                    highestkWhThisYear = AppUtils.orDefault(AppUtils.parseDate(obj.optString("highestThisYearGeneration")), Double.NaN)
                    highestKwhAmountThisYear = AppUtils.orDefault(AppUtils.normalizeAmount(AppUtils.parseDate(obj.optString("highestThisYearAmount"))), Double.NaN)
                    averagekWhThisYear = AppUtils.orDefault(AppUtils.parseDate(obj.optString("averageThisYearGeneration")), Double.NaN)
                    avgKwhAmountThisYear = AppUtils.orDefault(AppUtils.normalizeAmount(AppUtils.parseDate(obj.optString("averageThisYearAmount"))), Double.NaN)
                } else {
                    projectedBillAmount = AppUtils.orDefault(AppUtils.normalizeAmount(AppUtils.parseDate(obj.optString("projectedAmount"))), Double.NaN)
                    projectedKwh = AppUtils.orDefault(AppUtils.parseDate(obj.optString("projectedConsumption")), Double.NaN)
                    projectionOfThisMonthAmount = AppUtils.orDefault(AppUtils.normalizeAmount(AppUtils.parseDate(obj.optString("soFarThisMonthProjectedAmount"))), Double.NaN)
                    projectionOfThisMonthkWh = AppUtils.orDefault(AppUtils.parseDate(obj.optString("soFarThisMonthProjectedConsumption")), Double.NaN)
                    highestkWhThisYear = AppUtils.orDefault(AppUtils.parseDate(obj.optString("highestThisYearConsumption")), Double.NaN)
                    highestKwhAmountThisYear = AppUtils.orDefault(AppUtils.normalizeAmount(AppUtils.parseDate(obj.optString("highestThisYearAmount"))), Double.NaN)
                    averagekWhThisYear = AppUtils.orDefault(AppUtils.parseDate(obj.optString("averageThisYearConsumption")), Double.NaN)
                    avgKwhAmountThisYear = AppUtils.orDefault(AppUtils.normalizeAmount(AppUtils.parseDate(obj.optString("averageThisYearAmount"))), Double.NaN)
                    // apart from highestDemandThisMonth, the following values are parsed but not kept
                    AppUtils.orDefault(AppUtils.parseDate(obj.optString("averageDemandThisMonth")), Double.NaN)
                    // Only the consumption branch sets highestDemandThisMonth. With generation
                    // true, it keeps whatever value BudgetBilling starts with.
                    highestDemandThisMonth = AppUtils.orDefault(AppUtils.parseDate(obj.optString("highestDemandThisMonth")), Double.NaN)
                    AppUtils.orDefault(AppUtils.parseDate(obj.optString("averageDemandThisMonthYear")), Double.NaN)
                    AppUtils.orDefault(AppUtils.parseDate(obj.optString("highestDemandThisYear")), Double.NaN)
                    AppUtils.orDefault(AppUtils.parseDate(obj.optString("highestHourlyAmount")), Double.NaN)
                    AppUtils.orDefault(AppUtils.parseDate(obj.optString("highestHourlyConsumption")), Double.NaN)
                    AppUtils.orDefault(AppUtils.parseDate(obj.optString("averageHourlyAmount")), Double.NaN)
                    AppUtils.orDefault(AppUtils.parseDate(obj.optString("averageHourlyConsumption")), Double.NaN)
                    AppUtils.orDefault(AppUtils.parseDate(obj.optString("highestDailyAmount")), Double.NaN)
                    AppUtils.orDefault(AppUtils.parseDate(obj.optString("highestDailyConsumption")), Double.NaN)
                    AppUtils.orDefault(AppUtils.parseDate(obj.optString("averageDailyAmount")), Double.NaN)
                    AppUtils.orDefault(AppUtils.parseDate(obj.optString("averageDailyConsumption")), Double.NaN)
                }
            }

            return budgetBilling
        }

        // Entries that are not JSON objects are skipped, so the result can be shorter than the
        // array and its indexes need not line up with the input.
        @JvmStatic
        fun parseAddresses(jsdata: JSONArray): ArrayList<ItemGroup> {
            val address = ArrayList<ItemGroup>()

            for (i in 0 until jsdata.length()) {
                val result = jsdata.optJSONObject(i)
                if (result != null) {
                    val addr = ItemGroup()

                    // Keys read without an explicit default still give an empty string when
                    // missing, since optString returns that.
                    addr.name = result.optString("houseNumber", "")
                    addr.code = result.optString("street", "")
                    addr.message = result.optString("poBox", "")
                    addr.unitOfMeasure = result.optString("apartmentNumber", "")
                    addr.display = result.optString("city")
                    addr.altText = result.optString("region")

                    addr.reference = result.optString("country")
                    addr.pattern = result.optString("postalCode")

                    addr.summary = result.optString("addressDescription")
                    addr.description = result.optString("selectedLine")

                    addr.primaryValue = result.optString("primarySide")
                    addr.secondaryValue = result.optString("secondarySide")

                    addr.lowerBound = result.optString("rangeHigh")
                    addr.upperBound = result.optString("rangeLow")
                    // rangeType is the only field with a non-empty fallback, UNIT.
                    addr.valueType = result.optString("rangeType", "UNIT")

                    address.add(addr)
                }
            }

            return address
        }

        // A null argument is treated as an empty object, so every string field becomes empty.
        @JvmStatic
        fun parseServiceAddress(billingData: JSONObject?): AccountDetails {
            val json = billingData ?: JSONObject()
            val serviceAddress = AccountDetails().apply {
                // rawData is the same object as json, so the puts below add keys to the caller's
                // JSONObject when one was passed.
                rawData = json

                serviceLabelValue = json.optString("serviceAddress")
                addressLine1 = json.optString("address1")
                addressLine2 = json.optString("address2")
                type = json.optString("accountType")
                stateInitials = json.optString("state")
                city = json.optString("city")
                zip = json.optString("zip")
                zipCode = json.optString("zipCode")
                country = json.optString("country")

                latitude = json.optString("latitude")
                longitude = json.optString("longitude")

                // premiseId is read but not kept
                json.optString("premiseId")
                premiseNumber = json.optString("premiseNumber")
                premiseType = json.optString("premiseType")

                accountNumber = json.optString("accountNumber")
                try {
                    // Writes back the value just read, so after this rawData always holds
                    // accountNumber, as an empty string if it was missing. A JSONException from
                    // put is printed and parsing carries on.
                    rawData?.put("accountNumber", accountNumber)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The meter number is kept only in rawData, not in a separate field.
                val currentMeterNumber = json.optString("meterNumber")
                try {
                    rawData?.put("meterNumber", currentMeterNumber)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // service flags are read but not kept
                json.optString("UPDID")
                json.optString("isGasService")
                json.optString("isPowerService")
                json.optString("isLightingService")
            }

            return serviceAddress
        }

        // Calls Log.e only when StringUtils.isLoggable(6) allows it; otherwise the message is
        // dropped.
        @JvmStatic
        fun logError(tag: String, message: String) {
            if (StringUtils.isLoggable(6)) {
                Log.e(tag, message)
            }
        }

        // Uses the same gate as logError but passes the exception, so its stack trace is logged
        // too.
        @JvmStatic
        fun logErrorWithThrowable(tag: String, message: String?, exception: Exception) {
            if (StringUtils.isLoggable(6)) {
                Log.e(tag, message, exception)
            }
        }

        // On API 31 and above, returns the edge effect's current stretch distance. Older versions
        // report 0.
        @JvmStatic
        fun getPullDistance(edgeEffect: EdgeEffect): Float {
            return if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectCompat.getDistance(edgeEffect)
            } else {
                0.0f
            }
        }

        // On API 31 and above, the compat call returns the distance the effect consumed. On older
        // versions onPull is applied and the full deltaDistance is reported as consumed.
        @JvmStatic
        fun onPullDistance(edgeEffect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            return if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectCompat.onPullDistance(edgeEffect, deltaDistance, displacement)
            } else {
                edgeEffect.onPull(deltaDistance, displacement)
                deltaDistance
            }
        }

        // Stores the listener under R.id.tag_swipe_listener, replacing any listener set earlier
        // under that id on the same view.
        @JvmStatic
        fun setViewTag(view: View, listener: ViewTag) {
            view.setTag(R.id.tag_swipe_listener, listener)
        }

        // Identity is checked first, so two nulls are equal. A null and a non-null value are
        // unequal, and otherwise equals decides.
        @JvmStatic
        fun objectsEqual(a: Any?, b: Any?): Boolean {
            return a === b || (a != null && a == b)
        }

        // Signed bytes from -128 to -65 are 0x80 to 0xBF, the UTF-8 continuation bytes. Those
        // return false and every other byte returns true.
        @JvmStatic
        fun isUtf8LeadByte(value: Byte): Boolean {
            return value > -65
        }

        // Returns i + 1 when i is 0 through 5 and 1 otherwise. For example, 2 gives 3, while 6 or
        // -1 give 1.
        @JvmStatic
        fun findLevel(i: Int) = intArrayOf(1, 2, 3, 4, 5, 6).find { (it - 1) == i } ?: 1

        // The key is lowercased with Locale.ENGLISH so the lookup does not vary with the device
        // language. A missing value, or one without text, returns previous unchanged. A stored
        // value that is not a String makes the cast throw ClassCastException.
        @JvmStatic
        fun lookupLowerCase(previous: String, map: HashMap<String, Any>): String {
            val value = map[previous.lowercase(Locale.ENGLISH)] as String?
            return value.takeIf { AppUtils.hasText(it) } ?: previous
        }

        // Trims the input, then classifies it. A token with three or more underscore-separated
        // alphanumeric parts becomes BasicAuthorization. A base64-shaped token whose length is a
        // multiple of four becomes BearerAuthorization. Anything else becomes
        // InvalidAuthorization. Underscores are not in the base64 alphabet, so no token matches
        // both patterns.
        @JvmStatic
        fun parseAuthorization(auth: String): ObjectHasher {
            // trims characters up to and including the space from both ends
            var start = 0
            var end = auth.length - 1
            var startFound = false
            // Example: for " ab\t" the start pointer moves from 0 to 1, then the end pointer drops
            // the tab and stops at b, leaving "ab". An all-blank string pushes start past end,
            // giving an empty token.
            while (start <= end) {
                val index = if (!startFound) start else end
                val match = auth[index].code <= ' '.code
                if (!startFound) {
                    if (!match) {
                        startFound = true
                    } else {
                        start++
                    }
                } else {
                    if (!match) {
                        break
                    }
                    end--
                }
            }
            val token = auth.subSequence(start, end + 1).toString()

            if (TextUtils.isEmpty(auth)) {
                val message = "Authorization provided is invalid: $token"
                return InvalidAuthorization(token, message)
            }

            // Regex.matches requires the whole token to fit, and the basic pattern is tried first.
            return try {
                val basicAuthPattern = Regex("^[a-zA-Z0-9]+_[a-zA-Z0-9]+_[a-zA-Z0-9_]+$")
                val bearerAuthPattern = Regex("([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)")
                if (basicAuthPattern.matches(token)) {
                    BasicAuthorization(token)
                } else if (bearerAuthPattern.matches(token)) {
                    BearerAuthorization(token)
                } else {
                    val message = "Authorization provided is invalid: $token"
                    InvalidAuthorization(token, message)
                }
            } catch (e: ParseException2) {
                // A ParseException2 raised in the try block becomes an InvalidAuthorization
                // carrying the exception's message.
                InvalidAuthorization(token, e.message!!)
            }
        }

        // Only bit 128 of i is examined, so every other bit of the mask has no effect. A null
        // callback is replaced by a new empty HashMap.
        @JvmStatic
        fun invokeWithDefaults(clicker: HttpClientFactory, key: String, attributes: HashMap<String, Any?>, supported: ResponseListener?, url: String?, method: ApiErrorHandler,
                               postOperationCallback: Int, callback: HashMap<String, Any?>?, i: Int) {
            // For example, i = 128 with postOperationCallback 5 sends 1, while i = 0 keeps 5.
            var postOperationCallback = postOperationCallback
            // bit 0x80 of the mask selects the default value 1
            postOperationCallback = if ((i and 128) != 0) 1 else postOperationCallback
            // No files and no query parameters, and the last flag is always false.
            clicker.enqueue(key, attributes, emptyMap(), emptyMap(), supported, url, method, postOperationCallback, callback ?: HashMap(), false)
        }

        // The list has exactly one element and cannot change: add, remove or set throw
        // UnsupportedOperationException despite the MutableList type.
        @JvmStatic
        fun <T> singletonList2(presetType: T): MutableList<T> {
            return Collections.singletonList(presetType)
        }
    }
}
