package app.alert.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ContactPreferences (var email: String? = null, var emailStatus: Int = 0,
                     var sms: String? = null, var smsStatus: Int = 0, var ivr: String? = null,
                     var ivrStatus: Int = 0, var whatsapp: String? = null, var whatsappStatus: Int = 0) : Parcelable {
    /**
     * The JSON object the value was read from (the server's or a parcel's); null for one built
     * through the constructor.
     */
    var json: JSONObject? = null

    /** The email and text statuses under the names the preference list reads them by. */
    val e: Int get() = emailStatus
    val f: Int get() = smsStatus
    override fun describeContents(): Int {
        return 0
    }

    /** Each channel's value and status under the keys ContactPreferencesCreator and the server read. */
    fun toJson(): JSONObject = JSONObject().put("email", email).put("emailstatus", emailStatus).put("sms", sms)
        .put("smsstatus", smsStatus).put("ivr", ivr).put("ivrstatus", ivrStatus).put("whatsapp", whatsapp)
        .put("whatsappstatus", whatsappStatus)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(toJson().toString())
    }

    companion object {
        @JvmField
        val CREATOR = ContactPreferencesCreator()
    }
}
