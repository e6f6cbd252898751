/*
 * Collects stateless helpers that share no state, so any of them can be called in any order. They
 * cover byte-array joining and XOR, mapping step numbers, formatting dates, reading org.json
 * payloads into model objects, building event bundles and intents, and resolving theme attributes,
 * plus constant service base addresses. Each parser fills a new model with defaults first and then
 * copies in the fields it keeps, so a missing key gives a default rather than an error. A few
 * helpers delegate to others: parseUsageData wraps parseUsageSummary, logEvent forwards to
 * sendEvent, xorByteArrays calls xorByteArraysWithOffsets, and the theme helpers build on
 * resolveThemeAttribute.
 */
package net.ralmero

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import app.binding.TaggedHolder
import app.payment.model.Payment
import app.usage.CompareChartData
import app.util.AppUtils
import app.util.ResponseListener
import net.ralmero.UtcDates
import com.pelnelio.scm.application.chooser.SCMBaseOptionItem
import com.pelnelio.scm.module.payment_method.view.NewPaymentMethodActivity
import events.EventRecord
import app.model3.FieldOption
import invite.InviteUserFragment
import message.model.DataResponse
import messaging.ModuleItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sqlite.DatabaseConnection
import steps.StepNumber
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.Date
import java.util.HashMap
import java.util.Locale

object ApiConfig {
    @Throws(GeneralSecurityException::class)
    fun concatByteArrays(vararg byteArrays: ByteArray): ByteArray {
        // The first pass only adds up the lengths, so the result can be allocated once at its
        // exact size before any copying starts.
        var len = 0
        for (ba in byteArrays) {
            // Written as a subtraction so the check itself cannot overflow. For example, with len
            // at 2,000,000,000 and an array of 200,000,000 bytes, the limit is 2,147,483,647 -
            // 200,000,000 = 1,947,483,647, which is less than len, so it throws instead of
            // wrapping to a negative size.
            if (len > Int.MAX_VALUE - ba.size) {
                throw GeneralSecurityException("exceeded size limit")
            }
            len += ba.size
        }
        val res = ByteArray(len)
        var pos = 0
        for (ba in byteArrays) {
            // Each array is copied in argument order at the running offset pos, so the output is
            // the inputs joined end to end. With no arguments, the result is an empty array.
            System.arraycopy(ba, 0, res, pos, ba.size)
            pos += ba.size
        }
        return res
    }

    /**
     * A null args throws a NullPointerException at putExtras, so callers must always pass a
     * bundle.
     */
    fun newPaymentMethodIntent(context: Context?, args: Bundle?): Intent {
        return Intent(context, NewPaymentMethodActivity::class.java)
            .apply { putExtras(args!!) }
    }

