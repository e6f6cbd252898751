package jsonutil

import org.json.JSONObject

/** The string under [name], or [fallback] where it is missing or JSON null. */
fun JSONObject.optJsonString(name: String, fallback: String?): String? =
    if (isNull(name)) fallback else optString(name, fallback)
