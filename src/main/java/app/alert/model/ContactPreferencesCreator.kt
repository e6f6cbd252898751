/*
 * Rebuilds a ContactPreferences from the one JSON string that ContactPreferences.writeToParcel
 * writes, reading each channel value through AppUtils.sanitize and each status as an int, and
 * keeps the parsed object on the result's json field.
 */
package app.alert.model

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import org.json.JSONObject

class ContactPreferencesCreator : Parcelable.Creator<ContactPreferences> {
    override fun createFromParcel(parcel: Parcel): ContactPreferences {
        // A null string parses as an empty object; text that is not valid JSON makes the
        // JSONObject constructor throw.
        val o = JSONObject(parcel.readString() ?: "{}")
        val contactPreferences = ContactPreferences()
        contactPreferences.email = AppUtils.sanitize(o.optString("email"))
        contactPreferences.sms = AppUtils.sanitize(o.optString("sms"))
        contactPreferences.ivr = AppUtils.sanitize(o.optString("ivr"))
        contactPreferences.whatsapp = AppUtils.sanitize(o.optString("whatsapp"))
        // optInt yields 0 for a missing or non-numeric status, the same as the constructor
        // default.
        contactPreferences.emailStatus = o.optInt("emailstatus")
        contactPreferences.smsStatus = o.optInt("smsstatus")
        contactPreferences.ivrStatus = o.optInt("ivrstatus")
        contactPreferences.whatsappStatus = o.optInt("whatsappstatus")
        contactPreferences.json = o
        return contactPreferences
    }

    override fun newArray(size: Int): Array<ContactPreferences?> {
        return arrayOfNulls(size)
    }
}