    fun dropFtsSyncTriggers(c: DatabaseConnection) {
        val existingTriggers = mutableListOf<String>()
        // All trigger names are collected and the cursor is closed before any DROP runs, so the
        // schema is not changed while the query over sqlite_master is still being read.
        c.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
            while (cursor.moveToNext()) { existingTriggers += cursor.getString(0) }
        }
        for (triggerName in existingTriggers) {
            // Only triggers with the room_fts_content_sync_ prefix are dropped, and IF EXISTS
            // makes a repeated call harmless.
            if (triggerName.startsWith("room_fts_content_sync_")) {
                c.execSQL("DROP TRIGGER IF EXISTS $triggerName")
            }
        }
    }

    /**
     * Values 1 to 7 map to the matching constant. Anything else, such as 0, 8 or -3, falls back to
     * ONE, so no input ever throws.
     */
    fun toNumberSwitch(step: Int): StepNumber = when (step) {
        1 -> StepNumber.ONE
        2 -> StepNumber.TWO
        3 -> StepNumber.THREE
        4 -> StepNumber.FOUR
        5 -> StepNumber.FIVE
        6 -> StepNumber.SIX
        7 -> StepNumber.SEVEN
        else -> StepNumber.ONE
    }

    /**
     * Gives the same mapping and the same fallback to ONE as toNumberSwitch, using conditions in
     * place of constant branches.
     */
    fun toNumberChain(step: Int): StepNumber = when {
        step == 1 -> StepNumber.ONE
        step == 2 -> StepNumber.TWO
        step == 3 -> StepNumber.THREE
        step == 4 -> StepNumber.FOUR
        step == 5 -> StepNumber.FIVE
        step == 6 -> StepNumber.SIX
        step == 7 -> StepNumber.SEVEN
        else -> StepNumber.ONE
    }

    /**
     * The skeleton "yMMMd" (year, abbreviated month, day) and the device's default locale are
     * passed to UtcDates.getAndroidFormat, and the formatter it returns renders the instant
     * dateInMillis.
     */
    fun formatDate(dateInMillis: Long): String =
        UtcDates.getAndroidFormat("yMMMd", Locale.getDefault())
            .format(Date(dateInMillis))



    fun parseSupportRequest(jsonObj: JSONObject): DataResponse? {
        // Always returns a non-null response. The text fields are set to blank first, so they are
        // never null even before the JSON values are read.
        var ah: DataResponse? = DataResponse()
        ah!!.emailAddress = ""
        ah!!.accountNumber = ""
        ah!!.topic = ""
        ah!!.subject = ""
        ah!!.comments = ""
        ah!!.ticketNumber = ""
        ah!!.createDateTime = ""
        // optString gives an empty string for a missing key, so absent fields stay blank and do
        // not throw.
        ah!!.emailAddress = AppUtils.toNonNullString(jsonObj.optString("emailAddress"))
        ah!!.accountNumber = AppUtils.toNonNullString(jsonObj.optString("accountNumber"))
        ah!!.topic = AppUtils.toNonNullString(jsonObj.optString("topic"))
        ah!!.subject = AppUtils.toNonNullString(jsonObj.optString("subject"))
        AppUtils.toNonNullString(jsonObj.optString("firstName"))
        AppUtils.toNonNullString(jsonObj.optString("lastName"))
        AppUtils.toNonNullString(jsonObj.optString("primaryPhone"))
        AppUtils.toNonNullString(jsonObj.optString("addressLine1"))
        AppUtils.toNonNullString(jsonObj.optString("addressLine2"))
        AppUtils.toNonNullString(jsonObj.optString("city"))
        AppUtils.toNonNullString(jsonObj.optString("state"))
        AppUtils.toNonNullString(jsonObj.optString("zipCode"))
        AppUtils.toNonNullString(jsonObj.optString("country"))
        ah!!.comments = AppUtils.toNonNullString(jsonObj.optString("comments"))
        AppUtils.toNonNullString(jsonObj.optString("isAttachment"))
        AppUtils.toNonNullString(jsonObj.optString("topicId"))
        AppUtils.toNonNullString(jsonObj.optString("messageId"))
        ah!!.ticketNumber =
            AppUtils.toNonNullString(jsonObj.optString("ticketNumber"))
        ah!!.createDateTime = AppUtils.toNonNullString(jsonObj.optString("createDateTime"))
        // status is the one field copied here without a blank preset above.
        ah!!.status = AppUtils.toNonNullString(jsonObj.optString("status"))
        AppUtils.toNonNullString(jsonObj.optString("attachments"))
        return ah
    }

    /** The usage comparison header and colours (OutageResponseParser's case 29, GET_COMPARE). */
    fun parseUsageData(json: JSONObject): CompareChartData = parseUsageSummary(json) ?: CompareChartData()

    /**
     * Both nested sections are JSON arrays stored as strings, and only their first object is read.
     * A string that is present but is not a valid array makes JSONArray throw JSONException.
     */
    fun parseUsageSummary(json: JSONObject): CompareChartData? {
        val compareChartData = CompareChartData()
        val headerObj: JSONObject?
        val headerArray: String = json.optString("GetHeaderValue")
        if ( AppUtils.isValidString(headerArray)) {
            val eHeaderArray = JSONArray(headerArray)
            if (eHeaderArray.length() > 0) {
                headerObj = eHeaderArray.optJSONObject(0)
                if (headerObj != null) {
                    // SoFar and ExpectedUsage fall back to 0.0 when missing or not numeric, so the
                    // chart always gets numbers.
                    compareChartData.soFar = AppUtils.parseDouble(headerObj.optString("SoFar"), 0.0)
                    AppUtils.parseDouble(AppUtils.toNonNullString(headerObj.optString("PeakLoad")), 0.0)
                    headerObj.optInt("UpToDecimalPlaces", 2)
                    AppUtils.parseDouble(AppUtils.toNonNullString(headerObj.optString("LoadFactor")), 0.0)
                    compareChartData.expectedUsage = AppUtils.parseDouble(headerObj.optString("ExpectedUsage"), 0.0)
                    AppUtils.parseDouble(headerObj.optString("MyBudget"), 0.0)
                }
            }
        }
        val listUsageObject = json.optString("listUsageColor")
        if ( AppUtils.isValidString(listUsageObject)) {
            val listUsageArray = JSONArray(listUsageObject)
            if (listUsageArray.length() > 0) {
                val ListUsgObj: JSONObject? = listUsageArray.optJSONObject(0)
                if (ListUsgObj != null) {
                    ListUsgObj.optString("LowColor")
                    ListUsgObj.optString("HighColor")
                    ListUsgObj.optString("MidColor")
                    ListUsgObj.optString("WaterAllocationColor")
                    ListUsgObj.optString("SolarGenerationColor")
                    // These colour fields are copied as raw strings. A missing key leaves the
                    // field as an empty string.
                    compareChartData.comparePreviousColor = ListUsgObj.optString("ComparePreviousColor")
                    compareChartData.compareUtilityColor = ListUsgObj.optString("CompareUtilityColor")
                    compareChartData.compareCurrentColor = ListUsgObj.optString("CompareCurrentColor")
                    compareChartData.compareZipAllocationColor = ListUsgObj.optString("CompareZipAllocationColor")
                    ListUsgObj.optBoolean("IsLastUsages", false)
                    ListUsgObj.optInt("DisplayMonth")
                }
            }
        }
        return compareChartData
    }

    /**
     * Entries that are not JSON objects are skipped. For example, [{...}, "x", null] gives one
     * Payment, and output order follows input order.
     */
    fun parsePayments(jsonArray: JSONArray): ArrayList<Payment> {
        val payments = ArrayList<Payment>(0)
        val len = jsonArray.length()
        for (i in 0 until len) {
            val obj = jsonArray.opt(i)
            if (obj !is JSONObject) {
                continue
            }
            val payment = Payment()
            val jsonObj = jsonArray.optJSONObject(i)
            payment.paymentDate = ""
            payment.type = ""
            jsonObj.optString("accountNumber")
            payment.paymentDate = jsonObj.optString("paymentDate")
            jsonObj.optString("channel")
            payment.type = jsonObj.optString("type")
            jsonObj.optString("status")
            // An amount that is missing or not numeric becomes 0.0.
            payment.amount =
                AppUtils.parseDouble(jsonObj.optString("amount"), 0.0)
            payments.add(payment)
        }
        return payments
    }

    /**
     * Builds one ModuleItem per object entry in the order name, id, count, breadcrumb text.
     * Non-object entries are skipped, and missing ids and counts become 0.
     */
    fun parseFaqCategories(jsonArray: JSONArray): ArrayList<ModuleItem?>? {
        val categories = ArrayList<ModuleItem?>()
        val len = jsonArray.length()
        for (i in 0 until len) {
            val obj = jsonArray.opt(i)
            if (obj !is JSONObject) {
                continue
            }
            val jsonObj = jsonArray.optJSONObject(i)
            val categoryId = jsonObj.optInt("faqCategoryId", 0)
            val categoryName = jsonObj.optString("categoryName", "")
            val breadCrumbName = jsonObj.optString("ControlText", "")
            val faqCount = jsonObj.optInt("Faq_count", 0)
            categories.add(
                ModuleItem(
                    categoryName,
                    categoryId, faqCount, breadCrumbName
                )
            )
        }
        return categories
    }

    fun parseAddresses(jsonObj: JSONObject): TaggedHolder {
        val addressHolder = TaggedHolder(3, false)
        addressHolder.first = ""
        addressHolder.second = ""
        jsonObj.optString("accountNumber")
        var mailingAddress = jsonObj.optJSONObject("mailingAddressVm")
        // A missing address object is replaced by an empty one, so every optString below returns
        // an empty string instead of failing.
        mailingAddress = mailingAddress ?: JSONObject()
        var serviceAddress = jsonObj.optJSONObject("serviceAddressVm")
        serviceAddress = serviceAddress ?: JSONObject()
        AppUtils.toNonNullString(mailingAddress.optString("addressType"))
        AppUtils.toNonNullString(mailingAddress.optString("address1"))
        addressHolder.first = AppUtils.toNonNullString(mailingAddress.optString("address2"))
        AppUtils.toNonNullString(mailingAddress.optString("address3"))
        AppUtils.toNonNullString(mailingAddress.optString("city"))
        AppUtils.toNonNullString(mailingAddress.optString("state"))
        AppUtils.toNonNullString(mailingAddress.optString("country"))
        AppUtils.toNonNullString(mailingAddress.optString("postalCode"))
        // service address
        addressHolder.second = AppUtils.toNonNullString(serviceAddress.optString("address1"))
        // first holds the mailing address2 but falls back to the service address1 when it is
        // empty. For example, with address2 "" and service address1 "X", first becomes "X".
        if ( AppUtils.isEmptyString(addressHolder.first as String)) {
            addressHolder.first = addressHolder.second as String
        }
        AppUtils.toNonNullString(serviceAddress.optString("address2"))
        AppUtils.toNonNullString(serviceAddress.optString("nickName"))
        AppUtils.toNonNullString(serviceAddress.optString("city"))
        AppUtils.toNonNullString(serviceAddress.optString("state"))
        AppUtils.toNonNullString(serviceAddress.optString("country"))
        AppUtils.toNonNullString(serviceAddress.optString("postalCode"))
        return addressHolder
    }

    @Throws(JSONException::class)
    fun parseSelectedOption(json: JSONObject): FieldOption? {
        val selectedOption = FieldOption()
        selectedOption.resultJson = json
        // A missing selectedItem defaults to "{}". The comparison ignores case, and a nested
        // object comes back as its JSON text, which is parsed again below.
        val selectedItemJsonString = json.optString("selectedItem", "{}")
        if (!selectedItemJsonString.equals("{}", ignoreCase = true)) {
            // Throws JSONException if selectedItem is present but is not valid object text.
            // Otherwise the result is never null, and it always keeps the whole input as
            // resultJson.
            val selectedItemJson = JSONObject(selectedItemJsonString)
            val optionId = selectedItemJson.optString("option_id")
            val optionTitle = selectedItemJson.optString("option_title")
            val optionSubTitle = selectedItemJson.optString("option_sub_title")
            val optionTopicId = selectedItemJson.optString("option_topic_id")
            val selectedItem = SCMBaseOptionItem(
                optionId, optionTitle,
                optionSubTitle, optionTopicId
            )
            selectedOption.setSelectedItem(selectedItem)
        }
        return selectedOption
    }

    /**
     * Every base address below except efficiencyHandlerUrl and emptyUrl ends with a slash.
     */
    const val guestUserServiceUrl = "https://api-prod.example/GuestUserService/"

    const val serviceApiUrl = "https://api-prod.example/Service/"

    const val serviceApiCustomUrl = "https://api-prod.example/ServiceAPICustom/"

    const val accountManagementServiceUrl = "https://api-prod.example/AccountManagementService/"

    const val greenButtonApiUrl = "https://api-prod.example/greenbuttonapi/"

    const val usageServiceUrl = "https://api-prod.example/usageservice/"

    const val userBehaviorUrl = "https://api-prod.example/UserBehavior/"

    const val ways2SaveUrl = "https://api-prod.example/ways2save/"

    const val notificationPreferencesUrl =
        "https://api-prod.example/notificationpreferences/"


    const val validationServiceApiUrl = "https://api-prod.example/ValidationServiceAPI/"

    const val userManagementServiceUrl = "https://api-prod.example/Usermanagementservice/"

    const val preferenceServiceUrl = "https://api-prod.example/Preference/"

    const val configurationApiUrl = "https://api-prod.example/configurationapi/"

    /** The base of the app's own API paths (Configuration/..., the routing number lookup, the app images). */
    const val baseUrl = configurationApiUrl

    const val outageServiceUrl = "https://api-prod.example/outageservice/"

    val smartbotMobileUrl = "https://api-prod.example/SmartbotMobile/"

    const val portalUrl = "https://portal.example/Portal/"

    const val notificationInboxServiceUrl =
        "https://api-prod.example/NotificationInboxService/"

    const val connectMeServiceUrl = "https://api-prod.example/connectmeService/"

    const val efficiencyHandlerUrl =
        "https://api-prod.example/GenericImageHandler/EfficiencyHandler.ashx"

    const val smartBotAgentServiceUrl =
        "https://api-prod.example/SmartBotAgentService/"

    const val emptyUrl = ""

    fun ArrayList<EventRecord?>.toEventBundles(): ArrayList<Bundle> {
        val bundles = ArrayList<Bundle>()
        for (event in this) {
            val bundle = Bundle()
            // Each entry must be non-null, or the !! throws. Each event becomes one bundle holding
            // its type and timestamp, in list order.
            bundle.putInt("event_type", event!!.eventType)
            bundle.putLong("event_timestamp", event.eventTimestamp)
            bundles.add(bundle)
        }
        return bundles
    }

    fun sendEvent(listener: ResponseListener, eventType: String, eventLabel: String, analyticValues: String, analyticLabel: String) {
        // The listener always gets the fixed value 1 and a fresh empty map alongside the four
        // strings.
        listener.onResponse(eventType, eventLabel, analyticValues, analyticLabel, 1, HashMap<Any?, Any?>())
    }

    /** The same event under the name the form's TCPA row (adapter.delegates.TcpaFieldFragment) calls it by. */
    @JvmStatic
    fun logEvent(listener: ResponseListener, category: String, name: String, action: String, label: String) =
        sendEvent(listener, category, name, action, label)

    fun sanitizeString(value: String?): String {
        // Returns "" for null, for "null" in any letter case, and for text that is only
        // whitespace. Otherwise it returns the trimmed text, so " x " gives "x".
        return if (value != null && !value.equals("null", true) && value.trim().isNotEmpty()) value.trim() else ""
    }

    fun InviteUserFragment.setInviteUpdateResult(result: Bundle) {
        // A listener registered on the parent fragment manager under "invite_update_user" receives
        // this bundle.
        parentFragmentManager.setFragmentResult("invite_update_user", result)
    }

    fun xorBuffers(out: ByteBuffer, x: ByteBuffer, y: ByteBuffer, count: Int) {
        // Every buffer must have at least count bytes remaining, or an IllegalArgumentException is
        // thrown. The loop then advances all three buffer positions by count.
        require(!(count < 0 || x.remaining() < count || y.remaining() < count || out.remaining() < count)) {
            "That combination of buffers, offsets and length to xor result in out-of-bond accesses."
        }
        for (i in 0 until count) {
            out.put((x.get().toInt() xor y.get().toInt()).toByte())
        }
    }

    fun xorByteArraysWithOffsets(x: ByteArray, x_off: Int, y: ByteArray, y_off: Int, xor_len: Int): ByteArray {
        // Checked as size minus length against the offset, so offset plus length is never
        // computed. For example, with size 10 and offset 4, a length of 6 passes (10 - 6 = 4) but
        // a length of 7 is rejected (3 < 4).
        require(!(xor_len < 0 || x.size - xor_len < x_off || y.size - xor_len < y_off)) {
            "That combination of buffers, offsets and length to xor result in out-of-bond accesses."
        }
        val z = ByteArray(xor_len)
        for (i in 0 until xor_len) {
            z[i] = (x[x_off + i].toInt() xor y[y_off + i].toInt()).toByte()
        }
        return z
    }

    fun xorByteArrays(x: ByteArray, y: ByteArray): ByteArray {
        // Lengths must be equal. The result is a new array, and neither input is changed.
        require(x.size == y.size) { "The lengths of x and y should match." }
        return xorByteArraysWithOffsets(x, 0, y, 0, x.size)
    }



    fun Context.resolveThemeAttribute(attrRes: Int): TypedValue? {
        val typedValue = TypedValue()
        // Passing true resolves references, so an attribute that points to another resource yields
        // the final value. An unset attribute returns null.
        if (theme.resolveAttribute(attrRes, typedValue, true)) {
            return typedValue
        }
        return null;
    }

    fun Context.resolveThemeBoolean(attrRes: Int, defaultValue: Boolean): Boolean {
        resolveThemeAttribute(attrRes)?.let { typedValue ->
            if (typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
                return typedValue.data != 0
            }
        }
        return defaultValue;
    }

    fun Int.requireThemeAttribute(context: Context, callingView: String): TypedValue {
        return context.resolveThemeAttribute(this) ?: run {
            // The receiver is the attribute id. getResourceName turns it into a readable name for
            // the message, and a missing theme value always ends in an IllegalArgumentException.
            val resourceName = context.resources.getResourceName(this)
            throw IllegalArgumentException(
                String.format(
                    "%1\$s requires a value for the %2\$s attribute to be set in your app theme. "
                            + "You can either set the attribute in your theme or update "
                            + "your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    callingView, resourceName
                )
            )
        }
    }
}
