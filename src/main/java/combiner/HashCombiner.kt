package combiner

import org.json.JSONObject

/** Reads two text fields of a JSON entry at once (the permit rows of KmlStyleParser.parseAppointmentInfo). */
object HashCombiner {
    /** The texts of [firstKey] and [secondKey]; the names say what each holds. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun readStringPair(json: JSONObject, firstKey: String, firstName: String, secondKey: String, secondName: String): Pair<String, String> =
        json.optString(firstKey) to json.optString(secondKey)
}
