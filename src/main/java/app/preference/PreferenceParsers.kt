package app.preference

import app.alert.model.NotificationChannel2
import app.alert.model.NotificationChannelType
import app.alert.model.NotificationPrefCreator
import app.alert.model.PreferenceItem
import app.error2.ApiErrorHandler
import app.result2.Result2
import app.result2.SuccessResult
import net.ralmero.ApiConfig
import org.json.JSONArray
import org.json.JSONObject

/*
 * The parse functions of PreferenceParser: each gets the answer's Content (GET_PREFERENCE,
 * GET_PREFERENCE_CATEGORIES, UPDATE_PREFERENCE) or data (UPDATE_TFA) as text.
 */

/** The user's preferences for the account: a NotificationPref (NotificationPrefCreator.parse form). */
fun parsPreferenceResponse(content: String): Result2 =
    SuccessResult(NotificationPrefCreator.parse(JSONObject(content)))

/**
 * The preference categories: an array of {notificationtype, title, description, channels:
 * ["email", "sms", "ivr", "whatsapp"]} (a bare array or under "categories") into PreferenceItems.
 */
fun parsPreferenceCategories(content: String): Result2 {
    val trimmed = content.trim()
    val array = if (trimmed.startsWith("[")) JSONArray(trimmed)
    else JSONObject(trimmed).optJSONArray("categories") ?: JSONArray()
    val items = ArrayList<PreferenceItem>()
    for (i in 0 until array.length()) {
        val o = array.optJSONObject(i) ?: continue
        val channels = ArrayList<NotificationChannelType>()
        val names = o.optJSONArray("channels")
        for (j in 0 until (names?.length() ?: 0)) {
            NotificationChannel2.fromCode(names!!.optString(j))?.let { channels.add(NotificationChannelType(it)) }
        }
        items.add(PreferenceItem(o.optString("title"), o.optString("description"), o.optString("notificationtype"), channels))
    }
    return SuccessResult(items)
}

/** The update's confirmation: the server's message (the view model only needs a text). */
fun parsUpdatePreferenceResponse(content: String): Result2 {
    val trimmed = content.trim()
    val message = if (trimmed.startsWith("{")) JSONObject(trimmed).optString("message", trimmed) else trimmed
    return SuccessResult(message)
}

/** The two-factor switch's answer: its message. */
fun parseUpdateTFAResponse(data: String): Result2 = parsUpdatePreferenceResponse(data)

/** The portal page where the user changes notification settings (sent with each preference update). */
val ApiConfig.settingLink: String
    get() = ApiConfig.portalUrl + "Settings/NotificationPreferences"

/** The parser's "contact support" message, as PreferenceParser asks for it. */
fun ApiErrorHandler.getSupportMessage(): String = supportMessage
