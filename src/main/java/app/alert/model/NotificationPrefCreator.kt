package app.alert.model

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import org.json.JSONObject

/** Reads [NotificationPref] from the server's JSON (GET_PREFERENCE) and from a parcel. */
class NotificationPrefCreator : Parcelable.Creator<NotificationPref> {

    override fun createFromParcel(parcel: Parcel): NotificationPref =
        parse(JSONObject(parcel.readString() ?: "{}"))

    override fun newArray(size: Int): Array<NotificationPref?> = arrayOfNulls(size)

    companion object {
        /**
         * The preference object: uuid, customerNumber, UtilityAccountNumber, isAgent, timestamp,
         * updatedby, Isquiethour, quiethour {quietHour, from, to, timezone}, threshold
         * [{ThresholdType, ThresholdValue}] and notificationpreference [{notificationtype,
         * prefrences [{email, emailstatus, sms, smsstatus, ivr, ivrstatus, whatsapp,
         * whatsappstatus}]}].
         */
        @JvmStatic
        fun parse(json: JSONObject): NotificationPref = NotificationPref().apply {
            uuid = json.optString("uuid").takeIf { AppUtils.hasText(it) }
            customerNumber = json.optString("customerNumber").takeIf { AppUtils.hasText(it) }
            contractAccount = json.optString("UtilityAccountNumber").takeIf { AppUtils.hasText(it) }
            isAgent = json.optBoolean("isAgent")
            timestamp = json.optString("timestamp").takeIf { AppUtils.hasText(it) }
            updatedBy = json.optString("updatedby").takeIf { AppUtils.hasText(it) }
            quietHours = json.optJSONObject("quiethour")?.let { QuietHoursCreator().parseQuietHours(it) }
            quietHoursActive = json.optBoolean("Isquiethour", quietHours?.quietHourEnabled ?: false)
            val thresholdArray = json.optJSONArray("threshold")
            for (i in 0 until (thresholdArray?.length() ?: 0)) {
                val o = thresholdArray!!.optJSONObject(i) ?: continue
                thresholds.add(ParcelablePayload().apply {
                    title = o.optString("ThresholdType")
                    subtitle = o.optString("ThresholdValue")
                    this.json = o
                })
            }
            val categories = json.optJSONArray("notificationpreference")
            for (i in 0 until (categories?.length() ?: 0)) {
                val o = categories!!.optJSONObject(i) ?: continue
                val option = PreferenceOption()
                option.type = o.optString("notificationtype")
                val contacts = o.optJSONArray("prefrences")
                for (j in 0 until (contacts?.length() ?: 0)) {
                    val c = contacts!!.optJSONObject(j) ?: continue
                    option.contacts.add(ContactPreferences(
                        AppUtils.sanitize(c.optString("email")), c.optInt("emailstatus"),
                        AppUtils.sanitize(c.optString("sms")), c.optInt("smsstatus"),
                        AppUtils.sanitize(c.optString("ivr")), c.optInt("ivrstatus"),
                        AppUtils.sanitize(c.optString("whatsapp")), c.optInt("whatsappstatus")
                    ).also { it.json = c })
                }
                preferenceCategories.add(option)
            }
        }
    }
}
