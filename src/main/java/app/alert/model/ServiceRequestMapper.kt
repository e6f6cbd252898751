package app.alert.model

import org.json.JSONObject

/** Reads the user's notification preferences (GET_PREFERENCE's Content) into a NotificationPref. */
object ServiceRequestMapper {
    @JvmStatic
    fun fromJson(json: JSONObject): NotificationPref = NotificationPrefCreator.parse(json)
}
