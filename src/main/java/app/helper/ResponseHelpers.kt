package app.helper

import app.model.DeleteProfile
import app.util4.StringResolver
import org.json.JSONObject

/** The delete-profile (forget me) answer (StringResolver.parseDataCleanResponse). */
fun parseDeleteProfile(json: JSONObject): DeleteProfile = StringResolver.parseDataCleanResponse(json)

/** The server text of label [key], else the app's string [fallback]. */
fun resolveString(key: Int, fallback: Int): String = StringResolver.resolve(key, fallback)
