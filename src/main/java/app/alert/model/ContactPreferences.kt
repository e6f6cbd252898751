package app.alert.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ContactPreferences (var email: String? = null, var emailStatus: Int = 0,
                     var sms: String? = null, var smsStatus: Int = 0, var ivr: String? = null,
                     var ivrStatus: Int = 0, var whatsapp: String? = null, var whatsappStatus: Int = 0) : Parcelable {
    /**
     * Sole source of truth for parceling; must be kept in step with the typed fields by whoever
     * changes them.
     */
    var json: JSONObject? = null

    /** The email and text statuses under the names the preference list reads them by. */
    val e: Int get() = emailStatus
    val f: Int get() = smsStatus
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only json is written, never the typed fields; a value built through the constructor with
        // json left null parcels as "{}" and reads back with empty contact fields.
        dest.writeString(json?.toString() ?: "{}")
    }

    companion object {
        @JvmField
        val CREATOR = ContactPreferencesCreator()
    }
}
