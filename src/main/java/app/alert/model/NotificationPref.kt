package app.alert.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject

/**
 * The notification preferences of one service account (the GET_PREFERENCE answer): the contacts
 * and channel statuses of each category, the high-usage thresholds and the quiet hours. The
 * preference screens edit a [copy] and send it back as UPDATE_PREFERENCE; it travels between
 * screens as a Parcelable (its JSON form, [toJson], read back by [NotificationPrefCreator.parse]).
 */
class NotificationPref() : Parcelable {
    var uuid: String? = null
    var customerNumber: String? = null
    var contractAccount: String? = null
    var timestamp: String? = null
    var updatedBy: String? = null
    var isAgent: Boolean = false
    var quietHoursActive: Boolean = false
    var quietHours: QuietHours? = null
    val preferenceCategories: ArrayList<PreferenceOption> = ArrayList()
    val thresholds: ArrayList<ParcelablePayload> = ArrayList()

    /** The service account the preferences belong to (the server's UtilityAccountNumber). */
    var utilityAccountNumber: String?
        get() = contractAccount
        set(value) { contractAccount = value }

    var isAgentFlag: Boolean
        get() = isAgent
        set(value) { isAgent = value }

    var quietHoursEnabled: Boolean
        get() = quietHoursActive
        set(value) { quietHoursActive = value }

    /** The categories under the names the screens read them by. */
    val preferenceOptions: ArrayList<PreferenceOption> get() = preferenceCategories
    val options: ArrayList<PreferenceOption> get() = preferenceCategories
    val z: List<Preference> get() = preferenceCategories

    /** The preferences in the server's form (the keys of the update request). */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("uuid", uuid)
        json.put("customerNumber", customerNumber)
        json.put("UtilityAccountNumber", contractAccount)
        json.put("isAgent", isAgent)
        json.put("timestamp", timestamp)
        json.put("updatedby", updatedBy)
        json.put("Isquiethour", quietHoursActive)
        quietHours?.let { hours ->
            json.put("quiethour", JSONObject().put("quietHour", hours.quietHourEnabled)
                .put("from", hours.startTime).put("to", hours.endTime).put("timezone", hours.timeZone))
        }
        val thresholdArray = JSONArray()
        thresholds.forEach { thresholdArray.put(JSONObject().put("ThresholdType", it.title).put("ThresholdValue", it.subtitle)) }
        json.put("threshold", thresholdArray)
        val categoryArray = JSONArray()
        for (option in preferenceCategories) {
            val contacts = JSONArray()
            option.contacts.forEach { contacts.put(it.toJson()) }
            categoryArray.put(JSONObject().put("notificationtype", option.type).put("prefrences", contacts))
        }
        json.put("notificationpreference", categoryArray)
        return json
    }

    /** A separate copy that the screens can change without touching this one. */
    fun copy(): NotificationPref = NotificationPrefCreator.parse(toJson())

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(toJson().toString())
    }

    companion object {
        @JvmField
        val CREATOR = NotificationPrefCreator()
    }
}
